/* Stand-in for the com.lcodecore.tkrefreshlayout library (not served): a decorative refresh
   header that draws a curved band. */
package com.lcodecore.tkrefreshlayout.header.bezierlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Draws one still grey curve, unlike the library's header, which animates with the pull.
 */
public class BezierLayout extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public BezierLayout(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h / 2f);
        mPath.quadTo(w / 2f, h, 0, h / 2f);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
