package yi.wenzhen.client.message.provider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Picture helpers for uploads.
 */
public class BitmapUtils {

    /**
     * Decodes the picture file and gives it back as PNG bytes, ready to be Base64-encoded and
     * uploaded as a ".png".
     */
    public static byte[] Bitmap2Bytes(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
