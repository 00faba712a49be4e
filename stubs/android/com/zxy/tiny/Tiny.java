/* Stand-in for the com.zxy.tiny image compressor (not served): decodes an image file with
   android.graphics, scales it down to fit the requested width/height if given, and writes it as
   JPEG to options.outfile or else to a new temp file (java.io.tmpdir, the app's cache dir on
   Android). Work runs on a background thread; the callback comes once, on the main thread. Sources
   are a path, a file Uri or an http(s) Uri (downloaded first); any other Uri (content) fails. */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    /**
     * Quality is fixed at 80 for every output here, whereas Tiny's FileCompressOptions carries its
     * own quality setting.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * This stub needs no init call before use, unlike Tiny, which expects Tiny.getInstance().init
     * with the application first.
     */
    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Source source(String path) {
        return new Source(path);
    }

    public Source source(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new Source(uri.toString());
        }
        boolean local = scheme == null || "file".equalsIgnoreCase(scheme);
        // A content Uri becomes a null path, so its compression later reports failure, unlike
        // Tiny, which reads such Uris through the content resolver.
        return new Source(local ? uri.getPath() : null);
    }

    public static class FileCompressOptions {
        public int width;
        public int height;
        public String outfile;
    }

    public class Source {
        private final String mPath;

        Source(String path) {
            mPath = path;
        }

        public FileCompress asFile() {
            return new FileCompress(mPath);
        }

        public BitmapCompress asBitmap() {
            return new BitmapCompress(mPath);
        }
    }

    public class FileCompress {
        private final String mPath;
        private FileCompressOptions mOptions = new FileCompressOptions();

        FileCompress(String path) {
            mPath = path;
        }

        public FileCompress withOptions(FileCompressOptions options) {
            mOptions = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            run(new Runnable() {
                @Override
                public void run() {
                    final Result result = compressToFile(mPath, mOptions);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(result.outfile != null, result.outfile);
                        }
                    });
                }
            });
        }

        public void compress(final FileWithBitmapCallback callback) {
            run(new Runnable() {
                @Override
                public void run() {
                    final Result result = compressToFile(mPath, mOptions);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(result.outfile != null, result.bitmap, result.outfile);
                        }
                    });
                }
            });
        }
    }

    public class BitmapCompress {
        private final String mPath;

        BitmapCompress(String path) {
            mPath = path;
        }

        public void compress(final BitmapCallback callback) {
            run(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(mPath, 0, 0);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(bitmap != null, bitmap);
                        }
                    });
                }
            });
        }
    }

    private static class Result {
        Bitmap bitmap;
        String outfile;
    }

    private static void run(Runnable work) {
        new Thread(work, "tiny-compress").start();
    }

    private static Result compressToFile(String path, FileCompressOptions options) {
        Result result = new Result();
        Bitmap bitmap = decode(path, options.width, options.height);
        if (bitmap == null) {
            return result;
        }
        OutputStream out = null;
        try {
            File file = options.outfile != null
                    ? new File(options.outfile) : File.createTempFile("tiny", ".jpg");
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                result.bitmap = bitmap;
                result.outfile = file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Decodes the file or downloaded http(s) source, scaled down (never up) to fit width/height
     * where they are above 0.
     */
    private static Bitmap decode(String path, int width, int height) {
        Bitmap bitmap;
        if (path != null && path.matches("(?i)https?://.*")) {
            try (InputStream in = new URL(path).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else if (path == null || !new File(path).isFile()) {
            return null;
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            return null;
        }
        float scale = 1f;
        if (width > 0) {
            scale = Math.min(scale, width / (float) bitmap.getWidth());
        }
        if (height > 0) {
            scale = Math.min(scale, height / (float) bitmap.getHeight());
        }
        if (scale < 1f) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }
}
