package com.cynolia.powertop.mange;

import android.content.Context;

public class ScreenSize {

    /**
     * Converts dp to pixels for this screen, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
