/*
 * Tests GuideActivity: the Banner's pager holds four pages, and tapping the last page stores
 * guideTag "1", starts MainActivity and finishes the guide.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.utils.SharePUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void fourPagesAndATapOpensMainForGood() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Banner banner = activity.findViewById(R.id.banner);
        ViewPager pager = findPager(banner);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Clicks the pager's last child, which is taken to be the page shown after
        // setCurrentItem(3).
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals("1", SharePUtils.getString(activity, "guideTag"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first direct ViewPager child of the group; if there is none, the group itself is
     * cast, which throws ClassCastException when it is not a ViewPager.
     */
    private static ViewPager findPager(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) group.getChildAt(i);
            }
        }
        return (ViewPager) group;
    }
}
