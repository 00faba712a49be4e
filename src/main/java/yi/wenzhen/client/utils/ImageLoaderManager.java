/*
 * Wraps Glide requests behind one lazily created shared instance. Each Load variant builds a
 * request from a url, a file path or a resource id and binds it to the ImageView. LoadCircle adds
 * CircleTransform, so the bitmap is cut to a circle before it is shown.
 */
package yi.wenzhen.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Image loading through Glide. A url may also be a local file path.
 */
public class ImageLoaderManager {

    /**
     * Created on the first getSingleton call. The method is synchronized, so concurrent first
     * calls still create one instance.
     */
    private static ImageLoaderManager singleton;

    public static synchronized ImageLoaderManager getSingleton() {
        if (singleton == null) {
            singleton = new ImageLoaderManager();
        }
        return singleton;
    }

    public void Load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * placeholderRes is shown while loading and on failure; -1 shows none.
     */
    public void Load(Context context, String url, ImageView imageView, int placeholderRes) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
        if (placeholderRes != -1) {
            // The same drawable covers both the loading state and a failed load.
            builder.placeholder(placeholderRes).error(placeholderRes);
        }
        builder.into(imageView);
    }

    public void Load(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Crops the picture to a circle.
     */
    public void LoadCircle(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .transform(new CircleTransform(context))
                .into(imageView);
    }

    /**
     * Centre square of the picture, masked to a circle.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // A 300 by 200 bitmap gives size 200, x 50 and y 0, so the middle 200 by 200 square is
            // kept.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

            // Reuses a bitmap from Glide's pool when one of that size is free, and allocates only
            // when the pool returns null.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints squared's pixels at the same canvas coordinates, so a circle of
            // radius r centred at (r, r) shows the square's inscribed disc. The area outside stays
            // transparent in the ARGB_8888 bitmap.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so it must stay stable and distinct from other
            // transformations.
            return "yi.wenzhen.client.CircleTransform";
        }
    }
}
