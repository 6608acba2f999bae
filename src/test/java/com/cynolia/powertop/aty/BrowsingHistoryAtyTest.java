/*
 * Tests BrowsingHistoryAty against records written directly through NewsDbUtils. record stamps
 * each entry 100000000 ms plus ahead past now, so a larger ahead sorts earlier. ids reads the news
 * ids in list order, and dragUp swipes the ListView to load its next page. The single test checks
 * the newest-first order, a first page of ten rows, loading the rest, and that a 图文 row opens
 * NewsDetailsAty while a 视频 row opens VideoDetailsAty with its extras. It also checks that a
 * cancelled delete keeps the row and a confirmed one removes it from both the list and the
 * database.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryAtyTest {

    /** Stores a record stamped in the future, so that it comes before whatever else the history holds. */
    private static void record(NewsDbUtils db, String id, String type, long ahead) throws Exception {
        BrowseRecordEty ety = new BrowseRecordEty();
        ety.setNewsid(id);
        ety.setNewstype(type);
        ety.setNewstitle("标题" + id);
        ety.setNewstime("2024-06-0" + (ahead % 9 + 1));
        // Only video records carry a thumbnail and a video URL, which later arrive at
        // VideoDetailsAty as extras.
        if ("视频".equals(type)) {
            ety.setNewspic("http://api.newsportal.example/images/thumb1.png");
            ety.setNewsvideo_url("http://api.newsportal.example/images/video1.mp4");
        }
        ety.setTimestamp(System.currentTimeMillis() + 100000000L + ahead);
        db.AddRecord(ety);
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((BrowseRecordEty) list.getItemAtPosition(i)).getNewsid());
        }
        return ids;
    }

    /** A finger drag from the bottom of the list to its top, then lets any fling run out. */
    private static void dragUp(ListView list) {
        // Keeps 5 px inside the top and bottom edges so every event lands on the list.
        float x = list.getWidth() / 2f, from = list.getHeight() - 5, to = 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms apart interpolate linearly from bottom to top; for example, i = 5
            // lands halfway.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, to, 0));
        // Two seconds of looper time let the fling finish and any page load that it triggered
        // land.
        TestSupport.advance(2000);
    }

    @Test
    public void listsNewestFirstTenAPageOpensNewsAndVideoAndDeletes() throws Exception {
        NewsDbUtils db = new NewsDbUtils(RuntimeEnvironment.getApplication());
        // Ids 9001 to 9011 get ahead 1 to 11 and 9100 gets 12, so the order is 9100, 9011, …,
        // 9001, and the second page puts 9002 and 9001 at indexes 10 and 11.
        for (int i = 1; i <= 11; i++) {
            record(db, String.valueOf(9000 + i), "图文", i);
        }
        record(db, "9100", "视频", 12);

        BrowsingHistoryAty activity = Robolectric.buildActivity(BrowsingHistoryAty.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        TestSupport.advance(100);
        assertEquals(10, list.getCount());
        assertEquals("9100", ids(list).get(0));
        assertEquals("9011", ids(list).get(1));

        // Retries up to five drags while the count is still 10, since a single drag may not
        // trigger the next page.
        for (int i = 0; i < 5 && list.getCount() == 10; i++) {
            dragUp(list);
        }
        // Checked with >= because the history may hold older records besides these twelve.
        assertTrue(list.getCount() >= 12);
        assertEquals("9002", ids(list).get(10));
        assertEquals("9001", ids(list).get(11));

        // Scrolls back to the top so children 0 and 1 are adapter rows 0 and 1 for the clicks
        // below.
        list.setSelection(0);
        TestSupport.advance(100);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsAty.class.getName(), news.getComponent().getClassName());
        // The news id stored as the string "9011" arrives as an int extra.
        assertEquals(9011, news.getIntExtra("list_id", -1));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsAty.class.getName(), video.getComponent().getClassName());
        assertEquals("http://api.newsportal.example/images/video1.mp4", video.getStringExtra("video_url"));
        assertEquals("http://api.newsportal.example/images/thumb1.png", video.getStringExtra("thumbnail_url"));
        assertEquals("9100", video.getStringExtra("self_id"));
        VideoDetailsAty player = Robolectric.buildActivity(VideoDetailsAty.class, video).setup().get();
        assertEquals("标题9100", ((TextView) player.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("时间:2024-06-04", ((TextView) player.findViewById(R.id.tv_time)).getText().toString());

        // Passing swipe=true clicks the button in the row's swipe menu; cancelling must leave 9100
        // at the top.
        assertEquals("是否删除记录", TestSupport.delete(activity, list, 0, true, R.id.btn_cancel));
        assertEquals("9100", ids(list).get(0));
        assertEquals("是否删除记录", TestSupport.delete(activity, list, 0, true, R.id.btn_confirm));
        assertFalse(ids(list).contains("9100"));
        List<String> stored = new ArrayList<>();
        // Reads pages 1 to 3 straight from the database, so the check covers storage and not just
        // the adapter.
        for (int page = 1; page <= 3; page++) {
            for (BrowseRecordEty ety : db.GetRecord(page)) {
                stored.add(ety.getNewsid());
            }
        }
        assertFalse(stored.contains("9100"));
        assertTrue(stored.contains("9011"));
    }
}
