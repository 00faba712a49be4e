package stubserver;

/*
 * Stand-in for the app's backend (can't be had): a small HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver plus fastjson) that runs the app's procedures on an in-memory store seeded
 * from seed.json. One dispatcher answers both request paths: /chat/back_interface with plain JSON and
 * /YWZ_CHAT/ywz/sp_ywz_back_interface with Base64(gzip(JSON)). It also serves uploaded pictures,
 * generated pictures for the seed (/img/...), the QR image (/wx/wxapi/qrcode) and tiny web pages.
 * No SMS is sent: codes are logged to stdout. No payment ever succeeds: orders stay unpaid.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class BackendServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Procedures procedures;
    private final String base;

    private BackendServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.procedures = new Procedures(store);
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            final BackendServer server = new BackendServer(http, pool, new Store(readSeed()));
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued for the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** Runs a procedure in-process and returns its envelope as the app would receive it. */
    public JSONObject call(String spName, JSONObject params) {
        JSONObject p = params == null ? new JSONObject() : JSON.parseObject(JSON.toJSONString(params));
        return JSON.parseObject(text(run(spName, p)));
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- procedures ---------------------------------------------------------------------------

    private JSONObject run(String sp, JSONObject params) {
        synchronized (store) {
            try {
                return procedures.run(sp, params);
            } catch (Store.Fail e) {
                return failure(e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return failure("服务器内部错误: " + e);
            }
        }
    }

    private static JSONObject failure(String msg) {
        return Store.obj("code", 1, "msg", msg, "data", null);
    }

    /** Reads inParameter as the app's BaseRequest writes it: {"sp_name":"sp_x","map":{...}}. */
    private JSONObject dispatch(String inParameter) {
        JSONObject req;
        try {
            req = inParameter == null ? null : JSON.parseObject(inParameter);
        } catch (RuntimeException e) {
            req = null;
        }
        if (req == null) {
            return failure("参数格式错误");
        }
        if (req.getString("sp_name") == null) {
            return failure("缺少接口名");
        }
        JSONObject params = req.getJSONObject("map");
        return run(req.getString("sp_name"), params == null ? new JSONObject() : params);
    }

    /** The envelope as text, with our picture paths made absolute under the real base. */
    private String text(JSONObject envelope) {
        String json = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        return json.replace("\"/img/", "\"" + base + "/img/").replace("\"/uploads/", "\"" + base + "/uploads/")
                .replace("\"/wx/qr.png", "\"" + base + "/wx/qr.png");
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                q.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim()));
            }
            if (path.endsWith("sp_ywz_back_interface")) {
                reply(ex, 200, "text/plain;charset=utf-8", gzipBase64(text(dispatch(q.get("inParameter")))));
            } else if (path.endsWith("back_interface")) {
                reply(ex, 200, "application/json;charset=utf-8", text(dispatch(q.get("inParameter"))).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/wx/wxapi/qrcode")) {
                String param = q.containsKey("param") ? q.get("param") : "";
                reply(ex, 200, "text/plain;charset=utf-8",
                        (base + "/wx/qr.png?param=" + URLEncoder.encode(param, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/wx/qr.png")) {
                reply(ex, 200, "image/png", qrPng(qrText(q.containsKey("param") ? q.get("param") : "")));
            } else if (path.startsWith("/img/")) {
                reply(ex, 200, "image/png", solidPng(path));
            } else if (path.startsWith("/uploads/")) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.uploads.get(path.substring("/uploads/".length()));
                }
                if (bytes == null) {
                    reply(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    boolean jpeg = bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
                    reply(ex, 200, jpeg ? "image/jpeg" : "image/png", bytes);
                }
            } else if (path.endsWith("read_agreement") || path.endsWith("sp_share_doctor_info")
                    || path.endsWith("app_download")) {
                reply(ex, 200, "text/html;charset=utf-8", page(path, q).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain;charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int k = pair.indexOf('=');
            String name = URLDecoder.decode(k < 0 ? pair : pair.substring(0, k), "UTF-8");
            out.put(name, k < 0 ? "" : URLDecoder.decode(pair.substring(k + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static byte[] gzipBase64(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(text.getBytes(StandardCharsets.UTF_8));
        gz.close();
        return Base64.getEncoder().encode(out.toByteArray());
    }

    private static String readSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/seed.json");
        }
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    // ---- pictures and pages -------------------------------------------------------------------

    /** What the QR of a doctor or user id says: the share link the app builds for it, which its scanner understands. */
    private String qrText(String param) {
        synchronized (store) {
            JSONObject doc = store.find("doctors", "doctor_id", param);
            if (doc != null) {
                return "https://www.medconsult.example/YWZ_CHAT/ywz/sp_share_doctor_info?doctor_id=" + param + "&tj_no=" + Store.s(doc, "tj_code");
            }
            JSONObject user = store.find("users", "user_id", param);
            return "https://www.clinic.example/chat/app_download?tj_no=" + (user != null ? Store.s(user, "tj_no") : param);
        }
    }

    private static byte[] qrPng(String text) throws IOException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            return png(img);
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /** A small solid-colour PNG, its colour taken from the path. */
    private static byte[] solidPng(String path) throws IOException {
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String page(String path, Map<String, String> q) {
        String title;
        if (path.endsWith("read_agreement")) {
            String typ = q.containsKey("typ") ? q.get("typ") : "1";
            title = "2".equals(typ) ? "支付协议" : "5".equals(typ) ? "隐私政策" : "用户服务协议";
        } else if (path.endsWith("sp_share_doctor_info")) {
            synchronized (store) {
                JSONObject doc = store.find("doctors", "doctor_id", q.containsKey("doctor_id") ? q.get("doctor_id") : "");
                title = doc == null ? "医生主页" : Store.s(doc, "name") + " " + Store.s(doc, "ys_zw") + " 的工作室";
            }
        } else {
            title = "下载应用" + (q.containsKey("tj_no") ? "（推荐码 " + q.get("tj_no") + "）" : "");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>本页面由测试服务器生成。</p></body></html>";
    }
}
