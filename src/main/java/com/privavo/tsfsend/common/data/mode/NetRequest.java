/*
 * Builds a Volley string request from a URL and form fields, sends it through the App's shared
 * queue, and reports the outcome to a Handler as a message tagged with the success or failed code
 * given at construction. The constructor fixes the URL and adds the common fields. get() folds the
 * fields into the query string, while post() sends them as the body through getParams; both then
 * run request(). The upload methods hand the URL, fields and files to multipart helpers from
 * VolleyModule and read the code and message fields the same way. The optional NetCallBack turns a
 * successful JSON reply into the message object.
 */
package com.privavo.tsfsend.common.data.mode;

import android.os.Handler;

import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.Constants;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest extends VolleyModule {

    private String url;
    private Handler handler;
    //提交的键值对、
    private HashMap<String, String> params;
    /**
     * Message codes passed to the handler; the constructor always overwrites these defaults.
     */
    private int success = -1;
    private int failed = -2;

    public NetRequest(Handler handler, String url, HashMap<String, String> map,
                      int success, int failed) {
        this.handler = handler;
        // Any URL containing "http" is used as given; anything else is treated as a path, so
        // "user/info" becomes HOUGE_URL + "user/info".
        if (url.contains("http")) {
            this.url = url;
        } else {
            this.url = NetworkConstants.HOUGE_URL + url;
        }
        this.params = map;
        // The caller's map is kept and changed in place, so it gains the source and mid entries
        // too; a null map fails here.
        params.put("source", "android");
        params.put("mid", Constants.MID);
        this.success = success;
        this.failed = failed;
    }

    private void request(final NetCallBack callBack, int method) {
        RequestQueue requestQueue = App.getInstance().getRequestQueue();
        System.out.println("0321------>>>>" + url);
        StringRequest stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            // A reply without a code field, or with a null one, sends nothing to
                            // the handler.
                            if (object != null && !object.isNull("code")) {
                                String status = object.optString("code");
                                String errorMessage = object.optString("message");

                                // Both 10000 and 100000 count as success here, while the upload
                                // paths accept only 10000. Any other code goes to the handler as a
                                // code error with its number and message text.
                                if ("10000".equals(status) || "100000".equals(status)) {
                                    if (callBack != null) {
                                        // A JSONException thrown by the callback lands in the
                                        // catch below and is reported as a data-format error.
                                        Object message = callBack.onSuccess(object);
                                        sendMessage(message, handler, success);
                                    } else {
                                        sendMessage(null, handler, success);
                                    }
                                } else {
                                    sendCodeErrorMessage(Integer.valueOf(status), errorMessage, handler, failed);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendDataFormatErrorMessage(handler, failed);
                        }
                        if (object != null) {
                            System.out.println("0321------>>>1>" + object.optString("code"));
                            System.out.println("0321------>>>2>" + object.optString("message"));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures pass the VolleyError itself to the handler with the
                // failed code.
                sendMessage(volleyError, handler, failed);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };
        requestQueue.add(stringRequest);
    }

    public void get(NetCallBack callBack) {
        for (Map.Entry<String, String> entry : params.entrySet()) {  //entrySet()返回此映射中包含的映射关系的set视图。
            String mapKey = entry.getKey();  //获得键
            String mapValue = entry.getValue();//得到值
            // Each field is appended as &key=value with the value percent-encoded; HashMap gives
            // no fixed order.
            url += "&" + mapKey + "=" + getUTF8XMLString(mapValue);
        }
        // Turns the first & into ?, so base/path&source=android&mid=7 becomes
        // base/path?source=android&mid=7.
        url = url.replaceFirst("&", "?");
        request(callBack, Request.Method.GET);
    }

    public void post(NetCallBack callBack) {
        request(callBack, Request.Method.POST);
    }

    /**
     * Percent-encodes a value as UTF-8 for a query string. A null value is appended to the buffer
     * as the text "null", and if the encoding is unsupported the result is the empty string.
     */
    public String getUTF8XMLString(String xml) {
        String xmlUTF8 = "";
        StringBuffer sb = new StringBuffer();
        sb.append(xml);

        try {
            xmlUTF8 = URLEncoder.encode(
                    new String(sb.toString().getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return xmlUTF8;
    }

    public void upLoad(HashMap<String, String> mFileupList,
                       final NetCallBack callBack) {
        // Multipart upload through a VolleyModule helper, with the same code handling as request()
        // except that only 10000 counts as success.
        multipartEntity(url, params, mFileupList, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A reply without a code field sends nothing to the handler; invalid
                            // JSON is reported as a data-format error.
                            if (object == null || object.isNull("code")) {
                                return;
                            }
                            String status = object.optString("code");
                            String errorMessage = object.optString("message");
                            if ("10000".equals(status)) {
                                if (callBack != null) {
                                    Object message = callBack.onSuccess(object);
                                    sendMessage(message, handler, success);
                                } else {
                                    sendMessage(null, handler, success);
                                }
                            } else {
                                sendCodeErrorMessage(Integer.valueOf(status), errorMessage, handler, failed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendDataFormatErrorMessage(handler, failed);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        sendMessage(error, handler, failed);
                    }
                }
        );
    }

    public void upLoadFile(HashMap<String, String> mFileupList,
                           final NetCallBack callBack) {
        // Same reply handling as upLoad; only the multipart helper it calls differs.
        multipartEntitys(url, params, mFileupList, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object == null || object.isNull("code")) {
                                return;
                            }
                            String status = object.optString("code");
                            String errorMessage = object.optString("message");
                            if ("10000".equals(status)) {
                                if (callBack != null) {
                                    Object message = callBack.onSuccess(object);
                                    sendMessage(message, handler, success);
                                } else {
                                    sendMessage(null, handler, success);
                                }
                            } else {
                                sendCodeErrorMessage(Integer.valueOf(status), errorMessage, handler, failed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendDataFormatErrorMessage(handler, failed);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        sendMessage(error, handler, failed);
                    }
                }
        );
    }

    /**
     * Turns a successful JSON reply into the object sent to the handler; a JSONException thrown
     * here is reported as a data-format error.
     */
    public interface NetCallBack {
        public Object onSuccess(JSONObject jsonObject) throws JSONException;
    }
}
