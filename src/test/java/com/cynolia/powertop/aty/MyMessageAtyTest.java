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
import com.cynolia.powertop.entities.SystemMessageEty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageAtyTest {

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

    private static ListView listOf(MyMessageAty activity) {
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    private static String title(ListView list, int position) {
        return ((SystemMessageEty.InfoBean) list.getItemAtPosition(position)).getNotification_title();
    }

    /**
     * Asks to delete the row by the button of its swipe menu (which the row holds beside its content) or by
     * holding it past the long-press timeout, then answers the prompt; returns the prompt's text.
     */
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
    public void listsNoticesDeletesBySwipeAndLongPressAndOpensDetails() throws Exception {
        login();
        MyMessageAty activity = Robolectric.buildActivity(MyMessageAty.class).setup().get();
        ListView list = listOf(activity);
        assertEquals(3, list.getCount());
        assertEquals("系统升级通知", title(list, 0));

        assertEquals("是否删除消息", delete(activity, list, 0, true, R.id.btn_confirm));
        await(() -> list.getCount() == 2);
        assertEquals("新版本上线", title(list, 0));
        delete(activity, list, 0, false, R.id.btn_confirm);
        await(() -> list.getCount() == 1);
        assertEquals("欢迎使用电力头条", title(list, 0));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        MeassageDetailsAty details = Robolectric.buildActivity(MeassageDetailsAty.class, open).setup().get();
        TextView contentTitle = details.findViewById(R.id.tv_content_title);
        await(() -> contentTitle.getText().length() > 0);
        assertEquals("欢迎使用电力头条", contentTitle.getText().toString());
        assertEquals("2024-06-01 09:00", ((TextView) details.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("感谢您使用电力头条，这里有电力人自己的新闻资讯。",
                ((TextView) details.findViewById(R.id.tv_content)).getText().toString());

        // the server deleted them too: a new visit lists only the one left
        ListView again = listOf(Robolectric.buildActivity(MyMessageAty.class).setup().get());
        assertEquals(1, again.getCount());
        assertEquals("欢迎使用电力头条", title(again, 0));
    }

    @Test
    public void cancelKeepsTheNoticeAndLoggedOutShowsTheServersMessage() throws Exception {
        login();
        MyMessageAty activity = Robolectric.buildActivity(MyMessageAty.class).setup().get();
        ListView list = listOf(activity);
        delete(activity, list, 0, true, R.id.btn_cancel);
        delete(activity, list, 1, false, R.id.btn_cancel);
        TestSupport.advance(500);
        assertEquals(3, list.getCount());
        assertEquals(3, listOf(Robolectric.buildActivity(MyMessageAty.class).setup().get()).getCount());

        MyApplicaction.getController().setToken(null);
        MyMessageAty loggedOut = Robolectric.buildActivity(MyMessageAty.class).setup().get();
        await(() -> ShadowToast.getLatestToast() != null && "请先登录".equals(((TextView)
                ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString()));
        assertNull(((ListView) loggedOut.findViewById(R.id.listview)).getAdapter());
    }
}
