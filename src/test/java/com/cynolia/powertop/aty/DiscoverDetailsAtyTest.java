/*
 * Tests DiscoverDetailsAty for self_id 1 against the test server. The first test, with isdiscover
 * set, checks the WebView URL, the hidden collection icon, and the loading view being hidden once
 * the page finishes. It then checks the related findList rows paging inside
 * ScrollBottomScrollView, opening another item, and sharing the shareInfo text. The second test
 * uses TestSupport.net to make first findList and then shareInfo fail, and checks the failure
 * footer, the fail toast, and that a share tap then starts nothing.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.views.ScrollBottomScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverDetailsAtyTest {

    @Before
    public void setUp() {
        // server() also clears the recorded requests and the offline parts, so the failures set in
        // one test do not carry into the next.
        TestSupport.server();
    }

    @Test
    public void loadsPageAndRelatedListScrollsToTheEndAndShares() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverDetailsAty.class)
                .putExtra("self_id", 1).putExtra("isdiscover", true);
        DiscoverDetailsAty activity = Robolectric.buildActivity(DiscoverDetailsAty.class, intent).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.web);
        final RecyclerView related = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // The related adapter is only set once the findList response has come back from the
        // background call.
        TestSupport.waitFor(() -> related.getAdapter() != null);
        TestSupport.advance(100);
        assertEquals("http://api.newsportal.example/index.php/admin/index/selfContent?self_id=1", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.img_collection).getVisibility());
        // Robolectric's WebView records the URL without loading it, so the test calls the client's
        // onPageFinished itself to reach the code that hides loadingView.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());

        // related findList: a first page of 10 other 图文 items, all laid out in the page's scroll
        int rows = related.getAdapter().getItemCount();
        assertEquals(10, rows);
        // The RecyclerView sits inside a scroll view, so every row is laid out as a child, not
        // just the visible ones.
        assertEquals(rows, related.getChildCount());
        for (int i = 0; i < rows - 1; i++) {
            assertEquals(View.VISIBLE, related.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_pic).getVisibility());
        }
        // scrolling to the bottom loads the next page, which is short and the last
        ScrollBottomScrollView scroll = (ScrollBottomScrollView) activity.findViewById(R.id.scroll);
        // Scrolling by the full height of the scroll view's child reaches its bottom, which is
        // what triggers the next findList page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        TestSupport.waitFor(() -> related.getAdapter().getItemCount() == 12);
        TestSupport.advance(1000);
        assertEquals("数据已全部加载!", TestSupport.footer(related));

        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscoverDetailsAty.class.getName(), other.getComponent().getClassName());
        // The default of 1 also makes the check fail if self_id is missing from the intent.
        assertNotEquals(1, other.getIntExtra("self_id", 1));

        // share: a label starts a share of the shareInfo title and text
        TestSupport.click(activity.findViewById(R.id.img_share));
        TestSupport.advance(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.mygridview);
        // Five share labels are shown; index 2 starts the share titled for QQ.
        assertEquals(5, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("分享到QQ", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual share intent in EXTRA_INTENT, and its text must hold both
        // the title and the body from shareInfo.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("今日关注：夏季用电高峰如何应对") && text.contains("夏季用电高峰来临"));
    }

    @Test
    public void aFailedLoadSaysSoAndShareWaitsForTheDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverDetailsAty.class).putExtra("self_id", 1);
        DiscoverDetailsAty activity = Robolectric.buildActivity(DiscoverDetailsAty.class, intent).setup().get();
        final RecyclerView related = (RecyclerView) activity.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> related.getAdapter() != null);
        // Set only after the first page has arrived, so just the next findList call is sent to
        // localhost:9 and fails.
        TestSupport.net("findList");
        ScrollBottomScrollView scroll = (ScrollBottomScrollView) activity.findViewById(R.id.scroll);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // await also moves the looper clock 50 ms each round, for failure handling that the code
        // posts with a delay.
        TestSupport.await(() -> "加载失败!".equals(TestSupport.footer(related)));

        // A new net call replaces the offline parts: findList works again and only shareInfo
        // fails.
        TestSupport.net("shareInfo");
        DiscoverDetailsAty failed = Robolectric.buildActivity(DiscoverDetailsAty.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.getString(R.string.fail).equals(TestSupport.toast()));
        assertEquals(View.GONE, failed.findViewById(R.id.loadingView).getVisibility());
        TestSupport.click(failed.findViewById(R.id.img_share));
        TestSupport.advance(100);
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mygridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // With no share details loaded, tapping a share label starts no activity.
        assertNull(shadowOf(failed).getNextStartedActivity());
    }
}
