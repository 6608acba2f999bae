/*
 * Follows the splash screen from launch to the screen after it. launch runs the shared sequence:
 * it waits until the category list is written as latestcate, lets 1000 ms pass, and expects the
 * skip button and the ad image to be visible. It then lets 2000 ms more pass and returns the
 * intent started as the splash finished. The tests differ in what is stored first: nothing, so the
 * guide comes next; a guideTag and an edited channel split, so the main screen comes and the split
 * is merged with fresh categories; or a category call marked through TestSupport.net.
 */
package com.cynolia.powertop.aty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.utils.SharePUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartbackAtyTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private SharedPreferences channels() {
        Context context = RuntimeEnvironment.getApplication();
        // The channel lists and latestcate live in the preferences file named by the app_name
        // string.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private Intent launch() {
        ActivityController<StartbackAty> controller = Robolectric.buildActivity(StartbackAty.class).setup();
        final StartbackAty activity = controller.get();
        TestSupport.waitFor(() -> !channels().getString("latestcate", "").isEmpty());
        TestSupport.advance(1000);
        final View skip = activity.findViewById(R.id.v_skip);
        TestSupport.waitFor(() -> skip.getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.img_advertising).getVisibility() == View.VISIBLE);
        TestSupport.advance(2000);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsAdThenGuideAndSavesChannels() {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(channels().getString("explore_title_selected", "").contains("头条"));
        // On a first run every category is selected, so the unselected list is empty JSON.
        assertEquals("[]", channels().getString("explore_title_unselected", ""));
    }

    @Test
    public void laterRunsGoToMainAndKeepEditedChannels() {
        // guideTag "1" marks the guide as seen, which sends the splash to MainActivity.
        SharePUtils.put(RuntimeEnvironment.getApplication(), "guideTag", "1");
        channels().edit()
                .putString("explore_title_selected", "[{\"title\":\"电网\"},{\"title\":\"旧频道\"}]")
                .putString("explore_title_unselected", "[{\"title\":\"头条\"}]")
                .putString("latestcate", "[\"头条\",\"电网\",\"旧频道\"]").commit();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String selected = channels().getString("explore_title_selected", "");
        // the removed category is dropped, the new ones are appended, the user's split is kept
        assertTrue(selected, selected.startsWith("[{\"title\":\"电网\"") && !selected.contains("旧频道") && selected.contains("新能源"));
        // 头条 was unselected by the user and stays unselected even though it is still a current
        // category.
        assertTrue(channels().getString("explore_title_unselected", "").contains("头条"));
    }

    @Test
    public void withoutCategoriesTheSplashGoesOnOnceSkippedAndMainOpensEmpty() {
        TestSupport.net("allCategory");
        StartbackAty activity = Robolectric.buildActivity(StartbackAty.class).setup().get();
        // The init-error toast is the sign that the categories were not obtained.
        TestSupport.waitFor(() -> "初始化信息异常".equals(TestSupport.toast()));
        TestSupport.advance(1000);
        View skip = activity.findViewById(R.id.v_skip);
        TestSupport.waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        // Skipping opens the guide at once, since no guideTag is stored in this test.
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.advance(2000);
        // The countdown still runs after the skip; this null shows it starts no second screen.
        assertNull("the countdown opens nothing more", shadowOf(activity).getNextStartedActivity());

        SharePUtils.put(RuntimeEnvironment.getApplication(), "privacyTag", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_category).performClick();
        // With no channels saved, the pager's adapter has zero pages, and opening the category
        // editor still leaves it at zero.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
