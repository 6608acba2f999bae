/*
 * Builds both children in code, so it behaves the same from a layout file or from new; showLoading
 * only turns them back on.
 */
package com.cynolia.powertop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面加载时盖在内容上的提示：转圈加“加载中...”。调用方用 setVisibility 收起。
 */
public class LoadingFlashView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView tv_loading;

    /**
     * Passes null attrs so both constructors share one setup.
     */
    public LoadingFlashView(Context context) {
        this(context, null);
    }

    public LoadingFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical and centred: the spinner sits above the text, both in the middle of the view.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        tv_loading = new TextView(context);
        tv_loading.setText("加载中...");
        addView(progressBar);
        addView(tv_loading);
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        tv_loading.setVisibility(VISIBLE);
    }
}
