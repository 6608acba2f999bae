/*
 * Covers the article details screen. Opening it with a list_id loads the share page into the
 * WebView, shows related articles, toggles collecting through the server, shares through a chooser
 * and opens tapped page images in ShowWebImgActivity. The open helper builds the activity from an
 * intent and blocks until the WebView has loaded a URL, so tests start from a screen whose page
 * and collect icon are settled. Icon state is read back as the drawable's source resource id. The
 * last test calls TestSupport.net for collectStatus before building and then expects the fail
 * toast.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.ShowWebImgActivity;
import com.cynolia.powertop.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsAtyTest {
    /**
     * Base for the image URLs reported to the JavaScript interface; the expected viewer list is
     * built from the same prefix.
     */
    private static final String IMAGES = "http://api.newsportal.example/images/";

    @Before
    public void setUp() {
        // Called before every test; tests that need a session then call login themselves.
        TestSupport.server();
    }

    /** Opens the article and waits until collectStatus has answered (the page url is loaded). */
    private NewsDetailsAty open(int listId) {
        // list_id is the only extra the screen gets; the same key is read back from the intents it
        // starts for related articles.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsAty.class).putExtra("list_id", listId);
        NewsDetailsAty activity = Robolectric.buildActivity(NewsDetailsAty.class, intent).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.web);
        // Polls until the shadow WebView reports a loaded URL; until then the collect icon may not
        // yet reflect the server's answer.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return activity;
    }

    private static int icon(NewsDetailsAty activity) {
        // getCreatedFromResId gives the resource the drawable came from, so the select and
        // unselect icons compare as plain ints.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_collection)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadsPageAndRelatedListAndLoggedOutCollectOpensLogin() {
        NewsDetailsAty activity = open(5);
        WebView web = (WebView) activity.findViewById(R.id.web);
        // The loaded URL puts the id on the share endpoint as list_id=5.html, the same fragment
        // later expected in the shared text.
        assertEquals("http://api.newsportal.example/index.php/admin/index/share?list_id=5.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(R.drawable.btn_collection_unselect, icon(activity));

        final RecyclerView related = (RecyclerView) activity.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> related.getAdapter() != null);
        // After the adapter appears, advancing lets the RecyclerView lay out, so
        // findViewHolderForAdapterPosition(0) is not null.
        TestSupport.advance(100);
        assertEquals(10, related.getAdapter().getItemCount());
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsAty.class.getName(), other.getComponent().getClassName());
        int otherId = other.getIntExtra("list_id", -1);
        // The related item must point to a different article, otherwise clicking it would reopen
        // the same one.
        assertTrue(otherId > 0);
        assertNotEquals(5, otherId);

        // Without a login the collect button starts LoginAty instead of calling the server, and
        // the icon stays unselected.
        TestSupport.click(activity.findViewById(R.id.img_collection));
        assertEquals(LoginAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.btn_collection_unselect, icon(activity));
    }

    @Test
    public void loggedInCollectThenUncollectFollowsTheServer() {
        TestSupport.login();
        final NewsDetailsAty first = open(7);
        // Both screens are opened before any change, so second still holds the uncollected state
        // when its button is pressed later.
        final NewsDetailsAty second = open(7);
        assertEquals(R.drawable.btn_collection_unselect, icon(first));

        TestSupport.click(first.findViewById(R.id.img_collection));
        TestSupport.waitFor(() -> icon(first) == R.drawable.btn_collection_select);
        // A third screen reads the status again, showing that the server stored the change and it
        // is not only the icon.
        assertEquals("the server keeps it collected", R.drawable.btn_collection_select, icon(open(7)));

        // a screen opened before: the server answers "already collected", so it shows collected
        TestSupport.click(second.findViewById(R.id.img_collection));
        // The stale second screen gets an already-collected reply, and its icon must still turn
        // selected.
        TestSupport.waitFor(() -> icon(second) == R.drawable.btn_collection_select);

        // A second press on first, now collected, uncollects it; a new screen then confirms the
        // server dropped it.
        TestSupport.click(first.findViewById(R.id.img_collection));
        TestSupport.waitFor(() -> icon(first) == R.drawable.btn_collection_unselect);
        assertEquals("the server dropped it", R.drawable.btn_collection_unselect, icon(open(7)));
        // the token goes to the server over https only
        assertTrue(TestSupport.sent("/collectStatus?").startsWith("get https://"));
        // The fragments end in '?', so /collect? does not match /collectStatus? or /delCollect?,
        // and each check finds its own request.
        assertTrue(TestSupport.sent("/collect?").startsWith("post https://"));
        assertTrue(TestSupport.sent("/delCollect?").startsWith("post https://"));
    }

    @Test
    public void eachShareLabelSharesTheArticleLink() {
        // The five share labels are tried in turn on one screen; the popup is reopened every round
        // because choosing an item closes it.
        NewsDetailsAty activity = open(5);
        String[] labels = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博"};
        // platforms holds the name for each label, which must follow the fixed prefix in the
        // chooser title.
        String[] platforms = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA"};
        for (int i = 0; i < labels.length; i++) {
            TestSupport.click(activity.findViewById(R.id.img_share));
            TestSupport.advance(100);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            GridView grid = (GridView) popup.getContentView().findViewById(R.id.mygridview);
            // The grid must have one child per label, and child i must show labels[i], so the
            // label order is fixed.
            assertEquals(labels.length, grid.getChildCount());
            View item = grid.getChildAt(i);
            assertEquals(labels[i], ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
            grid.performItemClick(item, i, i);
            assertFalse(popup.isShowing());

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("分享到" + platforms[i], chooser.getStringExtra(Intent.EXTRA_TITLE));
            // The actual share is the ACTION_SEND intent wrapped inside the chooser's
            // EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            // The text must carry both the link fragment and the title of article 5, so sharing
            // depends on the loaded details.
            assertTrue(text, text.contains("share?list_id=5.html"));
            assertTrue(text, text.contains("特高压直流工程年内将再投运两条"));
        }
    }

    @Test
    public void aTappedPageImageOpensTheViewerAtItsIndex() {
        NewsDetailsAty activity = open(5);
        WebView web = (WebView) activity.findViewById(R.id.web);
        // Robolectric does not render pages, so onPageFinished is called by hand; it must hide the
        // loading view and load a javascript: URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertTrue("the page is asked for its images", shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));

        // what the injected script reports: each image once per run, then a tap on one
        NewsDetailsAty.JavascriptInterface page = (NewsDetailsAty.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner");
        // teal.png is reported twice; the viewer list must keep it once, in first-seen order.
        for (String name : new String[]{"teal.png", "purple.png", "gray.png", "teal.png"}) {
            page.readImageUrl(IMAGES + name);
        }
        // purple is the second distinct URL, so the viewer gets index 1: teal is 0, purple 1 and
        // gray 2.
        page.openImage(IMAGES + "purple.png");
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowWebImgActivity.class.getName(), viewer.getComponent().getClassName());
        Bundle bundle = viewer.getBundleExtra("bundle");
        assertEquals(Arrays.asList(IMAGES + "teal.png", IMAGES + "purple.png", IMAGES + "gray.png"),
                new ArrayList<>(bundle.getStringArrayList("list_image")));
        assertEquals(1, bundle.getInt("index"));
    }

    @Test
    public void detailsThatFailToLoadSaySoAndShareWaitsForThem() {
        TestSupport.net("collectStatus");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsAty.class).putExtra("list_id", 5);
        NewsDetailsAty activity = Robolectric.buildActivity(NewsDetailsAty.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.getString(R.string.fail).equals(TestSupport.toast()));
        // Even after the failure the loading view must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        TestSupport.click(activity.findViewById(R.id.img_share));
        TestSupport.advance(100);
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mygridview);
        // With no details loaded, picking the first share item must start nothing, so
        // getNextStartedActivity returns null.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
