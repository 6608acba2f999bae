/*
 * Drives the search screen under Robolectric through typed and tag-picked searches, keyword
 * highlighting, paging, opening an article, and a keyword change while a page is still pending.
 * setUp empties the BrowseRecordEty table in search_db, so the history assertions read only what
 * the current test records. searchPower is the shared first step: it types 电力, fires the search
 * action and returns once the results list has an adapter. The tests then move time with
 * TestSupport.advance before reading rows, because rows exist only after layout.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchNewsAtyTest {

    @Before
    public void setUp() throws DbException {
        TestSupport.server();
        // xUtils keeps its open search_db across the tests of one JVM: start without earlier tests' history
        x.getDb(new DbManager.DaoConfig().setDbName("search_db").setDbVersion(1)).delete(BrowseRecordEty.class);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
     * scroll to the position and advance time before calling this.
     */
    private static TextView title(RecyclerView list, int position) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title);
    }

    private static void assertTitlesMatch(RecyclerView list, String keyword) {
        // getChildCount covers only the rows currently attached, not every adapter item, so this
        // checks what is on screen. Rows with no tv_title view, such as the footer holding
        // tv_hint, are skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                assertTrue(title.getText().toString(), title.getText().toString().contains(keyword));
            }
        }
    }

    /** Opens the search screen, searches 电力 as typed, and waits for the results list. */
    private static SearchNewsAty searchPower() {
        SearchNewsAty activity = Robolectric.buildActivity(SearchNewsAty.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.edt_keywork);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        edit.setText("电力");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key, so
        // the activity's editor-action handling starts the query.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    @Test
    public void typedKeywordListsColouredMatchesLoadsMoreAndOpensTheArticle() {
        SearchNewsAty activity = searchPower();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        TestSupport.advance(100);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The first page fills the adapter with 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTitlesMatch(list, "电力");

        // the keyword is coloured where it stands in the title
        Spanned text = (Spanned) title(list, 0).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertTrue(spans.length > 0);
        // The span must cover exactly the keyword. For a title "国家电力网", indexOf gives 2, so the
        // span runs from 2 to 4: the two characters of 电力.
        int at = text.toString().indexOf("电力");
        assertEquals(at, text.getSpanStart(spans[0]));
        assertEquals(at + 2, text.getSpanEnd(spans[0]));
        assertEquals(activity.getResources().getColor(R.color.dark_blue), spans[0].getForegroundColor());

        // scrolling to the last row loads page 2; a short page ends the list
        list.scrollToPosition(9);
        TestSupport.advance(100);
        // More than 11 rows means the second page has been appended after the first 10.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 11);
        TestSupport.advance(100);
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        TestSupport.advance(100);
        // The last adapter position is the footer row, whose tv_hint carries the end-of-list text.
        TextView hint = (TextView) list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_hint);
        assertEquals("数据已全部加载!", hint.getText().toString());
        assertTitlesMatch(list, "电力");

        // a tap records the visit and opens that article
        list.scrollToPosition(0);
        TestSupport.advance(100);
        // The title is captured before the click because the history record must carry the same
        // text.
        String shown = title(list, 0).getText().toString();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsAty.class.getName(), next.getComponent().getClassName());
        // Opening the article also finishes the search screen.
        assertTrue(activity.isFinishing());
        // GetRecord(1).get(0) is read as the newest record, the one this click stored.
        BrowseRecordEty record = new NewsDbUtils(activity).GetRecord(1).get(0);
        assertEquals(shown, record.getNewstitle());
        // The record keeps the id as a string while the intent carries it as the int extra
        // list_id, so the int is turned back into text to compare.
        assertEquals(record.getNewsid(), String.valueOf(next.getIntExtra("list_id", -1)));
    }

    @Test
    public void tagsShowBlankInputToastsAndATappedTagSearches() {
        SearchNewsAty activity = Robolectric.buildActivity(SearchNewsAty.class).setup().get();
        final TagFlowLayout tags = (TagFlowLayout) activity.findViewById(R.id.flowlayout);
        TestSupport.waitFor(() -> tags.getChildCount() > 0);
        // Seven tags are expected, with 电力 first.
        assertEquals(7, tags.getChildCount());
        assertEquals("电力", ((TextView) tags.getChildAt(0)).getText().toString());

        EditText edit = (EditText) activity.findViewById(R.id.edt_keywork);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Spaces alone count as no keyword: the search only shows a toast, and even 500 ms later
        // no adapter is attached.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词搜索", TestSupport.toast());
        TestSupport.advance(500);
        assertNull(list.getAdapter());

        // Tapping a tag copies its text into the field and searches it, so the results must match
        // that tag's keyword.
        TextView tag = (TextView) tags.getChildAt(1);
        String keyword = tag.getText().toString();
        tag.performClick();
        assertEquals(keyword, edit.getText().toString());
        TestSupport.waitFor(() -> list.getAdapter() != null);
        TestSupport.advance(100);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTitlesMatch(list, keyword);

        // clearing the field hides the results
        edit.setText("");
        // Emptying the field hides the list at once, with no search action sent.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aNewSearchDropsThePageStillComingForTheOldKeyword() {
        SearchNewsAty activity = searchPower();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        EditText edit = (EditText) activity.findViewById(R.id.edt_keywork);
        // the list reached its end: page 2 of 电力 is asked for, then 电网 is searched before it comes
        activity.startloadmore();
        // The startloadmore call just before asks for page 2 of 电力 without scrolling, so that
        // request is still pending when 电网 is searched.
        edit.setText("电网");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A fixed one-second wall-clock wait is used instead of a condition. The check is that the
        // late 电力 page never lands, so the wait only gives it time to arrive if it were going to.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        // Five rows is the 电网 result alone; rows from the old page would raise the count.
        assertEquals(5, list.getAdapter().getItemCount());
        activity.startloadmore();
        // The next load-more must ask for page 2 of 电网, so paging restarted with the new keyword
        // instead of going on from the dropped 电力 page. The recorded request text serves as the
        // assertion message.
        assertTrue(TestSupport.sent("searchList"), TestSupport.sent("searchList").endsWith("?keywords=电网&page=2&"));
    }
}
