/* Stand-in for the com.weigan.loopview library (not served): a wheel picker drawing its items
   around the selected one. Dragging moves the wheel by whole rows; on release it settles and tells
   the listener the new index. */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are drawn flat and a release settles at once on the nearest row, unlike the library, which
 * curves the rows and lets a fling keep the wheel turning.
 */
public class LoopView extends View {

    private static final int VISIBLE_ROWS = 7;

    private final List<String> mItems = new ArrayList<>();
    private boolean mLoop = true;
    private int mSelected;
    private OnItemSelectedListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight;
    private float mDownY;
    private float mOffset;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRowHeight = textSize * 2.2f;
    }

    public void setItems(List<String> items) {
        mItems.clear();
        for (Object item : items) {
            mItems.add(String.valueOf(item));
        }
        mSelected = clamp(mSelected);
        invalidate();
    }

    /** Index shown when the wheel opens; out-of-range values (e.g. -1) are clamped. */
    public void setInitPosition(int position) {
        mSelected = clamp(position);
        invalidate();
    }

    public void setNotLoop() {
        mLoop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Turns the wheel to the index and settles there, as a drag would: the listener is told. */
    public void setCurrentPosition(int position) {
        mSelected = clamp(position);
        mOffset = 0;
        invalidate();
        if (mListener != null && !mItems.isEmpty()) {
            mListener.onItemSelected(mSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = event.getY() - mDownY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int rows = Math.round(-mOffset / mRowHeight);
                int target = mSelected + rows;
                if (mLoop && !mItems.isEmpty()) {
                    target = ((target % mItems.size()) + mItems.size()) % mItems.size();
                }
                // The listener is told here, inside the touch event, unlike the library, which
                // tells it only after the wheel has stopped moving.
                setCurrentPosition(target);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mRowHeight * VISIBLE_ROWS), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int shift = Math.round(mOffset / mRowHeight);
        float rest = mOffset - shift * mRowHeight;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelected - shift + i;
            if (mLoop) {
                index = ((index % mItems.size()) + mItems.size()) % mItems.size();
            } else if (index < 0 || index >= mItems.size()) {
                continue;
            }
            float rowCenter = centerY + i * mRowHeight + rest;
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float baseline = rowCenter - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mItems.get(index), centerX, baseline, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - mRowHeight / 2, getWidth(), centerY - mRowHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mRowHeight / 2, getWidth(), centerY + mRowHeight / 2, mPaint);
    }

    private int clamp(int position) {
        if (position < 0 || mItems.isEmpty()) {
            return 0;
        }
        return Math.min(position, mItems.size() - 1);
    }
}
