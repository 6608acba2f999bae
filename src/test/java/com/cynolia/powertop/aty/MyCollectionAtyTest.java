package com.cynolia.powertop.aty;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.entities.CollectionListEty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionAtyTest {

    /** A new user; xUtils' @Event drops a click within 300 ms of the one before, so it waits first. */
    private static void login() throws InterruptedException {
        Thread.sleep(310);
        TestSupport.login("139" + String.valueOf(System.nanoTime()).substring(5, 13), "123456");
    }

    private static void await(Callable<Boolean> condition) {
        TestSupport.waitFor(() -> {
            TestSupport.advance(50);
            return condition.call();
        });
    }

    /** Calls collect or delCollect on the stand-in server with the logged-in user's token (test setup). */
    private static void server(String action, int listId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://api.newsapp.example/index.php/index/Import/" + action).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("list_id=" + listId + "&token=" + MyApplicaction.getController().getToken()).getBytes("UTF-8"));
        }
        connection.getInputStream().close();
    }

    private static ListView listOf(MyCollectionAty activity) {
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    private static int idAt(ListView list, int position) {
        return ((CollectionListEty.InfoBean) list.getItemAtPosition(position)).getList_id();
    }

    /** By the row's swipe menu button or by a long press, then the prompt's answer; returns the prompt's text. */
    private static String delete(FragmentActivity activity, ListView list, int row, boolean swipe, int answer) {
        View child = list.getChildAt(row);
        if (swipe) {
            ((ViewGroup) ((ViewGroup) child).getChildAt(1)).getChildAt(0).performClick();
        } else {
            float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            TestSupport.advance(1500);
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df")).getView();
        prompt.findViewById(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) prompt.findViewById(R.id.v_context)).getText().toString();
    }

    @Test
    public void listsCollectedArticlesCancelsBySwipeAndLongPressAndOpensOne() throws Exception {
        login();
        for (int id : new int[] {4, 8, 15}) {
            server("collect", id);
        }
        MyCollectionAty activity = Robolectric.buildActivity(MyCollectionAty.class).setup().get();
        ListView list = listOf(activity);
        assertEquals(3, list.getCount());
        assertEquals(15, idAt(list, 0));

        assertEquals("是否取消收藏", delete(activity, list, 0, true, R.id.btn_confirm));
        await(() -> list.getCount() == 2);
        assertEquals(8, idAt(list, 0));
        delete(activity, list, 0, false, R.id.btn_confirm);
        await(() -> list.getCount() == 1);
        assertEquals(4, idAt(list, 0));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsAty.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("list_id", -1));

        // the server cancelled them too
        ListView again = listOf(Robolectric.buildActivity(MyCollectionAty.class).setup().get());
        assertEquals(1, again.getCount());
        assertEquals(4, idAt(again, 0));
    }

    @Test
    public void theServersRefusalIsShownAndTheRowKept() throws Exception {
        login();
        server("collect", 8);
        MyCollectionAty activity = Robolectric.buildActivity(MyCollectionAty.class).setup().get();
        ListView list = listOf(activity);
        server("delCollect", 8);
        delete(activity, list, 0, true, R.id.btn_confirm);
        await(() -> ShadowToast.getLatestToast() != null && "未收藏该新闻".equals(((TextView)
                ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString()));
        assertEquals(1, list.getCount());
    }
}
