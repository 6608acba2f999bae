package com.cynolia.powertop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.powertop.aty.LoginAty;
import com.cynolia.powertop.utils.SharePUtils;

import org.robolectric.Robolectric;
import org.xutils.HttpManager;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import newsserver.NewsServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in news server, logging in, waiting for xUtils' background calls, and reading screens. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in news server (once per JVM) and records this test's requests (see net). */
    public static void server() {
        NewsServer.ensureStarted();
        net();
    }

    /** The app's requests through xUtils in this test, each as its call, URL and query: "get https://host/path?a=1&". */
    public static final List<String> sent = new CopyOnWriteArrayList<>();
    private static HttpManager http;
    private static Application netApp;
    private static String[] offline;

    /** From now until this test ends, records the app's requests in sent and fails those whose URL holds one of the parts, as with no network. */
    public static void net(String... parts) {
        if (http == null) {
            http = x.http();
            x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(), new Class<?>[]{HttpManager.class}, (proxy, method, args) -> {
                for (Object arg : args) {
                    if (arg instanceof RequestParams && RuntimeEnvironment.getApplication() == netApp) {
                        RequestParams params = (RequestParams) arg;
                        StringBuilder query = new StringBuilder();
                        for (KeyValue kv : params.getQueryStringParams()) {
                            query.append(kv.key).append('=').append(kv.getValueStrOrEmpty()).append('&');
                        }
                        sent.add(method.getName() + " " + params.getUri() + "?" + query);
                        for (String part : offline) {
                            if (params.getUri().contains(part)) {
                                params.setUri("http://localhost:9/");
                            }
                        }
                    }
                }
                return method.invoke(http, args);
            }));
        }
        netApp = RuntimeEnvironment.getApplication();
        offline = parts;
        sent.clear();
    }

    /** The last request this test sent to a URL holding the part ("" if none). */
    public static String sent(String part) {
        String last = "";
        for (String request : sent) {
            if (request.contains(part)) {
                last = request;
            }
        }
        return last;
    }

    /** A new phone number (139 and eight digits) for a user no test has registered. */
    public static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Posts the form to the stand-in server's path after index.php/, as another device would (test setup). */
    public static void call(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://api.newsportal.example/index.php/" + path).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            connection.getInputStream().close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the phone on the stand-in server, as a user who signed up earlier (test setup). */
    public static void register(String phone, String pwd) {
        call("index/Index/register", "user_name=" + phone + "&pwd=" + pwd);
    }

    /** Types the phone and password into the screen's edt_user and edt_pwd, then clicks the button. */
    public static void submit(Activity screen, int button, String phone, String pwd) {
        ((EditText) screen.findViewById(R.id.edt_user)).setText(phone);
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText(pwd);
        click(screen.findViewById(button));
    }

    /** Registers the phone (test setup), then logs in through LoginAty. */
    public static void login(String phone, String pwd) {
        server();
        register(phone, pwd);
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        submit(login, R.id.btn_login, phone, pwd);
        waitFor(() -> MyApplicaction.getController().getToken() != null);
    }

    /** Logs in a new user (password 123456). */
    public static void login() {
        login(newPhone(), "123456");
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

    /** The latest toast's text: T.show's (layout_toast's tv_msg) or a plain Toast.makeText's; null if none. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView msg = view == null ? null : (TextView) view.findViewById(R.id.tv_msg);
        return msg != null ? msg.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Stores the selected channels (none unselected) and the accepted privacy prompt, as a returning user has. */
    public static void channels(String selected) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("explore_title_selected", selected).putString("explore_title_unselected", "[]").commit();
        SharePUtils.put(context, "privacyTag", "1");
    }

    /** Clicks MainActivity's bottom tab and returns the view of its fragment of that type. */
    public static View tab(MainActivity main, int radio, Class<? extends Fragment> type) {
        main.findViewById(radio).performClick();
        advance(200);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Scrolls the list to the row and returns its view once laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            advance(20);
        }
        assertNotNull("row " + position + " laid out", list.findViewHolderForAdapterPosition(position));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its last row and returns that row's load-more hint, or null while it shows none. */
    public static String footer(RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(last);
        TextView hint = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tv_hint);
        return hint == null ? null : hint.getText().toString();
    }

    /** Pulls the pull-to-refresh frame down and lets go, a while after the last refresh. */
    public static void pull(View frame) {
        advance(1000);
        long t = SystemClock.uptimeMillis();
        for (int y = 20; y <= 420; y += 20) {
            int action = y == 20 ? MotionEvent.ACTION_DOWN : y == 420 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, y, 0));
        }
    }

    /** The screen's R.id.listview, once its adapter is set and all its rows are laid out. */
    public static ListView listOf(Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    /**
     * Asks to delete the row by the button of its swipe menu (which the row holds beside its content) or by
     * holding it past the long-press timeout, then answers the prompt; returns the prompt's text.
     */
    public static String delete(FragmentActivity activity, ListView list, int row, boolean swipe, int answer) {
        View child = list.getChildAt(row);
        if (swipe) {
            ((ViewGroup) ((ViewGroup) child).getChildAt(1)).getChildAt(0).performClick();
        } else {
            float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            advance(1500);
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df")).getView();
        prompt.findViewById(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text(prompt, R.id.v_context);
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

    /** Like waitFor, but also moves the looper clock 50 ms on each round (for delays the code posts). */
    public static void await(Callable<Boolean> condition) {
        waitFor(() -> {
            advance(50);
            return condition.call();
        });
    }
}
