package com.cynolia.powertop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.aty.NewsDetailsAty;
import com.cynolia.powertop.aty.SearchNewsAty;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;
import com.cynolia.powertop.utils.SharePUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private MainActivity activity;
    private View view;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_name), 0).edit()
                .putString("explore_title_selected", "[{\"title\":\"头条\"}]").putString("explore_title_unselected", "[]").commit();
        SharePUtils.put(context, "privacyTag", "1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.radio_news).performClick();
        TestSupport.advance(200);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment) {
                view = fragment.getView();
            }
        }
        list = (RecyclerView) view.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getAdapter() != null);
    }

    private View row(int position) {
        list.scrollToPosition(position);
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            TestSupport.advance(20);
        }
        assertNotNull("row " + position + " laid out", list.findViewHolderForAdapterPosition(position));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Scrolls to the last row and waits until the list has the given number of rows. */
    private void loadMore(int rows) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void newsTabListsLoadsMoreOpensWithHistoryAndSearches() {
        assertEquals("新闻", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("国家能源局发布上半年全国电力供需形势分析", title(0));
        loadMore(20);
        assertEquals("电力现货市场连续结算试运行满一年", title(10));

        row(10).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsAty.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("list_id", -1));
        BrowseRecordEty record = new NewsDbUtils(activity).GetRecord(1).get(0);
        assertEquals("11", record.getNewsid());
        assertEquals("电力现货市场连续结算试运行满一年", record.getNewstitle());

        view.findViewById(R.id.img_right_icon).performClick();
        assertEquals(SearchNewsAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLastShortPageEndsLoadingAndARefreshStartsOverFromPageOne() {
        loadMore(20);
        loadMore(30);
        loadMore(35);
        assertEquals("数据已全部加载!", ((TextView) row(34).findViewById(R.id.tv_hint)).getText().toString());

        list.scrollToPosition(0);
        TestSupport.advance(10);
        RecyclerView.Adapter loaded = list.getAdapter();
        View frame = view.findViewById(R.id.ultra_ptr_frame);
        TestSupport.advance(1000);
        long t = SystemClock.uptimeMillis();
        for (int y = 20; y <= 420; y += 20) {
            int action = y == 20 ? MotionEvent.ACTION_DOWN : y == 420 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, y, 0));
        }
        TestSupport.waitFor(() -> list.getAdapter() != loaded);
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(20);
        assertEquals("电力现货市场连续结算试运行满一年", title(10));
    }
}
