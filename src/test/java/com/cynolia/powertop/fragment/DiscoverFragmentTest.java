package com.cynolia.powertop.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.aty.DiscoverDetailsAty;
import com.cynolia.powertop.aty.VideoDetailsAty;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;
import com.cynolia.powertop.utils.SharePUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private static final String IMAGES = "http://api.newsportal.example/images/";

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
        activity.findViewById(R.id.radio_discover).performClick();
        TestSupport.advance(200);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiscoverFragment) {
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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent open(int position) {
        row(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private BrowseRecordEty newest() {
        return new NewsDbUtils(activity).GetRecord(1).get(0);
    }

    @Test
    public void discoverTabListsLoadsMoreAndOpensVideosAndArticlesWithHistory() {
        assertEquals("发现", text(view, R.id.tv_title));
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("今日关注：夏季用电高峰如何应对", text(row(0), R.id.tv_title));
        assertEquals("03:12", text(row(1), R.id.tv_video_time));
        list.scrollToPosition(9);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        assertEquals("储能电站探访", text(row(13), R.id.tv_title));
        list.scrollToPosition(19);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("智能电表走进千家万户", text(row(20), R.id.tv_title));
        assertEquals("数据已全部加载!", text(row(21), R.id.tv_hint));

        Intent video = open(1);
        assertEquals(VideoDetailsAty.class.getName(), video.getComponent().getClassName());
        assertEquals(IMAGES + "clip.mp4", video.getStringExtra("video_url"));
        assertEquals(IMAGES + "teal.png", video.getStringExtra("thumbnail_url"));
        assertEquals("三分钟看懂特高压输电", video.getStringExtra("video_title"));
        assertEquals("2024-06-21 16:30", video.getStringExtra("video_time"));
        assertEquals("2", video.getStringExtra("self_id"));
        BrowseRecordEty record = newest();
        assertEquals("2", record.getNewsid());
        assertEquals("视频", record.getNewstype());
        assertEquals(IMAGES + "clip.mp4", record.getNewsvideo_url());
        assertEquals(IMAGES + "teal.png", record.getNewspic());

        Intent article = open(0);
        assertEquals(DiscoverDetailsAty.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("self_id", -1));
        assertTrue(article.getBooleanExtra("isdiscover", false));
        record = newest();
        assertEquals("1", record.getNewsid());
        assertEquals("图文", record.getNewstype());
        assertEquals("今日关注：夏季用电高峰如何应对", record.getNewstitle());
    }

    @Test
    public void aTextItemIsRecordedAsTextAndOpeningItAgainMovesItUpWithoutACopy() {
        Intent text = open(2);
        assertEquals(DiscoverDetailsAty.class.getName(), text.getComponent().getClassName());
        assertEquals(3, text.getIntExtra("self_id", -1));
        assertEquals("文字", newest().getNewstype());
        assertEquals("一线电力工人的一天", newest().getNewstitle());

        open(1);
        assertEquals("2", newest().getNewsid());
        open(2);
        List<BrowseRecordEty> history = new NewsDbUtils(activity).GetRecord(1);
        assertEquals("3", history.get(0).getNewsid());
        assertEquals("2", history.get(1).getNewsid());
        for (int i = 1; i < history.size(); i++) {
            assertNotEquals("3", history.get(i).getNewsid());
        }
    }
}
