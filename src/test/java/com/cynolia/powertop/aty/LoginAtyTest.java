/*
 * Tests LoginAty against the test news server, registering a fresh phone number with TestSupport
 * before each login so that accounts never collide. The first test checks that a successful login
 * returns the user in the result intent and stores its token, id, name and portrait in
 * MyApplicaction and SharePUtils. The second checks that isback=false opens MainActivity instead.
 * The third checks the local input-check toasts and the server's message for a wrong password,
 * after which nothing is stored.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.entities.LoginEty;
import com.cynolia.powertop.utils.SharePUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAtyTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void registeredUserLogsInStoresTheUserAndReturnsIt() {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        TestSupport.submit(login, R.id.btn_login, phone, "secret1");
        // The login response arrives from a background call, so the test polls until the activity
        // finishes itself.
        TestSupport.waitFor(login::isFinishing);

        LoginEty.UserInfoBean user = (LoginEty.UserInfoBean) shadowOf(login).getResultIntent().getSerializableExtra("userInfo");
        assertEquals(phone, user.getUser_phone());
        MyApplicaction app = MyApplicaction.getController();
        assertEquals(user.getToken_value(), app.getToken());
        assertEquals(user.getUser_id(), app.getUser_id());
        assertEquals(user.getUser_id(), SharePUtils.getString(login, "userId"));
        assertEquals(user.getUser_name(), SharePUtils.getString(login, "userName"));
        assertEquals(user.getUser_portrait_url(), SharePUtils.getString(login, "headImg"));
        // the password goes over https in the body, and is not kept
        assertEquals("post https://api.newsportal.example/index.php/index/Index/login?", TestSupport.sent("/login"));
        assertEquals("", login.getSharedPreferences("pwoertop", 0).getString("password", ""));
    }

    @Test
    public void loginWithIsbackFalseOpensMain() {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAty.class).putExtra("isback", false);
        LoginAty login = Robolectric.buildActivity(LoginAty.class, intent).setup().get();
        TestSupport.submit(login, R.id.btn_login, phone, "secret2");
        // Here the screen opens MainActivity, so the test waits for the stored token rather than
        // for the activity to finish.
        TestSupport.waitFor(() -> MyApplicaction.getController().getToken() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badInputToastsAndAWrongPasswordShowsTheServersMessage() {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "right");
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        // The input checks toast straight away, with no network call, so no waiting is needed
        // between these submits.
        TestSupport.submit(login, R.id.btn_login, "", "x");
        assertEquals("请输入登录账号!", TestSupport.toast());
        // Ten digits fail the format check, as do eleven digits starting with 2 on the next
        // submit.
        TestSupport.submit(login, R.id.btn_login, "1391234567", "x");
        assertEquals("账号格式错误!", TestSupport.toast());
        TestSupport.submit(login, R.id.btn_login, "23912345678", "x");
        assertEquals("账号格式错误!", TestSupport.toast());
        // A password of only spaces counts as empty.
        TestSupport.submit(login, R.id.btn_login, "13912345678", "  ");
        assertEquals("请输入登录密码!", TestSupport.toast());
        TestSupport.submit(login, R.id.btn_login, phone, "wrong");
        // This toast text comes from the server's reply to the wrong password.
        TestSupport.waitFor(() -> "账号或密码错误".equals(TestSupport.toast()));
        assertFalse(login.isFinishing());
        // A failed login leaves neither a token in the application nor a user id in the
        // preferences.
        assertNull(MyApplicaction.getController().getToken());
        assertEquals("", SharePUtils.getString(login, "userId"));
    }
}
