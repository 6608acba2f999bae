/*
 * Exercises the settings screen: the push and "sp" switches kept across reopening, clearing cached
 * files through a confirm dialog, opening the privacy page, logout from the profile tab, and
 * account cancellation. assertLoggedOut gathers every place a signed-in user is held (the pwoertop
 * preferences, the SharePUtils userId and token, the application controller), plus the
 * finish-and-open-login step. Both logout paths end with it. TestSupport.login and channels
 * prepare state before the activities are built.
 */
package com.cynolia.powertop.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.mange.SDPath;
import com.cynolia.powertop.utils.SharePUtils;
import com.igexin.sdk.PushManager;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAtyTest {

    private static SettingsAty open() {
        return Robolectric.buildActivity(SettingsAty.class).setup().get();
    }

    private static boolean checked(SettingsAty settings, int id) {
        return ((SwitchButton) settings.findViewById(id)).isChecked();
    }

    /**
     * createNewFile is asserted true, so a file already present at that path fails the test
     * instead of being reused.
     */
    private static File file(File dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    private static void assertLoggedOut(SettingsAty settings) {
        Context app = RuntimeEnvironment.getApplication();
        // The default "x" makes the check strict: the user_id key must exist and be blank, not
        // merely be absent.
        assertEquals("", app.getSharedPreferences("pwoertop", Context.MODE_PRIVATE).getString("user_id", "x"));
        assertEquals("", SharePUtils.getString(app, "userId"));
        assertEquals("", SharePUtils.getString(app, "token"));
        assertNull(MyApplicaction.getController().getUserInfoBean());
        assertNull(MyApplicaction.getController().getToken());
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginAty.class.getName(), next.getComponent().getClassName());
        // The default is true, so this passes only when isback was put as false.
        assertFalse(next.getBooleanExtra("isback", true));
    }

    @Test
    public void switchesAreKeptCacheIsClearedAndPrivacyOpens() throws Exception {
        SettingsAty settings = open();
        // Both switches start on when nothing is saved.
        assertTrue(checked(settings, R.id.sb_default) && checked(settings, R.id.sb));
        settings.findViewById(R.id.sb_default).performClick();
        settings.findViewById(R.id.sb).performClick();
        TestSupport.advance(500);
        assertFalse(PushManager.getInstance().isPushTurnedOn(settings));
        assertEquals(false, SharePUtils.get(settings, "sp", true));
        // A second instance reads the saved state, so both switches must come up off.
        SettingsAty again = open();
        assertFalse(checked(again, R.id.sb_default) || checked(again, R.id.sb));
        again.findViewById(R.id.sb_default).performClick();
        TestSupport.advance(500);
        assertTrue(PushManager.getInstance().isPushTurnedOn(settings));

        // One file goes in a subfolder of the cache dir, one in the external cache dir and one
        // under the SDPath folder, so clearing must reach all three places.
        File[] cached = {file(settings.getCacheDir(), "xUtils_img/a.png"),
                file(settings.getExternalCacheDir(), "b.tmp"), file(new File(SDPath.getSDPath(settings)), "photo.jpg")};
        TestSupport.click(settings.findViewById(R.id.tv_empty));
        // Idling the main looper lets the dialog fragment transaction run, so
        // findFragmentByTag("df") finds it.
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("df")).getView();
        assertEquals("是否清空缓存", ((TextView) prompt.findViewById(R.id.v_context)).getText().toString());
        prompt.findViewById(R.id.btn_confirm).performClick();
        for (File file : cached) {
            assertFalse(file.getPath(), file.exists());
        }
        // The xUtils_img folder itself must be gone, not only the file inside it.
        assertFalse(cached[0].getParentFile().exists());
        assertEquals("已清空缓存", TestSupport.toast());

        TestSupport.click(settings.findViewById(R.id.privacy));
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
        // Type 3 is the privacy page, as WebAtyTest shows by its url.
        assertEquals(3, web.getIntExtra("type", 0));
    }

    @Test
    public void logoutClearsUserAndTokenOpensLoginAndProfileShowsNotLoggedIn() {
        // Logging in before MainActivity is built makes the profile tab show a user name instead
        // of 未登录.
        TestSupport.login();
        TestSupport.channels("[{\"title\":\"头条\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_info).performClick();
        TestSupport.advance(10);
        TextView name = main.findViewById(R.id.tv_name);
        assertFalse("未登录".equals(name.getText().toString()));

        main.findViewById(R.id.tv_settings).performClick();
        // The settings screen is built from the intent MainActivity started, as the real tap would
        // do.
        SettingsAty settings = Robolectric.buildActivity(SettingsAty.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.click(settings.findViewById(R.id.btn_exit));
        assertLoggedOut(settings);
        assertTrue(main.isFinishing());
        // The TextView captured before logout now reads 未登录, so the profile view was updated in
        // place.
        assertEquals("未登录", name.getText().toString());
    }

    @Test
    public void cancellationLogsOutAfterItsDelayOnlyWhenAUserIsStored() {
        // With no stored user, tapping cancellation starts nothing even after 1500 ms.
        SettingsAty loggedOut = open();
        TestSupport.click(loggedOut.findViewById(R.id.cancellation));
        TestSupport.advance(1500);
        assertNull(shadowOf(loggedOut).getNextStartedActivity());

        TestSupport.login();
        SettingsAty settings = open();
        TestSupport.click(settings.findViewById(R.id.cancellation));
        // With a user, the logout is delayed. After 500 ms the token is still set; after 600 ms
        // more, 1100 ms in all, the toast and full logout have happened. The delay therefore lies
        // between those two points.
        TestSupport.advance(500);
        assertTrue(MyApplicaction.getController().getToken() != null);
        TestSupport.advance(600);
        assertEquals("注销成功", TestSupport.toast());
        assertLoggedOut(settings);
    }
}
