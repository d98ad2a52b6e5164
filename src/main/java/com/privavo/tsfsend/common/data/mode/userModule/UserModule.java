/*
 * Wraps the delivery app's server endpoints in a lazily created singleton that has one method per
 * call. Each method fills a HashMap of string parameters and joins a base URL constant from
 * NetworkConstants with an endpoint path. It then builds a NetRequest bound to the caller's
 * Handler and issues a GET or POST. The anonymous NetCallBack turns the JSON "resultCode" field
 * into the value handed back from onSuccess. loginSend is the one call with side effects: it saves
 * the returned profile and installs the session token in App. The token-bearing methods read that
 * token later, so login has to complete before they are called.
 */
package com.privavo.tsfsend.common.data.mode.userModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.Constants;
import com.privavo.tsfsend.common.data.mode.NetRequest;
import com.privavo.tsfsend.common.data.mode.NetworkConstants;
import com.privavo.tsfsend.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsfsend.common.data.mode.VolleyModule;
import com.privavo.tsfsend.common.utils.GSONUtils;
import com.privavo.tsfsend.module.main.bean.ExpressCompanyBean;
import com.privavo.tsfsend.module.main.bean.LogisticsBean;
import com.privavo.tsfsend.module.main.bean.OrderGoBean;
import com.privavo.tsfsend.module.main.bean.OrderListBean;
import com.privavo.tsfsend.module.main.bean.PersonBean;
import com.privavo.tsfsend.module.main.bean.UserInfoBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与用户相关的信息操作逻辑
 */
public class UserModule extends VolleyModule {
    /**
     * Shared instance, null until the first getInstance call creates it; every method below uses
     * it and keeps no other per-call state.
     */
    private static UserModule instance;

    /**
     * Checks for null and constructs on first use, so each later call returns the same object.
     */
    public static UserModule getInstance() {
        if (null == instance) {
            instance = new UserModule();
        }
        return instance;
    }

