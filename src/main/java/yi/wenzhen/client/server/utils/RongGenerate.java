package yi.wenzhen.client.server.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import yi.wenzhen.client.ui.SealAppContext;

/**
 * Default avatars for users and groups without a picture: the first character of the name on a
 * colour picked from the id, saved once as a PNG in the app's cache.
 */
public class RongGenerate {
    private static final int SIZE = 120;
    private static final int[] COLORS = {
            0xFFE97FFB, 0xFF00B8D4, 0xFF82B2FF, 0xFFF3DB73, 0xFFF0857C, 0xFF4FC3A1
    };

    /**
     * Returns a file URI string for the avatar of this name and id.
     */
    public static String generateDefaultAvatar(String name, String id) {
        String key = (name == null ? "" : name) + "_" + (id == null ? "" : id);
        File dir = new File(SealAppContext.getInstance().getContext().getCacheDir(), "avatar");
        File file = new File(dir, Integer.toHexString(key.hashCode()) + ".png");
        if (!file.exists()) {
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(COLORS[Math.abs(key.hashCode() % COLORS.length)]);
            if (!TextUtils.isEmpty(name)) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(SIZE / 2f);
                paint.setTextAlign(Paint.Align.CENTER);
                float baseline = SIZE / 2f - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(name.substring(0, 1), SIZE / 2f, baseline, paint);
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap.recycle();
        }
        return Uri.fromFile(file).toString();
    }
}
