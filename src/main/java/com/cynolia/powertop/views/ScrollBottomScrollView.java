/*
 * After each scroll step it checks whether it can still scroll down, and calls the listener when
 * it cannot.
 */
package com.cynolia.powertop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

/**
 * 滚动到底部时通知监听者的 ScrollView。
 */
public class ScrollBottomScrollView extends NestedScrollView {

    private ScrollBottomListener scrollBottomListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is set only once the related list has loaded.
        if (scrollBottomListener != null && !canScrollVertically(1)) {
            scrollBottomListener.scrollBottom();
        }
    }

    /**
     * Null turns the callback off.
     */
    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    public interface ScrollBottomListener {
        void scrollBottom();
    }
}