    /**
     * Version check by GET. The int is sent as text (versionCode 12 becomes "12") together with
     * the fixed projectType "3". The result is the "resultCode" object, or null when that key is
     * absent or not a JSON object, because optJSONObject does not throw.
     */
    public void checkVersion(Handler handler, int versionCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(versionCode));
        params.put("projectType", "3");
        String url = NetworkConstants.HOUGE_URL + "version/check.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 检测版本更新
     *
     * @param handler handler
     * @param versionCode 当前版本
     */
    public void checkVersionLogin(Handler handler, int versionCode) {
        // Builds exactly the same GET to version/check.do, with the same parameters, trailing
        // integers and callback as checkVersion.
        HashMap<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(versionCode));
        params.put("projectType", "3");
        String url = NetworkConstants.HOUGE_URL + "version/check.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * Refund request sent by POST to the REFUND_URL base rather than HOUGE_URL. It carries the
     * session token from App, so it needs a completed login.
     */
    public void doSendRefund(Handler handler, String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        String url = NetworkConstants.REFUND_URL + "refund/doSendRefund.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 登陆发送请求
     *
     * @param handler  handler
     * @param username 账号
     * @param password 密码
     */
    public void loginSend(Handler handler, String username, String password, String clientId) {
        // Login is the only token-issuing call, so it sends credentials instead of App's token;
        // clientId travels as "pushToken".
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", username);
        params.put("password", password);
        params.put("pushToken", clientId);
        String url = NetworkConstants.HOUGE_URL + "ssender/login.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                // The callback returns null, so the caller gets no parsed object from here. The
                // work is done by loginResponseHouge, which saves the profile and installs the new
                // token before this returns.
                loginResponseHouge(json, handler);
                return null;
            }
        });
    }

    /**
     * 获取个人信息
     *
     * @param handler handler
     */
    public void getUserInfoMain(Handler handler) {
        // Reads the logged-in user's profile with the current token.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "ssender/getUser.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                // getString throws JSONException when "resultCode" is missing, unlike the
                // optJSONObject callbacks, which yield null instead. The string is then parsed by
                // GSON into a UserInfoBean.
                return GSONUtils.parseJson(UserInfoBean.class, json.getString("resultCode"));
            }
        });
    }

    /**
     * 获取个人信息
     *
     * @param handler handler
     */
    public void getUserInfo(Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "ssender/getUser.do";
        // Same request and parsing as getUserInfoMain; the only difference is the trailing
        // integers passed to NetRequest, 2 and 3 instead of 1 and 2.
        NetRequest request = new NetRequest(handler, url, params, 2, 3);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return GSONUtils.parseJson(UserInfoBean.class, json.getString("resultCode"));
            }
        });
    }

    /**
     * 退出登陆
     *
     * @param handler handler
     */
    public void logout(Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // Tells the server to end the session. Nothing here clears the token held by App, so it
        // keeps its value after this call.
        String url = NetworkConstants.HOUGE_URL + "ssender/exit.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });

    }

    /**
     * 获取订单列表
     *
     * @param handler handler
     */
    public void getOrderList(Handler handler, int pageSize, int pageNumber, String keyWords, String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // Paging values are stringified as given, e.g. pageSize 10 and pageNumber 2 become "10"
        // and "2". keyWords and status go into the map unchanged.
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("keyWords", keyWords);
        params.put("status", status);
        String url = NetworkConstants.HOUGE_URL + "sorder/list.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                String s = json.getString("resultCode");
                // The anonymous TypeToken subclass keeps the generic List<OrderListBean> type,
                // which a plain class literal would lose to erasure, so GSON can build a typed
                // list.
                return GSONUtils.parseJson(new TypeToken<List<OrderListBean>>() {
                }.getType(), s);

            }
        });

    }

    /**
     * 获取订单详情
     */
    public void orderDetail(Handler handler, String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        // Detail lookup uses the VERSION_URL base instead of HOUGE_URL, and parses "resultCode" as
        // a single OrderListBean rather than a list.
        String url = NetworkConstants.VERSION_URL + "sorder/detail.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return GSONUtils.parseJson(OrderListBean.class, json.getString("resultCode"));
            }
        });
    }

    /**
     * 更新推送token
     */
    public void updateToken(Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // The push token comes from App, so it must have been stored there before this call or the
        // stored value is sent as it stands.
        params.put("pushToken", App.getInstance().getPushToken());
        String url = NetworkConstants.HOUGE_URL + "sorder/updatePushToken.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 开启和关闭接单
     */
    public void openAndCloseWork(Handler handler, String status, String lng, String lat) {
        // Toggles accepting orders. status, lng and lat are passed through as strings without any
        // check or conversion, so callers format the coordinates.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("status", status);
        params.put("lng", lng);
        params.put("lat", lat);
        String url = NetworkConstants.HOUGE_URL + "sorder/isOpen.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * Same endpoint family and token as openAndCloseWork, but it sends only the coordinates, with
     * no status change.
     */
    public void updateXy(Handler handler, String lng, String lat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("lng", lng);
        params.put("lat", lat);
        String url = NetworkConstants.HOUGE_URL + "sorder/updateXy.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 发货
     */
    public void orderDoShip(Handler handler, String orderId, String willNo, String expressId) {
        // Shipping request: orderId, the waybill number willNo and expressId, which is presumably
        // an id from the list expressCompanyList returns.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        params.put("willNo", willNo);
        params.put("expressId", expressId);
        String url = NetworkConstants.HOUGE_URL + "sorder/doOver.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                // Returns true without reading the response body, so success is signalled only by
                // onSuccess being reached, not by any field in the JSON.
                return true;
            }
        });
    }

    /**
     * 获取门店列表
     */

    public void getStoreroomList(Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // Fixed first page of 500 entries with empty keyWords and houseId filters, so one call
        // fetches the whole list. Rows beyond 500 would need a paged variant.
        params.put("pageNumber", "1");
        params.put("pageSize", "500");
        params.put("keyWords", "");
        params.put("houseId", "");
        String url = NetworkConstants.HOUGE_URL + "sender/list.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                // The result is parsed as one PersonBean object rather than a typed List, so that
                // bean must itself hold the returned collection.
                return GSONUtils.parseJson(PersonBean.class, json.getString("resultCode"));
            }
        });
    }

    /**
     * 拒绝送水
     */

    public void doCancel(Handler handler, String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        // Cancels through the general order/doCancel.do path; waterCardRefund below uses the
        // separate waterCard/doCancel.do path.
        String url = NetworkConstants.HOUGE_URL + "order/doCancel.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 接单退桶
     * @param handler
     * @param orderId   桶单子的ID
     */
    public void waterCardRefund(Handler handler, String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        // The orderId here identifies the bucket order named in the parameter docs, not a regular
        // order. It is posted with the token to the waterCard path.
        String url = NetworkConstants.HOUGE_URL + "waterCard/doCancel.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 托管接单
     */

    public void doTakeOther(Handler handler, String orderId, String takeUid) {
        // Hands an order to another user: takeUid names who takes it, and orderId is the regular
        // order id.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        params.put("takeUid", takeUid);
        String url = NetworkConstants.HOUGE_URL + "sendOrder/doSend.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 接单
     */

    public void orderGoGet(Handler handler, String sendOrderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        // Unlike doTakeOther, this and cancelDoTakeOther are keyed by sendOrderId, an id on the
        // sendOrder side rather than the order's own id.
        params.put("sendOrderId", sendOrderId);
        String url = NetworkConstants.HOUGE_URL + "sendOrder/doTake.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 取消托管接单
     */

    public void cancelDoTakeOther(Handler handler, String sendOrderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("sendOrderId", sendOrderId);
        // Removes a handed-over order by sendOrderId through sendOrder/doDel.do.
        String url = NetworkConstants.HOUGE_URL + "sendOrder/doDel.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }

    /**
     * 获取可接单数量
     */
    public void getTakeNum(Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "sendOrder/takeNum.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                // Returns "resultCode" as a raw String, not a number, so the receiver converts it;
                // getString throws if the key is missing.
                return json.getString("resultCode");
            }
        });
    }

    /**
     * 获在送订单
     */

    public void getTakeList(Handler handler, int pageSize, int pageNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "sendOrder/takeList.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                // In-progress orders, paged like getOrderList and parsed into one OrderGoBean;
                // getTakeHistoryList reuses that bean for the history endpoint.
                return GSONUtils.parseJson(OrderGoBean.class, json.getString("resultCode"));
            }
        });
    }

    /**
     * 获历史订单订单
     */

    public void getTakeHistoryList(Handler handler, int pageSize, int pageNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        String url = NetworkConstants.HOUGE_URL + "sendOrder/sendList.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                // History list: same parameters and parsing as getTakeList, with only the endpoint
                // path differing.
                return GSONUtils.parseJson(OrderGoBean.class, json.getString("resultCode"));
            }
        });
    }

    /**
     * 发货时获取快递公司列表
     */
    public void expressCompanyList(Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        String url = NetworkConstants.HOUGE_URL + "sorder/allExpress.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                String s = json.getString("resultCode");
                // Typed list parsing through TypeToken, for the same erasure reason as
                // getOrderList, yielding List<ExpressCompanyBean>.
                return GSONUtils.parseJson(new TypeToken<List<ExpressCompanyBean>>() {
                }.getType(), s);

            }
        });

    }

    /**
     * 查看物流信息
     */
    public void lookWuLiu(Handler handler, String orderId) {
        // Logistics lookup sends only orderId with no session token, unlike the other order calls.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        String url = NetworkConstants.HOUGE_URL + "sexpress/info.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return GSONUtils.parseJson(LogisticsBean.class, json.getString("resultCode"));
            }
        });
    }

    /**
     * 修改物流信息
     */
    public void updateLogistics(Handler handler, String orderId, String willNo, String expressId) {
        // Same four parameters as orderDoShip but a different endpoint. Its callback returns the
        // "resultCode" object (null if absent) rather than a constant true.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().getToken());
        params.put("orderId", orderId);
        params.put("willNo", willNo);
        params.put("expressId", expressId);
        String url = NetworkConstants.HOUGE_URL + "sorder/updateLogistics.do";
        NetRequest request = new NetRequest(handler, url, params, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject json) throws JSONException {
                return json.optJSONObject("resultCode");
            }
        });
    }


    /**
     * 后台返回的登陆
     *
     * @param returnResponse 登陆接口返回的数据
     */
    private void loginResponseHouge(JSONObject returnResponse, Handler handler) {
        // Null when the login response lacks a "resultCode" object, because optJSONObject does not
        // throw.
        JSONObject object = returnResponse.optJSONObject("resultCode");
        // Every field starts as an empty string, so save always receives non-null values. An empty
        // login result therefore stores empty fields and sets an empty token rather than failing.
        String mobile = "";
        String password = "";
        String id = "";
        String createDate = "";
        String mid = "";
        String status = "";
        String token = "";
        String pushToken = "";
        String name = "";
        String money = "";
        String houseId = "";
        String lat = "";
        String lng = "";
        String delflag = "";
        String wxOpenId = "";
        if (null != object) {
            // optString returns an empty string for absent keys and text for other values, so a
            // missing field keeps the empty default.
            mobile = object.optString("mobile");
            password = object.optString("password");
            id = object.optString("id");
            createDate = object.optString("createDate");
            mid = object.optString("mid");
            status = object.optString("status");
            token = object.optString("token");
            pushToken = object.optString("pushToken");
            name = object.optString("name");
            money = object.optString("money");
            houseId = object.optString("houseId");
            lat = object.optString("lat");
            lng = object.optString("lng");
            delflag = object.optString("delflag");
            wxOpenId = object.optString("wxOpenId");
        }
        // The order matters: the profile is saved first and then Load is called, MID is copied
        // into the shared Constants, and finally the token goes into App. Only after that do the
        // token-bearing requests send the new session.
        UserPrivacyHougeModule usModule = new UserPrivacyHougeModule(handler);
        usModule.save(mobile, password, id, createDate, mid, status, token,pushToken, name, money, houseId, lat, lng, delflag, wxOpenId);
        usModule.Load();
        Constants.MID = mid;
        // Token-bearing calls made before this line still send the previous token, since each
        // request reads App.getInstance().getToken() when it is built.
        App.getInstance().setToken(token);

    }
}
