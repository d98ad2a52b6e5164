package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (NetworkConstants HOUGE_URL, REFUND_URL, VERSION_URL, IMG_SERVE),
 * which can't be had here. A small HTTP server on 127.0.0.1 answering every endpoint UserModule
 * calls in the envelope NetRequest reads ({"code":"10000","message":..,"resultCode":..}; any other
 * code carries the error message), over the in-memory Store seeded from a data file. It also
 * serves the update file (apk/latest.apk), pictures under images/ (IMG_SERVE = baseUrl + "images/")
 * and the push API that GetuiSdkHttpPost posts JSON to (any path under push/).
 * Run: java -cp <classes>:<gson.jar> backend.BackendServer [port] [dataFile]
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Store store;
    private final byte[] png, apk;

    private BackendServer(int port, String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        store = new Store(data);
        png = solidPng();
        apk = updateFile(Store.s(store.version, "versionName"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests: a copy of the order as stored (status, willNo, expressId, senderId, ...). */
    public JsonObject order(String orderId) {
        synchronized (store) {
            return store.order(orderId).deepCopy();
        }
    }

    /** For tests: a copy of the courier with this name or mobile (token, status, lat, lng, pushToken, ...), or null. */
    public JsonObject courier(String nameOrMobile) {
        synchronized (store) {
            JsonObject c = Store.find(store.couriers, "name", nameOrMobile);
            c = c != null ? c : Store.find(store.couriers, "mobile", nameOrMobile);
            return c == null ? null : c.deepCopy();
        }
    }

    /** For tests: a copy of all hand-overs {id, orderId, fromUid, takeUid, status "0" pending / "1" accepted}. */
    public JsonArray handOvers() {
        synchronized (store) {
            return store.sendOrders.deepCopy();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("images/") && path.length() > 7) {
                send(ex, 200, "image/png", png);
            } else if (path.equals(Store.s(store.version, "file"))) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("push/")) {
                send(ex, 200, "application/json;charset=UTF-8", push(new String(body, StandardCharsets.UTF_8)));
            } else {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                JsonObject reply = new JsonObject();
                try {
                    JsonElement result = store.call(path, params, baseUrl());
                    if (result == null) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    reply.addProperty("code", "10000");
                    reply.addProperty("message", "成功");
                    reply.add("resultCode", result);
                } catch (Store.Fail f) {
                    reply.addProperty("code", f.code);
                    reply.addProperty("message", f.getMessage());
                }
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The push API: a JSON post naming action, appkey, clientid and sign gets {"result":"ok"}. */
    private static byte[] push(String body) {
        String result = "ok";
        try {
            JsonObject p = JsonParser.parseString(body).getAsJsonObject();
            for (String k : new String[]{"action", "appkey", "clientid", "sign"}) {
                if (Store.s(p, k).isEmpty()) {
                    result = "missing " + k;
                    break;
                }
            }
        } catch (RuntimeException e) {
            result = "bad request";
        }
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        return GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] solidPng() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, 0x2E8BD8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update file: a small zip archive naming the version it stands for. */
    private static byte[] updateFile(String versionName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(versionName.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8089"));
        BackendServer s = start(port, args.length > 1 ? args[1] : "stubs/data/backend.json");
        System.out.println(s.baseUrl());
    }
}
