package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.utils.NToast;

/**
 * QR scanner. A picked image stands in for the camera frame. The decoded text goes back under
 * "QR_CODE" with RESULT_OK; an image without a readable code keeps the screen open.
 */
public class CaptureActivity extends MyBaseActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_capture;
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void initViews() {
        setTitle("扫一扫");
        findViewById(R.id.pick_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        pickImage();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the screen as it is; the button picks again.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = decode(data.getData());
        if (text == null) {
            NToast.shortToast(this, "未识别到二维码");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("QR_CODE", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the text of the QR code in the image, or null when the image cannot be read or
     * holds no code.
     */
    private String decode(Uri uri) {
        Bitmap bitmap;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return new QRCodeReader().decode(image).getText();
        } catch (ReaderException e) {
            // The detector misses some clean codes; read the picture once more as a pure code.
            try {
                return new QRCodeReader().decode(image,
                        Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            } catch (ReaderException again) {
                return null;
            }
        }
    }
}
