/*
 * Tests registration. From LoginAty the register button starts RegisterAty for a result; a
 * successful sign-up finishes it, and the result handed back to LoginAty logs the new user in and
 * finishes the login screen too. Bad input is expected to give the same toasts as login, a phone
 * that is already registered shows the server's message and leaves the screen open, and the
 * agreement link opens WebAty with type 2.
 */
package com.cynolia.powertop.aty;

import android.content.Context;
import android.content.Intent;

import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterAtyTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void registeringFromLoginComesBackLoggedIn() {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        TestSupport.click(login.findViewById(R.id.btn_register));
        // The register screen is started for a result, so its result code and intent are fed back
        // to login by hand below.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterAty.class.getName(), started.intent.getComponent().getClassName());

        String phone = TestSupport.newPhone();
        // Built from the captured intent, so RegisterAty gets exactly what LoginAty sent.
        RegisterAty register = Robolectric.buildActivity(RegisterAty.class, started.intent).setup().get();
        TestSupport.submit(register, R.id.btn_register, phone, "newpass");
        TestSupport.waitFor(register::isFinishing);
        // The exact request line checks for POST over https with nothing after the '?', so phone
        // and password are not in the URL.
        assertEquals("post https://api.newsportal.example/index.php/index/Index/register?", TestSupport.sent("/register"));
        // No password may be left in the pwoertop preferences after registering.
        assertEquals("", register.getSharedPreferences("pwoertop", Context.MODE_PRIVATE).getString("password", ""));

        // Robolectric does not pass results between activities, so the register result is
        // delivered to login by hand.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        TestSupport.waitFor(login::isFinishing);
        assertEquals(phone, MyApplicaction.getController().getUserInfoBean().getUser_phone());
        // The controller's token must match the token inside the user bean from the server.
        assertEquals(MyApplicaction.getController().getToken(), MyApplicaction.getController().getUserInfoBean().getToken_value());
    }

    @Test
    public void badInputToastsAsLoginDoesAndAKnownPhoneShowsTheServersMessage() {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "first");
        RegisterAty register = Robolectric.buildActivity(RegisterAty.class).setup().get();
        // Three local checks in order: empty account, a seven-digit number rejected as badly
        // formatted, and empty password; each toast is read at once, with no wait for a request.
        TestSupport.submit(register, R.id.btn_register, "", "x");
        assertEquals("请输入登录账号!", TestSupport.toast());
        TestSupport.submit(register, R.id.btn_register, "1391234", "x");
        assertEquals("账号格式错误!", TestSupport.toast());
        TestSupport.submit(register, R.id.btn_register, "13912345678", "");
        assertEquals("请输入登录密码!", TestSupport.toast());
        // phone was registered above with another password, so the server refuses it; the screen
        // must stay open and save no username.
        TestSupport.submit(register, R.id.btn_register, phone, "second");
        TestSupport.waitFor(() -> "该手机号已注册".equals(TestSupport.toast()));
        assertFalse(register.isFinishing());
        assertEquals("", register.getSharedPreferences("pwoertop", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void agreementLinkOpensTheRegistrationAgreement() {
        RegisterAty register = Robolectric.buildActivity(RegisterAty.class).setup().get();
        TestSupport.click(register.findViewById(R.id.tv_agreement));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }
}
