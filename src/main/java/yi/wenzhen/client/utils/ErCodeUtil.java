/*
 * Builds a QR code image for a string with a framed logo pasted in its centre, saves it as a PNG
 * and reports the saved path to a listener. startCreateCode uses either a logo loaded from a URI
 * by the Tiny library or a bundled drawable. A worker thread then frames the logo on a white
 * background (modifyLogo), encodes the code and overlays the logo (createCode), and writes the
 * file (saveBitmap). The worker posts the file name and listener to mHandler, which finds the file
 * again through FileUtils and calls the listener on the handler's thread.
 */
package yi.wenzhen.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import yi.wenzhen.client.R;

public class ErCodeUtil {

    /**
     * 二维码尺寸
     */
    private static final int CODE_WIDTH = 440;

    /**
     * 中间logo长度
     */
    private static final int LOGO_WIDTH_MAX = 73;
    /**
     * CODE_WIDTH is the QR size requested in pixels. LOGO_WIDTH_MIN and LOGO_WIDTH_MAX are half
     * the logo sizes createCode aims for, so the logo ends up 88 or 146 pixels per side.
     */
    private static final int LOGO_WIDTH_MIN = 44;

    /**
     * 二维码颜色
     */
    private static final int BLACK = 0xff000000;
    /**
     * Opaque ARGB values written for dark and light modules outside the logo area.
     */
    private static final int WHITE = 0xffffffff;

    private Context mContext;

    Handler mHandler;

    public interface CreateErCodeListener {
        /**
         * 返回文件地址
         */
        void createErCodeResult(String fileUrl);
    }

