/*
 * Robolectric tests of MainActivity's tab switching, double-back exit, privacy consent dialog and
 * recreation. Each test reads the outcome from fragments, toasts, shared preferences or started
 * services.
 */
package com.cynolia.powertop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cynolia.powertop.fragment.DiscoverFragment;
import com.cynolia.powertop.fragment.HomeFragment;
import com.cynolia.powertop.fragment.InfoFragment;
import com.cynolia.powertop.fragment.NewsFragment;
import com.cynolia.powertop.service.PushService;
import com.cynolia.powertop.utils.SharePUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        // Seeds the prefs file named after app_name with two selected channel titles and no
        // unselected ones, before any activity is built.
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("explore_title_selected", "[{\"title\":\"头条\"},{\"title\":\"电网\"}]")
                .putString("explore_title_unselected", "[]").commit();
    }

    /**
     * Picks the fragment in the main container that is visible, or null if none is.
     */
    private Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.ll_main_container && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndBackTwiceWithinTwoSecondsExits() throws InterruptedException {
        // privacyTag set to 1 marks consent as given, so no privacy dialog opens over the tabs.
        SharePUtils.put(RuntimeEnvironment.getApplication(), "privacyTag", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        // The tabs end on home, so going back to the first tab is checked too.
        int[] tabs = {R.id.radio_discover, R.id.radio_info, R.id.radio_news, R.id.radio_home};
        Class<?>[] fragments = {DiscoverFragment.class, InfoFragment.class, NewsFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Runs pending work so the tab switch is done before the check.
            TestSupport.advance(10);
            assertEquals(fragments[i], shown(activity).getClass());
        }

        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // A real sleep past the two-second window, so the next press is treated as a first press
        // again.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse("a second press after 2 s only warns again", activity.isFinishing());
        // The third press comes right after the second, inside the window, so the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptingPrivacyStoresConsentAndStartsPush() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This test sets no privacyTag, so the dialog opens on launch.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ensureTV).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", SharePUtils.getString(activity, "privacyTag"));
        // Accepting starts PushService; the test reads it from the application's queue of started
        // services.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void decliningPrivacyClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelTV).performClick();
        assertTrue(activity.isFinishing());
        // An empty string is getString's default, so nothing was stored.
        assertEquals("", SharePUtils.getString(activity, "privacyTag"));
    }

    @Test
    public void recreatedAfterAnotherTabKeepsOneFragmentPerTabAndTheHomePages() {
        SharePUtils.put(RuntimeEnvironment.getApplication(), "privacyTag", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.radio_discover).performClick();
        TestSupport.advance(10);
        // recreate rebuilds the activity from its saved state while Discover is the current tab,
        // and the fragment manager restores the old fragments. The count below checks that no
        // extra fragments end up showing.
        MainActivity activity = controller.recreate().get();
        activity.findViewById(R.id.radio_home).performClick();
        TestSupport.advance(10);
        // Counts every visible fragment the manager holds, whatever its container.
        int visible = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            visible += fragment.isVisible() ? 1 : 0;
        }
        assertEquals(1, visible);
        assertTrue(shown(activity) instanceof HomeFragment);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Two pages, one per channel title seeded in setUp.
        assertEquals(2, pager.getChildCount());
    }
}
