/*
 * Exercises the collection screen against the server from end to end. Articles are collected
 * through the server helper with the logged-in token, then the screen is built and its ListView is
 * checked for order, cancellation, opening and refresh. Rows are read back through idAt, which
 * casts each adapter item to CollectionListEty.InfoBean, so assertions compare list_id values and
 * not view text. Each test logs in first because server reads the token from the controller.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.widget.ListView;

import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.entities.CollectionListEty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionAtyTest {

    /** Calls collect or delCollect on the stand-in server with the logged-in user's token (test setup). */
    private static void server(String action, int listId) {
        TestSupport.call("index/Import/" + action, "list_id=" + listId + "&token=" + MyApplicaction.getController().getToken());
    }

    /**
     * Casts the adapter item at position, so it throws ClassCastException if the adapter ever
     * holds another item type.
     */
    private static int idAt(ListView list, int position) {
        return ((CollectionListEty.InfoBean) list.getItemAtPosition(position)).getList_id();
    }

    @Test
    public void listsCollectedArticlesCancelsBySwipeAndLongPressAndOpensOne() {
        TestSupport.login();
        for (int id : new int[] {4, 8, 15}) {
            server("collect", id);
        }
        MyCollectionAty activity = Robolectric.buildActivity(MyCollectionAty.class).setup().get();
        ListView list = TestSupport.listOf(activity);
        assertEquals(3, list.getCount());
        // Ids 4, 8 and 15 were collected in that order and 15 is at the top, so the list is
        // expected newest-first; after row 0 is removed twice, 8 and then 4 move up.
        assertEquals(15, idAt(list, 0));

        assertEquals("是否取消收藏", TestSupport.delete(activity, list, 0, true, R.id.btn_confirm));
        // Removal finishes only after the server replies, so the count is polled instead of read
        // right after the confirm click.
        TestSupport.await(() -> list.getCount() == 2);
        assertEquals(8, idAt(list, 0));
        // Same removal as above, but with false as the fourth argument, so both ways of asking for
        // it are exercised.
        TestSupport.delete(activity, list, 0, false, R.id.btn_confirm);
        TestSupport.await(() -> list.getCount() == 1);
        assertEquals(4, idAt(list, 0));

        // Only id 4 remains, so clicking position 0 must start NewsDetailsAty with 4 as the
        // list_id extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsAty.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("list_id", -1));

        // the server cancelled them too
        ListView again = TestSupport.listOf(Robolectric.buildActivity(MyCollectionAty.class).setup().get());
        // A fresh activity reloads from the server, so a single row here proves the two
        // cancellations reached the server and did not only change the adapter.
        assertEquals(1, again.getCount());
        assertEquals(4, idAt(again, 0));
    }

    @Test
    public void theServersRefusalIsShownAndTheRowKept() {
        TestSupport.login();
        server("collect", 8);
        MyCollectionAty activity = Robolectric.buildActivity(MyCollectionAty.class).setup().get();
        ListView list = TestSupport.listOf(activity);
        // Removing 8 on the server after the list loaded makes the screen's own cancel request
        // fail, so the row must stay and the server's message must appear as a toast.
        server("delCollect", 8);
        TestSupport.delete(activity, list, 0, true, R.id.btn_confirm);
        TestSupport.await(() -> "未收藏该新闻".equals(TestSupport.toast()));
        assertEquals(1, list.getCount());
    }

    @Test
    public void aRefreshAfterTheCollectionWasEmptiedElsewhereEmptiesTheList() {
        TestSupport.login();
        server("collect", 8);
        MyCollectionAty activity = Robolectric.buildActivity(MyCollectionAty.class).setup().get();
        ListView list = TestSupport.listOf(activity);
        assertEquals(1, list.getCount());
        server("delCollect", 8);
        // The pull on the ptr frame triggers a reload; since 8 was removed on the server, the list
        // must empty and not keep the stale row.
        TestSupport.pull(activity.findViewById(R.id.ultra_ptr_frame));
        TestSupport.await(() -> list.getCount() == 0);
    }
}
