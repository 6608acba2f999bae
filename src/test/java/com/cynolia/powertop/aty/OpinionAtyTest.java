/*
 * Checks the feedback screen's submit rules: empty and whitespace-only text are refused with a
 * toast and the screen stays open, while real text is sent and the screen finishes after the
 * server replies, with the reply's message shown as a toast.
 */
package com.cynolia.powertop.aty;

import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OpinionAtyTest {

    @Test
    public void emptyOrBlankIsRefusedAndTextReachesTheServerAndCloses() {
        TestSupport.server();
        final OpinionAty activity = Robolectric.buildActivity(OpinionAty.class).setup().get();
        assertEquals("意见反馈", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        EditText content = activity.findViewById(R.id.edt_content);
        for (String text : new String[] {"", "   "}) {
            content.setText(text);
            // Toasts are reset each round, so the assertion sees this click's toast and not the
            // one left by the previous text.
            ShadowToast.reset();
            TestSupport.click(activity.findViewById(R.id.btn_submit));
            assertEquals("请输入反馈的内容", TestSupport.toast());
            assertFalse(activity.isFinishing());
        }

        content.setText("希望增加夜间模式");
        TestSupport.click(activity.findViewById(R.id.btn_submit));
        // Finishing happens only after the reply arrives, so the test polls isFinishing instead of
        // checking right after the click.
        TestSupport.waitFor(activity::isFinishing);
        // the server's answer, given only when the contents reached it
        assertEquals("反馈成功", TestSupport.toast());
    }
}
