/*
 * Reserves a strip of mDivider pixels at the right and bottom of each cell and paints those strips
 * in one colour.
 */
package yi.wenzhen.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of dividerPx below and to the right of every cell of a grid.
 */
public class GridDivider extends RecyclerView.ItemDecoration {

    private int mDivider;
    private Paint mPaint;

    public GridDivider(Context context, int dividerPx, int color) {
        mDivider = dividerPx;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right and bottom get space, so the first row has no line above it and the first
        // column none on its left.
        outRect.set(0, 0, mDivider, mDivider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so only cells on screen get lines.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // The bottom strip runs on to right + mDivider to fill the corner square. With a cell
            // spanning 0..100 and a 2px divider, it covers x 0..102 and y 100..102.
            c.drawRect(left, bottom, right + mDivider, bottom + mDivider, mPaint);
            c.drawRect(right, top, right + mDivider, bottom, mPaint);
        }
    }
}
