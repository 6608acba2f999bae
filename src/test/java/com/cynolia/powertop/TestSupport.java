package com.cynolia.powertop;

import android.os.Looper;

import android.widget.EditText;

import com.cynolia.powertop.aty.LoginAty;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import java.util.concurrent.Callable;

import newsserver.NewsServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in news server, and waiting for xUtils' background calls to come back. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void server() {
        NewsServer.ensureStarted();
    }

    /** Registers the phone on the stand-in server (test setup), then logs in through LoginAty. */
    public static void login(String phone, String pwd) {
        server();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://api.newsportal.example/index.php/index/Index/register").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("user_name=" + phone + "&pwd=" + URLEncoder.encode(pwd, "UTF-8")).getBytes("UTF-8"));
            }
            connection.getInputStream().close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_user)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> MyApplicaction.getController().getToken() != null);
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
