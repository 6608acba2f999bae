package com.cynolia.powertop.aty;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

    public static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Registers the phone on the stand-in server, as a user who signed up earlier. */
    public static void register(String phone, String pwd) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://api.newsportal.example/index.php/index/Index/register").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("user_name=" + phone + "&pwd=" + pwd).getBytes("UTF-8"));
            }
            connection.getInputStream().close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a view bound with xUtils' @Event, which drops a click coming within 300 ms (real time) of the last one. */
    public static void click(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** The text of the latest toast: T.show puts it in layout_toast's tv_msg. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    private static void submit(LoginAty login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.edt_user)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(pwd);
        click(login.findViewById(R.id.btn_login));
    }

    @Test
    public void registeredUserLogsInStoresTheUserAndReturnsIt() {
        String phone = newPhone();
        register(phone, "secret1");
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        submit(login, phone, "secret1");
        TestSupport.waitFor(login::isFinishing);

        LoginEty.UserInfoBean user = (LoginEty.UserInfoBean) shadowOf(login).getResultIntent().getSerializableExtra("userInfo");
        assertEquals(phone, user.getUser_phone());
        MyApplicaction app = MyApplicaction.getController();
        assertEquals(user.getToken_value(), app.getToken());
        assertEquals(user.getUser_id(), app.getUser_id());
        assertEquals(user.getUser_id(), SharePUtils.getString(login, "userId"));
        assertEquals(user.getUser_name(), SharePUtils.getString(login, "userName"));
        assertEquals(user.getUser_portrait_url(), SharePUtils.getString(login, "headImg"));
        assertEquals("secret1", login.getSharedPreferences("pwoertop", 0).getString("password", ""));
    }

    @Test
    public void loginWithIsbackFalseOpensMain() {
        String phone = newPhone();
        register(phone, "secret2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAty.class).putExtra("isback", false);
        LoginAty login = Robolectric.buildActivity(LoginAty.class, intent).setup().get();
        submit(login, phone, "secret2");
        TestSupport.waitFor(() -> MyApplicaction.getController().getToken() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badInputToastsAndAWrongPasswordShowsTheServersMessage() {
        String phone = newPhone();
        register(phone, "right");
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        submit(login, "", "x");
        assertEquals("请输入登录账号!", toast());
        submit(login, "1391234567", "x");
        assertEquals("账号格式错误!", toast());
        submit(login, "23912345678", "x");
        assertEquals("账号格式错误!", toast());
        submit(login, "13912345678", "  ");
        assertEquals("请输入登录密码!", toast());
        submit(login, phone, "wrong");
        TestSupport.waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(MyApplicaction.getController().getToken());
        assertEquals("", SharePUtils.getString(login, "userId"));
    }
}
