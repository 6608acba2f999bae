/*
 * Drives the home tab of a freshly built MainActivity under Robolectric and checks its channel
 * pages against the responses TestSupport prepares. setUp fixes the channel list before the
 * activity is built. The helpers then reach into the home fragment's view: tabs() reads the titles
 * of the tab strip, and list(page) finds the RecyclerView inside the page fragment that the
 * ViewPager's adapter holds. The tests cover the first page's rows, load more, refresh and row
 * clicks, and check that other pages load only once their tab is shown.
 */
package com.cynolia.powertop.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.adapter.ChannelPagerAdapter;
import com.cynolia.powertop.aty.NewsDetailsAty;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        // Four channels are set before the activity is built, because the first test expects
        // exactly these titles, in this order, as the tab strip.
        TestSupport.channels("[{\"title\":\"头条\"},{\"title\":\"电网\"},{\"title\":\"新能源\"},{\"title\":\"电力市场\"}]");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View home() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ll_main_container).getView();
    }

    private List<String> tabs() {
        // The tab strip's first child holds one TextView per tab; a child of any other type would
        // fail the cast.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home().findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private RecyclerView list(int page) {
        ViewPager pager = (ViewPager) home().findViewById(R.id.viewPager);
        // Until that page has loaded data, its RecyclerView has no adapter; the tests use a
        // non-null adapter as the sign that the page has loaded.
        return (RecyclerView) ((ChannelPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void channelTabListsTopNewsFirstRefreshesLoadsMoreAndOpensWithHistory() {
        assertEquals("[头条, 电网, 新能源, 电力市场]", tabs().toString());
        TestSupport.advance(200);
        final RecyclerView list = list(0);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // A full first page is 20 rows.
        assertEquals(20, list.getAdapter().getItemCount());
        String[] tops = {"电力头条：新型电力系统建设提速", "电力行业安全生产专项整治行动启动", "电力头条客户端全新改版上线"};
        // The first three rows are pinned items, so each shows tv_top; the fourth is an ordinary
        // item, whose tv_top is gone.
        for (int i = 0; i < 3; i++) {
            assertEquals(tops[i], TestSupport.text(TestSupport.row(list, i), R.id.tv_title));
            assertEquals(View.VISIBLE, TestSupport.row(list, i).findViewById(R.id.tv_top).getVisibility());
        }
        assertEquals("国家能源局发布上半年全国电力供需形势分析", TestSupport.text(TestSupport.row(list, 3), R.id.tv_title));
        assertEquals(View.GONE, TestSupport.row(list, 3).findViewById(R.id.tv_top).getVisibility());

        // Scrolling to the last of the 20 rows starts a load more.
        list.scrollToPosition(19);
        // 23 rows are 22 items plus a footer; the short load-more page ended paging, so the footer
        // at index 22 shows the end-of-data hint.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 23);
        assertEquals("数据已全部加载!", TestSupport.text(TestSupport.row(list, 22), R.id.tv_hint));

        // A refresh installs a new adapter, so the old instance is kept to notice when the refresh
        // has finished.
        RecyclerView.Adapter loaded = list.getAdapter();
        // The list is scrolled back to the top and the clock advanced before the pull, which goes
        // to the list's parent, the view that takes the pull gesture.
        list.scrollToPosition(0);
        TestSupport.advance(10);
        TestSupport.pull((View) list.getParent());
        TestSupport.waitFor(() -> list.getAdapter() != loaded);
        // A refresh starts over at one page of 20 rows, dropping the loaded-more rows and the
        // footer.
        assertEquals(20, list.getAdapter().getItemCount());

        // Row 1 is the second pinned item; its click must start NewsDetailsAty with the item's id
        // 8 as list_id.
        TestSupport.row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsAty.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("list_id", -1));
        // The click also stores a browse record, and the first one GetRecord(1) returns is this
        // item's, with its id, title and type kept as strings.
        BrowseRecordEty record = new NewsDbUtils(activity).GetRecord(1).get(0);
        assertEquals("8", record.getNewsid());
        assertEquals("电力行业安全生产专项整治行动启动", record.getNewstitle());
        assertEquals("文字", record.getNewstype());
    }

    @Test
    public void otherChannelsLoadOnlyWhenShownAndAShortListEndsOnItsFirstLoadMore() {
        TestSupport.advance(200);
        TestSupport.waitFor(() -> list(0).getAdapter() != null);
        // Page 1's list already exists but has no adapter, so it has loaded nothing while its tab
        // is not shown.
        assertNull(list(1).getAdapter());
        ((ViewGroup) ((ViewGroup) home().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        // After the click on the second tab, the clock is advanced so that channel 1 can start
        // loading.
        TestSupport.advance(200);
        final RecyclerView list = list(1);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // This channel has only four items.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("特高压交流环网建成投运", TestSupport.text(TestSupport.row(list, 0), R.id.tv_title));
        assertEquals("跨省跨区输电通道电力输送能力持续提升", TestSupport.text(TestSupport.row(list, 3), R.id.tv_title));
        // With all four rows on screen, the load more follows without any scrolling, ends at once
        // and adds the footer as a fifth row.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("数据已全部加载!", TestSupport.text(TestSupport.row(list, 4), R.id.tv_hint));
        // Showing page 1 did not load page 2.
        assertNull(list(2).getAdapter());
    }
}
