/*
 * Tests password recovery. LoginAty's btn_back starts RetrievepasswordAty for a result; a
 * successful reset finishes it and returns the phone and the new password, which login fills into
 * its fields and then uses to log in. A badly formatted phone is refused locally, and an
 * unregistered phone shows the server's message with the screen left open.
 */
package com.cynolia.powertop.aty;

import android.widget.EditText;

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
public class RetrievepasswordAtyTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void newPasswordRefillsLoginAndLogsIn() {
        String phone = TestSupport.newPhone();
        // The account is registered with a different password first, so the later login with
        // renewed can only succeed after the reset.
        TestSupport.register(phone, "forgotten");
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        TestSupport.click(login.findViewById(R.id.btn_back));
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RetrievepasswordAty.class.getName(), started.intent.getComponent().getClassName());

        RetrievepasswordAty retrieve = Robolectric.buildActivity(RetrievepasswordAty.class, started.intent).setup().get();
        TestSupport.submit(retrieve, R.id.btn_submit, phone, "renewed");
        TestSupport.waitFor(retrieve::isFinishing);
        // The result is passed back by hand, and login must copy the phone and new password into
        // its EditTexts.
        shadowOf(login).receiveResult(started.intent, shadowOf(retrieve).getResultCode(), shadowOf(retrieve).getResultIntent());
        assertEquals(phone, ((EditText) login.findViewById(R.id.edt_user)).getText().toString());
        assertEquals("renewed", ((EditText) login.findViewById(R.id.edt_pwd)).getText().toString());
        // Logging in with the filled values must succeed, which proves the server stored the new
        // password.
        TestSupport.click(login.findViewById(R.id.btn_login));
        TestSupport.waitFor(login::isFinishing);
        assertEquals(phone, MyApplicaction.getController().getUserInfoBean().getUser_phone());
    }

    @Test
    public void unknownPhoneShowsTheServersMessage() {
        RetrievepasswordAty retrieve = Robolectric.buildActivity(RetrievepasswordAty.class).setup().get();
        // A five-digit number fails the format check and its toast is read at once; a new phone
        // then passes that check but is unknown to the server.
        TestSupport.submit(retrieve, R.id.btn_submit, "12345", "whatever");
        assertEquals("账号格式错误!", TestSupport.toast());
        TestSupport.submit(retrieve, R.id.btn_submit, TestSupport.newPhone(), "whatever");
        TestSupport.waitFor(() -> "该手机号未注册".equals(TestSupport.toast()));
        assertFalse(retrieve.isFinishing());
    }
}
