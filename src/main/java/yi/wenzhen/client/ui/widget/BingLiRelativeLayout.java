/*
 * A single row of a medical-record form, holding a label, a content text, a checkbox, a divider
 * line and an image. Its parts are its own child views, found by id. `setValues` binds the texts
 * and image visibility, and first calls `init` to find the children and attach the checkbox
 * listener. The checkbox therefore has no effect until `setValues` has run. Checking the box hides
 * the content and the divider; unchecking shows them again.
 */
package yi.wenzhen.client.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yi.wenzhen.client.R;

/**
 * 病历单项View
 */
public class BingLiRelativeLayout extends RelativeLayout {
    private View spit_line;
    private CheckBox mCheckBox;
    private TextView mLeabelTv;
    private TextView mContentTv;
    private ImageView mDrugIv;

    public BingLiRelativeLayout(Context context) {
        super(context);
    }

    public BingLiRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only direct children are scanned. A view nested deeper, or one whose id is not among these
     * five, is not picked up, and the matching field stays null.
     */
    private void init() {
        View view;
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            view = this.getChildAt(i);
            switch (view.getId()) {
                case R.id.leabel_tv:
                    mLeabelTv = (TextView) view;
                    break;
                case R.id.content_tv:
                    mContentTv = (TextView) view;
                    break;
                case R.id.checkbox:
                    mCheckBox = (CheckBox) view;
                    break;
                case R.id.spit_line:
                    spit_line = view;
                    break;
                case R.id.drug_iv:
                    mDrugIv = (ImageView) view;
                    break;
            }
        }
        // Each `setValues` call re-runs `init` and sets this listener again, replacing the
        // previous one.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The content is set to `GONE`, so it gives up its space, while the divider is
                    // only made `INVISIBLE` and keeps its space.
                    mContentTv.setVisibility(GONE);
                    spit_line.setVisibility(View.INVISIBLE);
                } else {
                    mContentTv.setVisibility(VISIBLE);
                    spit_line.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setValues(String leabel, String content) {
        // The two-argument form always hides the image.
        setValues(leabel, content, false);
    }

    public void setValues(String leabel, String content, boolean isShowDrugIv) {
        init();
        // A colon is appended to the label, so "Age" shows as "Age:".
        mLeabelTv.setText(leabel + ":");
        // Null or empty content leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(content)) {
            mContentTv.setText(content);
        }
        if (isShowDrugIv) {
            mDrugIv.setVisibility(VISIBLE);
        } else {
            mDrugIv.setVisibility(GONE);
        }
    }
}
