/*
 * Measures a LinearLayout as a square whose side is the width it is offered, and lays its children
 * out inside that square.
 */
package yi.wenzhen.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 类描述：高度与宽度相同的 LinearLayout
 */
public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Both axes get the measured width as an EXACTLY spec, so a 400 px width spec with a 900
        // px height spec yields a 400 by 400 layout.
        int squareMeasureSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(squareMeasureSpec, squareMeasureSpec);
    }
}
