/*
 * Checks the profile tab of MainActivity: which screen each entry opens before and after a login,
 * how EventBus events redraw it, and how the share popup passes the app link on for each platform
 * label. setUp resets the static InfoFragment.userInfoBean and the bus's sticky events, so one
 * test's login cannot leak into the next. profileTab clicks the tab's radio button and returns the
 * visible InfoFragment's view. shownImage pulls the loaded url out of an ImageView's drawable by
 * reflection, and tap clicks an entry and returns the activity intent that the click started.
 */
package com.cynolia.powertop.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.aty.BrowsingHistoryAty;
import com.cynolia.powertop.aty.LoginAty;
import com.cynolia.powertop.aty.MyCollectionAty;
import com.cynolia.powertop.aty.MyMessageAty;
import com.cynolia.powertop.aty.OpinionAty;
import com.cynolia.powertop.aty.PersonalinformationAty;
import com.cynolia.powertop.aty.SettingsAty;
import com.cynolia.powertop.aty.WebAty;
import com.cynolia.powertop.utils.HandleEvent;
import com.cynolia.powertop.utils.SharePUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    private static final String HEAD = "http://api.newsportal.example/images/head.png";

    @Before
    public void setUp() {
        TestSupport.server();
        // One channel is enough, because these tests never look at the home pages.
        TestSupport.channels("[{\"title\":\"头条\"}]");
        // a fresh app process: no user kept by an earlier test's screens
        InfoFragment.userInfoBean = null;
        // Otherwise the default bus would still hold sticky events posted in an earlier test and
        // hand them to new sticky subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The profile tab of a started MainActivity. */
    public static View profileTab(MainActivity main) {
        main.findViewById(R.id.radio_info).performClick();
        // The short advance lets the fragment switch run before the fragments are searched.
        TestSupport.advance(10);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a visible InfoFragment counts, so a hidden one is passed over.
            if (fragment instanceof InfoFragment && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("profile tab not shown");
    }

    /** The url xUtils finally showed in the view (its drawable's memory-cache key), once loaded. */
    public static String shownImage(final ImageView view) {
        // The lambda cannot assign to a captured local, so a one-element array carries the result
        // out.
        final String[] url = new String[1];
        // waitFor polls until this returns true.
        TestSupport.waitFor(() -> {
            Object drawable = view.getDrawable();
            try {
                // getMethod finds only public methods, and setAccessible still lets the call
                // through when the drawable's class itself is not public.
                Method method = drawable.getClass().getMethod("getMemCacheKey");
                method.setAccessible(true);
                Object key = method.invoke(drawable);
                // The key's public url field holds the url that was finally shown.
                Field field = key.getClass().getField("url");
                field.setAccessible(true);
                url[0] = (String) field.get(key);
                return true;
            } catch (NoSuchMethodException e) {
                return false;
            }
        });
        return url[0];
    }

    private static Intent tap(MainActivity main, View tab, int id) {
        tab.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap reads the
        // start of its own click.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void entriesFollowTheLoginStateAndEventsRedraw() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = profileTab(main);
        // While logged out, the name shows the logged-out label, and message, footprint and
        // collection each lead to LoginAty instead of their own screens.
        assertEquals("未登录", TestSupport.text(tab, R.id.tv_name));
        for (int id : new int[]{R.id.ll_message, R.id.ll_footprint, R.id.tv_collection}) {
            assertEquals(LoginAty.class.getName(), tap(main, tab, id).getComponent().getClassName());
        }

        tab.findViewById(R.id.ll_info).performClick();
        // The info entry starts LoginAty for a result; that intent is kept so that the result can
        // be handed back to MainActivity later.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginAty.class.getName(), started.intent.getComponent().getClassName());
        String phone = TestSupport.newPhone();
        // A fresh phone number is registered with the password before the login screen is built
        // from the captured intent.
        TestSupport.register(phone, "pw");
        LoginAty login = Robolectric.buildActivity(LoginAty.class, started.intent).setup().get();
        TestSupport.submit(login, R.id.btn_login, phone, "pw");
        // The login has succeeded once LoginAty is finishing.
        TestSupport.waitFor(login::isFinishing);
        // Robolectric does not pass a finished activity's result back by itself, so receiveResult
        // hands LoginAty's result code and intent to MainActivity, which redraws the tab.
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(phone, TestSupport.text(tab, R.id.tv_name));
        // The head image must be shown from the profile's url once the logged-in profile is drawn.
        assertEquals(HEAD, shownImage((ImageView) tab.findViewById(R.id.img_head)));

        int[] ids = {R.id.ll_message, R.id.ll_footprint, R.id.tv_collection, R.id.ll_info, R.id.tv_opinion,
                R.id.tv_settings, R.id.tv_about};
        Class<?>[] screens = {MyMessageAty.class, BrowsingHistoryAty.class, MyCollectionAty.class,
                PersonalinformationAty.class, OpinionAty.class, SettingsAty.class, WebAty.class};
        // Once logged in, each entry opens its own screen, paired by index with screens; the about
        // entry opens WebAty.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), tap(main, tab, ids[i]).getComponent().getClassName());
        }
        // The about entry passes type 1 to WebAty.
        assertEquals(1, tap(main, tab, R.id.tv_about).getIntExtra("type", 0));

        // The text is checked right after each post, so the subscriber must handle the event
        // before post returns.
        EventBus.getDefault().post(new HandleEvent("clearMy"));
        assertEquals("未登录", TestSupport.text(tab, R.id.tv_name));
        SharePUtils.putString(main, "userName", "改过的名字");
        // refreshMy makes the tab read userName from shared preferences again, so the changed
        // value shows.
        EventBus.getDefault().post(new HandleEvent("refreshMy"));
        assertEquals("改过的名字", TestSupport.text(tab, R.id.tv_name));
    }

    @Test
    public void shareOpensThePopupAndEachLabelSharesTheAppLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = profileTab(main);
        // Labels in grid order: the item at index i must share to platforms[i].
        String[] platforms = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA"};
        for (int i = 0; i < platforms.length; i++) {
            // The popup is opened again on each round, because a label click dismisses it;
            // getLatestPopupWindow gives the one just shown.
            tab.findViewById(R.id.tv_share).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            GridView grid = popup.getContentView().findViewById(R.id.mygridview);
            // The clicked item view is taken fresh from the grid's own adapter.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertFalse(popup.isShowing());
            // Closing the popup must bring the window's alpha back to 1, fully opaque, within
            // 0.001.
            assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);

            // The share goes through a chooser whose title names the platform and which wraps an
            // intent whose text carries the app link.
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals("分享到" + platforms[i], chooser.getStringExtra(Intent.EXTRA_TITLE));
            String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains("http://www.uxinapp.com/app/appInfo.aspx?id=6538"));
        }
    }
}
