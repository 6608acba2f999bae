/*
 * Opens the video details screen with the five extras the discover list passes (self_id,
 * video_url, thumbnail_url, video_title, video_time). It checks the player, the title and time
 * views, the related list, and the intent a related row starts. A related row opens another
 * VideoDetailsAty with the same five extras filled from that row, so the screen chains into
 * itself.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsAtyTest {
    /**
     * Base of the media urls put in the intent and expected back from the player and the next
     * intent.
     */
    private static final String IMAGES = "http://api.newsportal.example/images/";

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void setsUpThePlayerShowsTitleAndTimeAndOpensARelatedVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsAty.class)
                .putExtra("self_id", "2")
                .putExtra("video_url", IMAGES + "clip.mp4")
                .putExtra("thumbnail_url", IMAGES + "teal.png")
                .putExtra("video_title", "三分钟看懂特高压输电")
                .putExtra("video_time", "2024-06-21 16:30");
        VideoDetailsAty activity = Robolectric.buildActivity(VideoDetailsAty.class, intent).setup().get();
        final JCVideoPlayerStandard player = (JCVideoPlayerStandard) activity.findViewById(R.id.custom_videoplayer_standard);
        assertEquals(IMAGES + "clip.mp4", player.url);
        assertEquals("三分钟看懂特高压输电", ((TextView) activity.findViewById(R.id.tv_video_title)).getText().toString());
        // The time view prefixes the raw video_time with 时间:.
        assertEquals("时间:2024-06-21 16:30", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        // The thumbnail drawable appears only after the image at thumbnail_url has loaded.
        TestSupport.waitFor(() -> player.thumbImageView.getDrawable() != null);

        // related videos from findList: the other videos, each with its duration, then the footer
        final RecyclerView related = (RecyclerView) activity.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> related.getAdapter() != null);
        TestSupport.advance(100);
        int rows = related.getAdapter().getItemCount();
        // More than one row means at least one related video besides the footer.
        assertTrue(rows > 1);
        related.scrollToPosition(rows - 1);
        TestSupport.advance(100);
        TextView hint = (TextView) related.findViewHolderForAdapterPosition(rows - 1).itemView.findViewById(R.id.tv_hint);
        assertEquals("数据已全部加载!", hint.getText().toString());
        related.scrollToPosition(0);
        TestSupport.advance(100);
        View row = related.findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        // Row durations are shown as mm:ss, such as 03:12.
        assertTrue(((TextView) row.findViewById(R.id.tv_video_time)).getText().toString().matches("\\d\\d:\\d\\d"));

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsAty.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("video_title"));
        // The opened row is a different video from the one on screen, whose self_id is "2".
        assertNotEquals("2", next.getStringExtra("self_id"));
        assertTrue(next.getStringExtra("video_url").endsWith(".mp4"));
        assertTrue(next.getStringExtra("thumbnail_url").endsWith(".png"));
        // The time extra keeps the full yyyy-MM-dd HH:mm form, unlike the row's duration.
        assertTrue(next.getStringExtra("video_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }
}
