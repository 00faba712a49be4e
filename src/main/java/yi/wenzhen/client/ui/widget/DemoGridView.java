/*
 * A `GridView` that measures itself tall enough to show all of its rows, so it can sit inside a
 * scrolling parent without scrolling on its own. Touch dispatch just defers to `GridView`.
 */
package yi.wenzhen.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DemoGridView extends GridView {

    public DemoGridView(Context context) {
        super(context);
    }

    public DemoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // 展开全部行，以便嵌入可滚动的父布局中
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A `MeasureSpec` keeps its mode in the top two bits, so `Integer.MAX_VALUE >> 2` is the
        // largest size that fits. `AT_MOST` with that size lets the grid take the full height of
        // all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
