/*
 * Two static helpers for the Getui server API: makeSign builds an MD5 signature from the sorted
 * parameters and a master secret, and httpPost sends parameters as a JSON body on a new thread.
 * The two are independent, because httpPost does not sign anything, so callers must put any sign
 * into the map before posting. SERVICE_URL is a mutable static read each time httpPost is called,
 * which lets AppLauncher point it at another host.
 */
package com.privavo.tsfsend.module.push;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 调用个推服务端接口 (透传消息)
 */
public class GetuiSdkHttpPost {
    private static final String TAG = "GetuiSdkHttpPost";
    public static String SERVICE_URL = "http://sdk.open.api.igexin.com/serviceex";

    /**
     * 签名: 参数按 key 排序后拼接 key + value, 末尾加 masterSecret, 取 MD5 (小写十六进制)
     */
    public static String makeSign(String masterSecret, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by key without touching the caller's map; for example, {b=2, a=1}
        // with secret s gives "a1b2s". A null key makes the TreeMap throw, and a null value
        // appends "null".
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue());
        }
        sb.append(masterSecret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking gives the value as 0-255, so byte -1 prints as "ff"; the 16 digest bytes
                // yield 32 lowercase hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    /**
     * 在后台线程把参数以 JSON POST 到 SERVICE_URL
     */
    public static void httpPost(Map<String, Object> params) {
        // The body and URL are fixed on the calling thread, so changes to params or SERVICE_URL
        // after the call do not affect this request.
        final String body = new JSONObject(params).toString();
        final String url = SERVICE_URL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // Statuses 400 and above are read from the error stream, which can be null,
                    // hence the check below.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            result.write(buffer, 0, len);
                        }
                        in.close();
                    }
                    // The response is only logged; the caller gets neither a result nor an error.
                    Log.d(TAG, "httpPost " + code + " " + result.toString("UTF-8"));
                } catch (Exception e) {
                    Log.e(TAG, "httpPost", e);
                } finally {
                    if (conn != null) {
                        // Runs in finally, so the connection is released even when a step above
                        // fails.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
