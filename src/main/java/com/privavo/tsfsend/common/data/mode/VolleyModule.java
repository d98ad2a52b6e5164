/*
 * Covers two jobs. First, it posts request results to a screen's Handler as Messages: obj is the
 * payload and what picks the branch. Failures are wrapped in VolleyError so
 * BaseActivity.failedHandle can show their text. Second, it uploads multipart forms with a private
 * Volley request added to App's request queue. That request builds its whole body in memory in
 * getBody: each form field, then each file with a guessed content type, then the closing boundary.
 * It decodes the reply using the charset from the headers and hands the string to the caller's
 * listener.
 */
package com.privavo.tsfsend.common.data.mode;

import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.privavo.tsfsend.common.base.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;

/**
 * 请求结果发往界面的Handler；失败一律以VolleyError送达
 */
public class VolleyModule {

    /**
     * what must match ResultHandler's codes: 1 for success, 2 for failure.
     */
    public void sendMessage(Object object, Handler handler, int what) {
        Message message = handler.obtainMessage(what, object);
        handler.sendMessage(message);
    }

    /**
     * 服务器返回的错误码，界面显示服务器的message
     */
    public void sendCodeErrorMessage(int code, String message, Handler handler, int what) {
        sendMessage(new VolleyError(message), handler, what);
    }

    public void sendDataFormatErrorMessage(Handler handler, int what) {
        // A VolleyError with a message, so failedHandle shows this text rather than the network
        // error.
        sendMessage(new VolleyError("数据格式错误"), handler, what);
    }

    /**
     * multipart/form-data 上传：params 为表单字段，files 为 字段名 -> 文件路径
     */
    public void multipartEntity(String url, Map<String, String> params, Map<String, String> files,
                                Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Runs asynchronously; listener or errorListener is called later, not before this returns.
        App.getInstance().getRequestQueue().add(new MultipartRequest(url, params, files, listener, errorListener));
    }

    public void multipartEntitys(String url, Map<String, String> params, Map<String, String> files,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Behaves exactly like multipartEntity.
        multipartEntity(url, params, files, listener, errorListener);
    }

    private static class MultipartRequest extends Request<String> {
        /**
         * Kept in a field, so the Content-Type header and every delimiter in getBody use the same
         * value.
         */
        private final String boundary = "----tsfsend" + System.currentTimeMillis();
        private final Map<String, String> params;
        private final Map<String, String> files;
        private final Response.Listener<String> listener;

        MultipartRequest(String url, Map<String, String> params, Map<String, String> files,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.params = params;
            this.files = files;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public byte[] getBody() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Each field becomes one part: delimiter line, Content-Disposition with the name,
                // a blank line, then the value. An empty map adds no field parts.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    File file = new File(entry.getValue());
                    // Guessed from the file extension, for example "a.png" gives image/png; when
                    // no type is known, octet-stream is sent.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                            + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
                    // Each file is read fully into the in-memory body, so large uploads grow the
                    // byte array by their full size.
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = in.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                    }
                    // Ends the file's bytes before the next delimiter.
                    write(out, "\r\n");
                }
                // The final delimiter carries a trailing "--" to mark the end of the form.
                write(out, "--" + boundary + "--\r\n");
            } catch (IOException e) {
                // Volley hands this on to the error listener.
                throw new RuntimeException(e);
            }
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String text) throws IOException {
            out.write(text.getBytes("UTF-8"));
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // Uses the charset from the Content-Type header, or UTF-8 when none is given.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset.
                parsed = new String(response.data);
            }
            // Cache headers are passed on, so Volley may cache this reply.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }
}
