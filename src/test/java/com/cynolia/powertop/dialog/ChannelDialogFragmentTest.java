/*
 * Drives the channel editor opened from the home fragment of MainActivity. setUp saves two
 * selected and two unselected channels and starts MainActivity. The helpers read state back: tabs
 * pairs each tab title with the type argument of its page, editor opens the dialog tagged CHANNEL,
 * channels and item read the mine and other lists, and dragFirstOntoSecond reorders by touch. The
 * tests check the editor lists, the rebuilt tabs, which page is current, and what is saved for a
 * restart.
 */
package com.cynolia.powertop.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.adapter.ChannelPagerAdapter;
import com.cynolia.powertop.utils.SharePUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelDialogFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        prefs().edit()
                .putString("explore_title_selected", "[{\"title\":\"头条\"},{\"title\":\"电网\"}]")
                .putString("explore_title_unselected", "[{\"title\":\"新能源\"},{\"title\":\"电力市场\"}]").commit();
        // privacyTag "1" is stored before MainActivity starts.
        SharePUtils.put(RuntimeEnvironment.getApplication(), "privacyTag", "1");
        activity = start();
    }

    private static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 200 ms let the home fragment and its pager lay out before the tests read tabs.
        TestSupport.advance(200);
        return main;
    }

    private Fragment home() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ll_main_container);
    }

    private ViewPager pager() {
        return (ViewPager) home().getView().findViewById(R.id.viewPager);
    }

    /** The tab titles, each with the channel its page lists ("头条/头条"). */
    private List<String> tabs() {
        // The tab strip's first child holds one view per tab title.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home().getView().findViewById(R.id.tabs)).getChildAt(0);
        ChannelPagerAdapter pages = (ChannelPagerAdapter) pager().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Pairing each tab text with its page's type argument, as in 头条/头条, exposes tabs and
            // pages that fall out of step.
            titles.add(((TextView) strip.getChildAt(i)).getText() + "/" + pages.getItem(i).getArguments().getString("type"));
        }
        return titles;
    }

    private View editor() {
        home().getView().findViewById(R.id.icon_category).performClick();
        TestSupport.advance(10);
        // The dialog is a child fragment of the home fragment, so it is found through the child
        // fragment manager.
        return ((ChannelDialogFragment) home().getChildFragmentManager().findFragmentByTag("CHANNEL")).getView();
    }

    private static List<String> channels(View editor, int id) {
        RecyclerView list = (RecyclerView) editor.findViewById(id);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) item(editor, id, i).findViewById(R.id.tv_channel)).getText().toString());
        }
        return titles;
    }

    private static View item(View editor, int id, int position) {
        RecyclerView list = (RecyclerView) editor.findViewById(id);
        // Waits in 20 ms steps, at most 50 of them (1000 ms), while a layout is pending or the row
        // has no holder yet. If the row is still missing after that, the return line throws.
        for (int i = 0; i < 50 && (list.isLayoutRequested() || list.findViewHolderForAdapterPosition(position) == null); i++) {
            TestSupport.advance(20);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the first of my channels and drags it onto the second. */
    private static void dragFirstOntoSecond(View editor) {
        RecyclerView mine = (RecyclerView) editor.findViewById(R.id.rv_mine);
        View from = item(editor, R.id.rv_mine, 0);
        View to = item(editor, R.id.rv_mine, 1);
        // Coordinates are in the RecyclerView's space. The press starts at the centre of the first
        // item and ends past the second item's right edge by a quarter of an item width. With
        // items 200 px wide, x is 100 and endX is to.getRight() + 50.
        float y = from.getHeight() / 2f, x = from.getWidth() / 2f, endX = to.getRight() + x / 2;
        long t = SystemClock.uptimeMillis();
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms before moving makes the press a long press, which is what starts the
        // drag.
        TestSupport.advance(1000);
        for (int i = 1; i <= 6; i++) {
            // Six equal moves step along the row; at i = 3 the finger is halfway to endX.
            mine.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (endX - x) * i / 6, y, 0));
            TestSupport.advance(20);
        }
        mine.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, endX, y, 0));
        // The 500 ms after lifting let the drop settle before the lists are read.
        TestSupport.advance(500);
    }

    @Test
    public void editingChannelsAddsRemovesReordersAndJumpsAndSurvivesRestart() {
        assertEquals("[头条/头条, 电网/电网]", tabs().toString());
        View editor = editor();
        assertEquals("[新能源, 电力市场]", channels(editor, R.id.rv_other).toString());
        // Tapping a channel in the other list moves it to the end of mine.
        item(editor, R.id.rv_other, 0).performClick();
        assertEquals("[头条, 电网, 新能源]", channels(editor, R.id.rv_mine).toString());
        // the home screen lays out again while the editor is open (as when a page's list or images arrive)
        pager().requestLayout();
        TestSupport.advance(10);

        // tv_edit switches to edit mode, where tapping one of my channels removes it and puts it
        // at the front of the other list.
        editor.findViewById(R.id.tv_edit).performClick();
        item(editor, R.id.rv_mine, 1).performClick();
        assertEquals("[头条, 新能源]", channels(editor, R.id.rv_mine).toString());
        assertEquals("[电网, 电力市场]", channels(editor, R.id.rv_other).toString());
        dragFirstOntoSecond(editor);
        assertEquals("[新能源, 头条]", channels(editor, R.id.rv_mine).toString());
        editor.findViewById(R.id.img_close).performClick();
        TestSupport.advance(10);
        // Closing rebuilds the tabs and pages in the new order.
        assertEquals("[新能源/新能源, 头条/头条]", tabs().toString());
        assertEquals("the channel on screen is followed to its new place", 1, pager().getCurrentItem());

        editor = editor();
        // Outside edit mode, tapping one of my channels closes the editor and shows that channel's
        // page.
        item(editor, R.id.rv_mine, 0).performClick();
        TestSupport.advance(10);
        assertNull(home().getChildFragmentManager().findFragmentByTag("CHANNEL"));
        assertEquals(0, pager().getCurrentItem());

        // A new MainActivity reads the saved lists, so the edited order and the unselected 电网 and
        // 电力市场 survive the restart.
        activity = start();
        assertEquals("[新能源/新能源, 头条/头条]", tabs().toString());
        assertTrue(prefs().getString("explore_title_unselected", "").matches(".*电网.*电力市场.*"));
    }

    @Test
    public void removingTheChannelOnScreenShowsTheFirstAndTheLastChannelStays() {
        ((ViewGroup) ((ViewGroup) home().getView().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        TestSupport.advance(10);
        // Tapping the second tab made 电网 the current page before the editor opens.
        assertEquals(1, pager().getCurrentItem());
        View editor = editor();
        editor.findViewById(R.id.tv_edit).performClick();
        item(editor, R.id.rv_mine, 1).performClick();
        // 头条 is the last channel left, so tapping it in edit mode leaves it in place.
        item(editor, R.id.rv_mine, 0).performClick();
        assertEquals("[头条]", channels(editor, R.id.rv_mine).toString());
        assertEquals("[电网, 新能源, 电力市场]", channels(editor, R.id.rv_other).toString());
        editor.findViewById(R.id.img_close).performClick();
        TestSupport.advance(10);
        assertEquals("[头条/头条]", tabs().toString());
        // With the current channel removed, the pager falls back to the first page.
        assertEquals(0, pager().getCurrentItem());
        // The saved selected list no longer holds the removed channel.
        assertFalse(prefs().getString("explore_title_selected", "").contains("电网"));
    }
}