    public ErCodeUtil(Context context) {
        mContext = context;
        // new Handler() binds to the calling thread's Looper, so an ErCodeUtil built on a thread
        // without a Looper throws here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message carries its own call's file name and listener.
                Object[] job = (Object[]) msg.obj;
                File targetFile = FileUtils.getFile(mContext, (String) job[0]);
                CreateErCodeListener listener = (CreateErCodeListener) job[1];
                // getFile applies the same storage choice as createTmpFile. An existing file means
                // this call's write succeeded, or that a file of the same name remains from
                // earlier when encoding returned null.
                if(targetFile.exists()){
                    listener.createErCodeResult(targetFile.getPath());
                }else{
                    listener.createErCodeResult("");
                }
            }
        };
    }

    /**
     * If encoding returns null, nothing is saved; the listener is still called, with "" when no
     * file of that name exists.
     */
    public void startCreateCode(final String erweimaUrl, String erFileName, String logoUrl, final CreateErCodeListener createErCodeListener) {
        // A null or empty logoUrl skips loading and uses the bundled logo drawable.
        if (TextUtils.isEmpty(logoUrl)) {
            createDefaultEr(erweimaUrl, erFileName, createErCodeListener);
        } else {
            Uri imgUri = Uri.parse(logoUrl);
            final String finalErFileName = erFileName;
            Tiny.getInstance()
                    .source(imgUri)
                    .asBitmap()
                    .compress(new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, final Bitmap bitmap) {
                            // A failed load falls back to the bundled logo, so every path still
                            // sends exactly one message to the listener.
                            if (isSuccess) {
                                // Encoding and file writing run off the callback's thread, and
                                // only the result travels back through mHandler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap erBitmap = createLogoCode(erweimaUrl, bitmap);
                                        if (erBitmap != null) {
                                            saveBitmap(erBitmap, finalErFileName);
                                        }
                                        Message msg = new Message();
                                        msg.obj = new Object[]{finalErFileName, createErCodeListener};
                                        mHandler.sendMessage(msg);
                                    }
                                }).start();
                            } else {
                                createDefaultEr(erweimaUrl, finalErFileName, createErCodeListener);
                            }
                        }
                    });
        }
    }

    private void createDefaultEr(final String erweimaUrl, final String erFileName, final CreateErCodeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap erBitmap = createLogoCode(erweimaUrl, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo));
                if (erBitmap != null) {
                    saveBitmap(erBitmap, erFileName);
                }
                Message msg = new Message();
                msg.obj = new Object[]{erFileName, listener};
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 生成logo二维码
     */
    private Bitmap createLogoCode(String code, Bitmap headBitmap) {
        // logo默认大小为二维码的1/5
        Bitmap bgBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.white_bg);
        // modifyLogo passes OPTIONS_RECYCLE_INPUT, which can recycle headBitmap, so the caller's
        // logo should not be reused afterwards.
        Bitmap finalHeadBitmap = modifyLogo(bgBitmap, headBitmap);
        try {
            Bitmap codeBitmap = createCode(code, finalHeadBitmap);
            if (codeBitmap != null) {
                return codeBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (finalHeadBitmap != null) {
                // By now createCode has copied the framed logo into its own scaled bitmap and
                // pixel array, so it is released whether encoding succeeded or threw.
                finalHeadBitmap.recycle();
            }
        }
        return null;
    }

    /**
     * 给logo加白框
     */
    public Bitmap modifyLogo(Bitmap bgBitmap, Bitmap headBitmap) {
        int bgW = bgBitmap.getWidth();
        int bgH = bgBitmap.getHeight();
        // The logo is centre-cropped and scaled to the background size minus 20 each way. A
        // 100x100 background gives an 80x80 logo drawn at (10, 10), leaving a 10-pixel white
        // border.
        headBitmap = ThumbnailUtils.extractThumbnail(headBitmap, bgW - 20, bgH - 20, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        int newW = bgW;
        int newH = bgH;
        Bitmap newBitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        //先绘制背景 位图
        cv.drawBitmap(bgBitmap, 0, 0, null);
        //再 绘制 头像位图，居中
        cv.drawBitmap(headBitmap, (newW - headBitmap.getWidth()) / 2, (newH - headBitmap.getHeight()) / 2, null);
        cv.save();
        cv.restore();
        return newBitmap;
    }

    /**
     * 生成带logo的二维码(logo默认为二维码的1/5)
     *
     * @param url
     * @param mBitmap
     * @return
     * @throws WriterException
     */
    public Bitmap createCode(String url, Bitmap mBitmap) throws WriterException {
        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();

        int DstLOGO_WIDTH_MIN = LOGO_WIDTH_MIN;
        // Width and height targets are chosen separately: a side of 440 pixels or more maps to 44,
        // and a smaller side maps to 73.
        if (mBitmapWidth >= CODE_WIDTH) {
            DstLOGO_WIDTH_MIN = LOGO_WIDTH_MIN;
        } else {
            DstLOGO_WIDTH_MIN = LOGO_WIDTH_MAX;

        }
        int DstLOGO_WIDTH_MAX = LOGO_WIDTH_MAX;
        if (mBitmapHeight >= CODE_WIDTH) {
            DstLOGO_WIDTH_MAX = LOGO_WIDTH_MIN;
        } else {
            DstLOGO_WIDTH_MAX = LOGO_WIDTH_MAX;
        }

        // 计算缩放比例
        float sx = 2f * DstLOGO_WIDTH_MIN / mBitmapWidth;
        float sy = 2f * DstLOGO_WIDTH_MAX / mBitmapHeight;
        // 产生缩放后的Bitmap对象
        Matrix matrix = new Matrix();
        // Each side is scaled to twice its target. A 120x120 framed logo gives sx = sy = 2*73/120,
        // about 1.22, so btMap is about 146x146.
        matrix.setScale(sx, sy);
        Bitmap btMap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmapWidth, mBitmapHeight, matrix, false);

        int width = btMap.getWidth(), height = btMap.getHeight();
        /*
         * 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 参数类型，编码类型，生成图像宽度,生成图像高度,设置参数
         */
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 设置字符编码
        // Level H lets a QR code recover from roughly 30 percent of damaged modules, which is what
        // keeps it readable under the logo covering its centre.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置二维码的容错性
        hst.put(EncodeHintType.MAX_SIZE, LOGO_WIDTH_MAX);
        hst.put(EncodeHintType.MIN_SIZE, LOGO_WIDTH_MIN);
        hst.put(EncodeHintType.MARGIN, 2);
        MultiFormatWriter writer = new MultiFormatWriter();
        // 生成二维码矩阵对象
        BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, CODE_WIDTH, CODE_WIDTH, hst);
        // 二维码的宽和高
        int codeWidth = bitMatrix.getWidth();
        // The dimensions are read back from the matrix instead of being assumed equal to
        // CODE_WIDTH, and they size the pixel array and output bitmap.
        int codeHeight = bitMatrix.getHeight();
        // 二位矩阵转为一维像素数组
        int centerX = codeWidth / 2;
        int centerY = codeHeight / 2;
        int[] pixels = new int[codeWidth * codeHeight];
        for (int y = 0; y < codeHeight; y++) {
            for (int x = 0; x < codeWidth; x++) {
                // 在这里读取Logo图片像素信息，添加到需要的位置上
                if (x > centerX - (width / 2) && x < (centerX + width / 2)
                        && y > (centerY - height / 2)
                        && y < (centerY + height / 2)) {
                    // The bounds are strict, so the logo's outer row and column at offset 0 are
                    // never copied. With codeWidth 440 and width 146, x runs from 148 to 292 and
                    // reads logo columns 1 to 145.
                    int pixel = btMap.getPixel(x - centerX + width / 2,
                            y - centerY + height / 2);
                    pixels[y * codeWidth + x] = pixel;
                } else {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * codeWidth + x] = BLACK;// 填充颜色二维码
                    } else {
                        pixels[y * codeWidth + x] = WHITE;
                    }
                }
            }
        }
        // ---------create bitmap of code begain

        Bitmap bitmap = Bitmap.createBitmap(codeWidth, codeHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, codeWidth, 0, 0, codeWidth, codeHeight);
        // ---------create bitmap of code end
        return bitmap;
    }

    /**
     * 保存二维码
     */
    public File saveBitmap(Bitmap mBitmap, String erFileName) {
        // createTmpFile makes the parent directory but not the file. Any earlier file of that name
        // is deleted so the new image replaces it.
        File targetFile = FileUtils.createTmpFile(mContext, erFileName);
        if(targetFile.exists()){
            targetFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            // PNG is lossless, so Android ignores the quality value 90.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mBitmap != null) {
                // The passed bitmap is recycled even when writing fails, so callers must not use
                // it afterwards.
                mBitmap.recycle();
            }
        }
        // The File is returned whether or not the write succeeded, so only the file's existence
        // shows the outcome.
        return targetFile;
    }
}
