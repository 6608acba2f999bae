/*
 * Reserves room under each row and draws the line in onDraw, which paints beneath the rows
 * themselves.
 */
package com.cynolia.powertop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每行下方一条 1px 的细线，再加 space（dp）的间距。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint = new Paint();

    public SpacesItemDecoration(Context context, int space) {
        // dp to px, rounded: 10 dp at density 3 gives 30.5, stored as 30.
        this.space = (int) (space * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is space plus 1 px, and that last pixel holds the line.
        outRect.set(0, 0, 0, space + 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line sits at the bottom of the gap: with a row ending at 200 and space 30, it
            // fills 230 to 231.
            int top = child.getBottom() + space;
            c.drawRect(left, top, right, top + 1, paint);
        }
    }
}
