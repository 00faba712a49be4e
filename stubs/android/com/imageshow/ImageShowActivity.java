/* Stand-in for the com.imageshow image viewer (not served): a full-screen pager of images loaded
   from their URLs, opened at the given index. */
package com.imageshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageShowActivity extends Activity {

    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_INDEX = "index";

    public static void lunch(Context context, ArrayList<String> urls, int index) {
        context.startActivity(newIntent(context, urls, index));
    }

    public static void lunch(Fragment fragment, ArrayList<String> urls, int index) {
        fragment.startActivity(newIntent(fragment.getContext(), urls, index));
    }

    private static Intent newIntent(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDEX, index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);

        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ImageShowActivity.this).load(urls.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(index, 0));
        setContentView(pager);
    }
}
