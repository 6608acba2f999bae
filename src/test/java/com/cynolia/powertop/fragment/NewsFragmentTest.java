/*
 * Tests the news tab of MainActivity: pages of 10 rows, load more until a short last page,
 * refresh, row clicks that write browse history, the search icon and a failed load more. setUp
 * opens the tab and waits for the list's adapter, so every test starts with page one loaded.
 * loadMore scrolls to the current last row and waits for an exact row count, so each call must
 * name the count that the next page brings.
 */
package com.cynolia.powertop.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.aty.NewsDetailsAty;
import com.cynolia.powertop.aty.SearchNewsAty;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private MainActivity activity;
    private View view;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.channels("[{\"title\":\"头条\"}]");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = TestSupport.tab(activity, R.id.radio_news, NewsFragment.class);
        list = (RecyclerView) view.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getAdapter() != null);
    }

    private String title(int position) {
        return TestSupport.text(TestSupport.row(list, position), R.id.tv_title);
    }

    /** Scrolls to the last row and waits until the list has the given number of rows. */
    private void loadMore(int rows) {
        // With 10 rows this scrolls to index 9, the last row, which starts the next load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void newsTabListsLoadsMoreOpensWithHistoryAndSearches() {
        assertEquals("新闻", TestSupport.text(view, R.id.tv_title));
        // Page one holds 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("国家能源局发布上半年全国电力供需形势分析", title(0));
        loadMore(20);
        // Row 10 is the first item of page two.
        assertEquals("电力现货市场连续结算试运行满一年", title(10));

        TestSupport.row(list, 10).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsAty.class.getName(), next.getComponent().getClassName());
        // Row 10 carries id 11, which is passed on as list_id and saved as the first browse
        // record.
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
        // Pages of 10 reach 30 rows; the fourth page brings only 4 items, so 35 rows are 34 items
        // plus the end-of-data footer at index 34.
        loadMore(30);
        loadMore(35);
        assertEquals("数据已全部加载!", TestSupport.text(TestSupport.row(list, 34), R.id.tv_hint));

        list.scrollToPosition(0);
        TestSupport.advance(10);
        // The adapter is kept after the scroll to the top, so that a new adapter instance marks
        // the end of the refresh.
        RecyclerView.Adapter loaded = list.getAdapter();
        TestSupport.pull(view.findViewById(R.id.ultra_ptr_frame));
        TestSupport.waitFor(() -> list.getAdapter() != loaded);
        // The refresh drops back to page one's 10 rows, and the next load more fetches page two
        // again, not page five.
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(20);
        assertEquals("电力现货市场连续结算试运行满一年", title(10));
    }

    @Test
    public void aFailedLoadMoreSaysSoInTheFooter() {
        // This is set before the scroll that starts a load more at row 9; the test then awaits the
        // failure text in the footer.
        TestSupport.net("selfNews");
        list.scrollToPosition(9);
        TestSupport.await(() -> "加载失败!".equals(TestSupport.footer(list)));
    }
}
