/*
 * Shows a star rating with ImageView children, each holding a tag of 0 for empty, 1 for half or 2
 * for full. setOnChildClick must run once the children exist; it registers them in mList and makes
 * each tap cycle the pressed star. setRating redraws images and tags from a number, onClick turns
 * a tap into such a number, and getCount sums the tags back into a rating.
 */
package yi.wenzhen.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;

/**
 * 类描述：星级 选择
 */
public class StarLinearLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Stars registered by setOnChildClick, in child order; its size bounds the reset loop in
     * setRating and the sum in getCount.
     */
    List<View> mList;

    public StarLinearLayout(Context context) {
        super(context);
        mList = new ArrayList<>();
    }

    public StarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mList = new ArrayList<>();
    }

    public StarLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mList = new ArrayList<>();
    }

    /**
     * Each call appends again, so calling it twice leaves every child in the list twice.
     */
    public void setOnChildClick() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View mView = getChildAt(i);
            mView.setTag(0);
            mList.add(mView);
            mView.setOnClickListener(this);
        }
    }

    /**
     * Any fraction becomes a half star: 3.2 gives total 32, so three full stars, and smStar 2 then
     * makes the fourth star half.
     */
    public void setRating(float value) {
        int total = (int) (value * 10);
        int myStar = total / 10;
        int smStar = total % 10;
        int i = 0;
        for (i = 0; i < myStar; i++) {
            ImageView mImageView = ((ImageView) getChildAt(i));
            mImageView.setTag(2);
            mImageView.setImageResource(R.drawable.star_full);
        }

        for (i = myStar; i < mList.size(); i++) {
            ImageView mImageView = ((ImageView) getChildAt(i));
            mImageView.setTag(0);
            mImageView.setImageResource(R.drawable.star_none);
        }

        if (smStar > 0) {
            ImageView mImageView = ((ImageView) getChildAt(myStar));
            mImageView.setTag(1);
            mImageView.setImageResource(R.drawable.star_middle);
        }


    }

    @Override
    public void onClick(View v) {
        int location = mList.indexOf(v);
        int defaultRating = location;
        Float point = 0.0f;
        // Tag 0 becomes full, full becomes half, and half becomes empty; for the third star
        // (location 2) successive taps give ratings 3.0, 2.5, then 2.0.
        switch ((int) v.getTag()) {
            case 0:
                point = 1.0f;
                v.setTag(2);
                break;
            case 2:
                point = 0.5f;
                v.setTag(1);
                break;
            default:
                v.setTag(0);
                break;
        }

        for (int i = 0; i < mList.size(); i++) {
            if (i < location) {
                View view = mList.get(i);
                view.setTag(2);
            } else if (i > location) {
                View view = mList.get(i);
                view.setTag(0);
            }
        }
        setRating(defaultRating+ point);
    }

    public float getCount() {
        float point = 0;
        for (View view : mList) {
            switch ((int) view.getTag()) {
                case 0:
                    point += 0;
                    break;
                case 1:
                    point += 0.5;
                    break;
                case 2:
                    point += 1;
                    break;
            }
        }
        return point;

    }
}
