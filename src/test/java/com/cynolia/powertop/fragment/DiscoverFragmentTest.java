/*
 * Tests the discover tab of MainActivity: its paged list, the screens a row opens and the browse
 * history each tap writes. setUp gives MainActivity a single saved channel, opens the discover tab
 * through TestSupport.tab, and keeps the fragment view and its list once an adapter is attached.
 * open taps a row and returns the intent it started. newest reads the first record of
 * NewsDbUtils.GetRecord(1), which the tests treat as the latest visit.
 */
package com.cynolia.powertop.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.aty.DiscoverDetailsAty;
import com.cynolia.powertop.aty.VideoDetailsAty;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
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
        TestSupport.channels("[{\"title\":\"头条\"}]");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = TestSupport.tab(activity, R.id.radio_discover, DiscoverFragment.class);
        list = (RecyclerView) view.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getAdapter() != null);
    }

    private Intent open(int position) {
        TestSupport.row(list, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private BrowseRecordEty newest() {
        return new NewsDbUtils(activity).GetRecord(1).get(0);
    }

    @Test
    public void discoverTabListsLoadsMoreAndOpensVideosAndArticlesWithHistory() {
        assertEquals("发现", TestSupport.text(view, R.id.tv_title));
        // The first page holds 10 rows; scrolling to row 9 asks for the next page.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("今日关注：夏季用电高峰如何应对", TestSupport.text(TestSupport.row(list, 0), R.id.tv_title));
        assertEquals("03:12", TestSupport.text(TestSupport.row(list, 1), R.id.tv_video_time));
        list.scrollToPosition(9);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        assertEquals("储能电站探访", TestSupport.text(TestSupport.row(list, 13), R.id.tv_title));
        list.scrollToPosition(19);
        // The third page is short: rows 0 to 20 are items and row 21 is the footer with the
        // end-of-list text, 22 rows in all.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("智能电表走进千家万户", TestSupport.text(TestSupport.row(list, 20), R.id.tv_title));
        assertEquals("数据已全部加载!", TestSupport.text(TestSupport.row(list, 21), R.id.tv_hint));

        // Row 1 is a video, so it opens VideoDetailsAty with its media urls, title, time and a
        // string self_id.
        Intent video = open(1);
        assertEquals(VideoDetailsAty.class.getName(), video.getComponent().getClassName());
        assertEquals(IMAGES + "clip.mp4", video.getStringExtra("video_url"));
        assertEquals(IMAGES + "teal.png", video.getStringExtra("thumbnail_url"));
        assertEquals("三分钟看懂特高压输电", video.getStringExtra("video_title"));
        assertEquals("2024-06-21 16:30", video.getStringExtra("video_time"));
        assertEquals("2", video.getStringExtra("self_id"));
        // The same tap stores a history record of type 视频, with the video url and the thumbnail as
        // its picture.
        BrowseRecordEty record = newest();
        assertEquals("2", record.getNewsid());
        assertEquals("视频", record.getNewstype());
        assertEquals(IMAGES + "clip.mp4", record.getNewsvideo_url());
        assertEquals(IMAGES + "teal.png", record.getNewspic());

        Intent article = open(0);
        assertEquals(DiscoverDetailsAty.class.getName(), article.getComponent().getClassName());
        // An article row passes self_id as an int, unlike the video's string, together with
        // isdiscover true.
        assertEquals(1, article.getIntExtra("self_id", -1));
        assertTrue(article.getBooleanExtra("isdiscover", false));
        record = newest();
        assertEquals("1", record.getNewsid());
        assertEquals("图文", record.getNewstype());
        assertEquals("今日关注：夏季用电高峰如何应对", record.getNewstitle());
    }

    @Test
    public void aTextItemIsRecordedAsTextAndOpeningItAgainMovesItUpWithoutACopy() {
        // Row 2 is a text item: it opens the same details screen as an article but is recorded
        // with type 文字.
        Intent text = open(2);
        assertEquals(DiscoverDetailsAty.class.getName(), text.getComponent().getClassName());
        assertEquals(3, text.getIntExtra("self_id", -1));
        assertEquals("文字", newest().getNewstype());
        assertEquals("一线电力工人的一天", newest().getNewstitle());

        open(1);
        assertEquals("2", newest().getNewsid());
        // Opening item 3 again after item 2 puts it back on top with 2 second, and the loop shows
        // no older copy of 3 remains further down.
        open(2);
        List<BrowseRecordEty> history = new NewsDbUtils(activity).GetRecord(1);
        assertEquals("3", history.get(0).getNewsid());
        assertEquals("2", history.get(1).getNewsid());
        for (int i = 1; i < history.size(); i++) {
            assertNotEquals("3", history.get(i).getNewsid());
        }
    }

    @Test
    public void aFailedLoadMoreSaysSoInTheFooter() {
        // After TestSupport.net is given findModule, the next page request is expected to fail, so
        // the footer shows 加载失败! instead of more rows.
        TestSupport.net("findModule");
        list.scrollToPosition(9);
        TestSupport.await(() -> "加载失败!".equals(TestSupport.footer(list)));
    }
}
