/*
 * Drives the system-message screen. After login it loads three notices from the server, deletes
 * two through the confirmation dialog, opens the remaining one in MeassageDetailsAty and checks
 * that each request went over https. The title helper reads notification_title from the adapter
 * item, so the order checks do not depend on row views. The other tests cover cancelling the
 * dialog, the logged-out case where no adapter is set, and a pull-to-refresh after the notices
 * were removed directly on the server.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageAtyTest {

    /**
     * Casts to SystemMessageEty.InfoBean; any other item type in the adapter fails with
     * ClassCastException.
     */
    private static String title(ListView list, int position) {
        return ((SystemMessageEty.InfoBean) list.getItemAtPosition(position)).getNotification_title();
    }

    @Test
    public void listsNoticesDeletesBySwipeAndLongPressAndOpensDetails() {
        TestSupport.login();
        MyMessageAty activity = Robolectric.buildActivity(MyMessageAty.class).setup().get();
        ListView list = TestSupport.listOf(activity);
        // The server is expected to return exactly three notices in a fixed order, which the later
        // title checks after each deletion rely on.
        assertEquals(3, list.getCount());
        assertEquals("系统升级通知", title(list, 0));

        assertEquals("是否删除消息", TestSupport.delete(activity, list, 0, true, R.id.btn_confirm));
        TestSupport.await(() -> list.getCount() == 2);
        assertEquals("新版本上线", title(list, 0));
        // Same deletion as above but with false as the fourth argument; again the count is polled
        // because removal waits for the server's reply.
        TestSupport.delete(activity, list, 0, false, R.id.btn_confirm);
        TestSupport.await(() -> list.getCount() == 1);
        assertEquals("欢迎使用电力头条", title(list, 0));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The details screen is built from the very intent the list started, so the chosen notice
        // reaches it only through that intent.
        MeassageDetailsAty details = Robolectric.buildActivity(MeassageDetailsAty.class, open).setup().get();
        TextView contentTitle = details.findViewById(R.id.tv_content_title);
        // The detail fields are filled after a network reply, so the test waits for a non-empty
        // title before reading the date and content.
        TestSupport.await(() -> contentTitle.getText().length() > 0);
        assertEquals("欢迎使用电力头条", contentTitle.getText().toString());
        assertEquals("2024-06-01 09:00", ((TextView) details.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("感谢您使用电力头条，这里有电力人自己的新闻资讯。",
                ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
        // the token goes to the server over https only
        assertTrue(TestSupport.sent("/notification?").startsWith("get https://"));
        // Each sent result starts with the method and URL of the matching request, so the prefix
        // check covers both the verb and the scheme.
        assertTrue(TestSupport.sent("/delNotification?").startsWith("post https://"));
        assertTrue(TestSupport.sent("/noticeInfo?").startsWith("get https://"));

        // the server deleted them too: a new visit lists only the one left
        ListView again = TestSupport.listOf(Robolectric.buildActivity(MyMessageAty.class).setup().get());
        // A new activity reloads from the server, so one row proves that both deletions were
        // applied there.
        assertEquals(1, again.getCount());
        assertEquals("欢迎使用电力头条", title(again, 0));
    }

    @Test
    public void cancelKeepsTheNoticeAndLoggedOutShowsTheServersMessage() {
        TestSupport.login();
        MyMessageAty activity = Robolectric.buildActivity(MyMessageAty.class).setup().get();
        ListView list = TestSupport.listOf(activity);
        // Pressing btn_cancel for rows 0 and 1 must delete nothing.
        TestSupport.delete(activity, list, 0, true, R.id.btn_cancel);
        TestSupport.delete(activity, list, 1, false, R.id.btn_cancel);
        // Gives any delete sent by mistake time to finish before the counts are read.
        TestSupport.advance(500);
        assertEquals(3, list.getCount());
        // The second count comes from a freshly built screen, so it checks that the server also
        // kept all three.
        assertEquals(3, TestSupport.listOf(Robolectric.buildActivity(MyMessageAty.class).setup().get()).getCount());

        // With the token cleared the load fails; the test expects the toast and a list with no
        // adapter at all, not an empty one.
        MyApplicaction.getController().setToken(null);
        MyMessageAty loggedOut = Robolectric.buildActivity(MyMessageAty.class).setup().get();
        TestSupport.await(() -> "请先登录".equals(TestSupport.toast()));
        assertNull(((ListView) loggedOut.findViewById(R.id.listview)).getAdapter());
    }

    @Test
    public void aRefreshAfterTheNoticesWereDeletedElsewhereEmptiesTheList() {
        TestSupport.login();
        MyMessageAty activity = Robolectric.buildActivity(MyMessageAty.class).setup().get();
        ListView list = TestSupport.listOf(activity);
        // Deletes every notice directly on the server by each row's notification_id, which leaves
        // the open screen's list stale until it is refreshed.
        for (int i = 0; i < list.getCount(); i++) {
            TestSupport.call("index/Import/delNotification", "notification_id="
                    + ((SystemMessageEty.InfoBean) list.getItemAtPosition(i)).getNotification_id()
                    + "&token=" + MyApplicaction.getController().getToken());
        }
        // The pull must reload and replace the list's contents, so the count drops to zero.
        TestSupport.pull(activity.findViewById(R.id.ultra_ptr_frame));
        TestSupport.await(() -> list.getCount() == 0);
    }
}
