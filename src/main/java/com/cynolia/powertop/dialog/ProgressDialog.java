/*
 * Builds a progress dialog in code with a spinner and one line of text. ShowDialog creates a new
 * Dialog each time it is called, and DisMiss closes only the one created most recently.
 */
package com.cynolia.powertop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框：一个转圈和一行提示文字。ShowDialog 显示，DisMiss 关闭（可重复调用）。
 */
public class ProgressDialog {

    private Dialog dialog;

    public void ShowDialog(Context context, String msg) {
        // 16dp converted to pixels; at density 3.0 that is 48 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView tv_msg = new TextView(context);
        tv_msg.setPadding(padding, 0, 0, 0);
        tv_msg.setText(msg);
        layout.addView(tv_msg);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Touches outside do not close it, but the Dialog remains cancelable, so the back key
        // still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void DisMiss() {
        // The null check covers a DisMiss that runs before any ShowDialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
