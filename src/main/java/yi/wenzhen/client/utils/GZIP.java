package yi.wenzhen.client.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads the server's compressed replies: Base64 text of gzip-compressed UTF-8.
 */
public class GZIP {

    /**
     * Base64-decodes and gunzips reply. Text that is already JSON (starts with { or [) is returned
     * as it is.
     *
     * @throws IOException when reply is neither JSON nor Base64 gzip data
     */
    public static String unCompress(String reply) throws IOException {
        String text = reply.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            return reply;
        }
        byte[] compressed;
        try {
            compressed = Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64: " + e.getMessage());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
