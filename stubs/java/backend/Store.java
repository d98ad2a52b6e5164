/*
 * Holds the seeded couriers, orders, express companies, hand-overs, tracks and version as Gson
 * trees and edits them in place, so changes last for the life of one Store. call serves login,
 * version check and tracking before any token check; other paths must match the
 * ssender/sorder/sender/order/refund/waterCard/sendOrder pattern and name a courier whose stored
 * token equals the token parameter, or a Fail with CODE_TOKEN is thrown. Refusals are thrown as
 * Fail with a code and message, which BackendServer turns into the reply envelope. call is
 * synchronized on the Store, and BackendServer's test accessors lock the same object. Lists are
 * cut by pageSize and pageNumber, which default to 10 and 1 and are raised to at least 1, so
 * pageNumber 2 with pageSize 10 returns rows 10 to 19.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's backend (see BackendServer): the in-memory store seeded from
 * stubs/data/backend.json and the work of each endpoint UserModule calls. Order status: "1" waiting,
 * "2" delivered, "3" cancelled, "4" refunded. Hand-over status: "0" pending, "1" accepted.
 */
class Store {
    /** A refused call: the envelope gets this code and message. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final String CODE_ERROR = "10002";
    static final String CODE_TOKEN = "10001";

    final JsonArray couriers, orders, expressCompanies, sendOrders;
    final JsonObject tracks, version;
    private int nextId = 1000;

    Store(JsonObject data) {
        couriers = data.getAsJsonArray("couriers");
        orders = data.getAsJsonArray("orders");
        expressCompanies = data.getAsJsonArray("expressCompanies");
        sendOrders = data.getAsJsonArray("sendOrders");
        tracks = data.getAsJsonObject("tracks");
        version = data.getAsJsonObject("version");
    }

    /** Runs one endpoint; returns its resultCode, or null for an unknown path. */
    synchronized JsonElement call(String path, Map<String, String> p, String baseUrl) {
        switch (path) {
            case "ssender/login.do":
                return login(p);
            case "version/check.do":
                return checkVersion(p, baseUrl);
            case "sexpress/info.do": // the only call without a token
                return tracking(order(p.get("orderId")));
        }
        if (!path.matches("(ssender|sorder|sender|order|refund|waterCard|sendOrder)/\\w+\\.do")) {
            return null;
        }
        JsonObject me = find(couriers, "token", p.get("token"));
        if (me == null || s(me, "token").isEmpty()) {
            throw new Fail(CODE_TOKEN, "登录已失效，请重新登录");
        }
        String id = s(me, "id");
        switch (path) {
            case "ssender/getUser.do":
                JsonObject user = me.deepCopy();
                user.remove("password");
                user.remove("token");
                return user;
            case "ssender/exit.do":
                me.addProperty("token", "");
                return new JsonObject();
            case "sorder/updatePushToken.do":
                me.addProperty("pushToken", need(p, "pushToken"));
                return new JsonObject();
            case "sorder/isOpen.do":
                String status = need(p, "status");
                if (!status.equals("0") && !status.equals("1")) {
                    throw new Fail(CODE_ERROR, "状态错误");
                }
                me.addProperty("status", status);
                setXy(me, p);
                return new JsonObject();
            case "sorder/updateXy.do":
                setXy(me, p);
                return new JsonObject();
            case "sorder/list.do":
                return orderList(id, p);
            case "sorder/detail.do":
                return order(p.get("orderId")).deepCopy();
            case "sorder/doOver.do":
                return ship(myOrder(id, p, "1"), p);
            case "sorder/updateLogistics.do":
                return ship(myOrder(id, p, "2"), p);
            case "order/doCancel.do":
                return cancel(myOrder(id, p, "1"), "1", "3");
            case "refund/doSendRefund.do":
                return cancel(myOrder(id, p, "1"), "2", "4");
            case "waterCard/doCancel.do":
                return cancel(myOrder(id, p, "1"), "3", "4");
            case "sorder/allExpress.do":
                return expressCompanies.deepCopy();
            case "sender/list.do":
                return senders(me, p);
            case "sendOrder/doSend.do":
                return handOn(myOrder(id, p, "1"), id, need(p, "takeUid"));
            case "sendOrder/doTake.do":
                return take(handOver(p, "takeUid", id));
            case "sendOrder/doDel.do":
                sendOrders.remove(handOver(p, "fromUid", id));
                return new JsonObject();
            case "sendOrder/takeNum.do":
                return new JsonPrimitive(String.valueOf(handOvers("takeUid", id, true).size()));
            case "sendOrder/takeList.do":
                return handOverPage(handOvers("takeUid", id, true), "fromUid", p);
            case "sendOrder/sendList.do":
                return handOverPage(handOvers("fromUid", id, false), "takeUid", p);
        }
        return null;
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject me = find(couriers, "mobile", p.get("userName"));
        if (me == null || !s(me, "password").equals(p.get("password"))) {
            throw new Fail(CODE_ERROR, "用户名或密码错误");
        }
        me.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        String pushToken = p.get("pushToken");
        if (pushToken != null && !pushToken.isEmpty() && !pushToken.equals("null")) {
            me.addProperty("pushToken", pushToken);
        }
        return me.deepCopy();
    }

    private JsonObject checkVersion(Map<String, String> p, String baseUrl) {
        int code;
        try {
            code = Integer.parseInt(need(p, "versionCode"));
        } catch (NumberFormatException e) {
            throw new Fail(CODE_ERROR, "版本号错误");
        }
        JsonObject r = new JsonObject();
        boolean newer = s(version, "projectType").equals(p.get("projectType"))
                && version.get("versionCode").getAsInt() > code;
        r.addProperty("update", newer ? "Yes" : "No");
        if (newer) {
            r.addProperty("update_log", s(version, "update_log"));
            r.addProperty("path", baseUrl + s(version, "file"));
            r.addProperty("versionName", s(version, "versionName"));
        }
        return r;
    }

    /** LogisticsBean: state, company, number (shown as 运单号 under expressId) and entries newest first. */
    private JsonElement tracking(JsonObject order) {
        String willNo = s(order, "willNo");
        if (willNo.isEmpty()) {
            return JsonNull.INSTANCE; // nothing to track (self delivery or not shipped)
        }
        JsonObject t = tracks.getAsJsonObject(willNo);
        JsonObject r = new JsonObject();
        r.addProperty("state", t == null ? "0" : s(t, "state"));
        r.addProperty("expressName", s(order, "expressName"));
        r.addProperty("expressId", willNo);
        r.add("data", t == null ? new JsonArray() : t.getAsJsonArray("data").deepCopy());
        return r;
    }

    private JsonArray orderList(String id, Map<String, String> p) {
        String status = need(p, "status");
        String key = p.getOrDefault("keyWords", "").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "senderId").equals(id) && s(o, "status").equals(status) && (key.isEmpty()
                    || (s(o, "name") + "\n" + s(o, "address") + "\n" + s(o, "mobile") + "\n" + s(o, "orderId")).contains(key))) {
                hits.add(o);
            }
        }
        hits.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        JsonArray r = new JsonArray();
        for (JsonObject o : page(hits, p)) {
            r.add(o.deepCopy());
        }
        return r;
    }

    private JsonObject ship(JsonObject order, Map<String, String> p) {
        String expressId = need(p, "expressId");
        String willNo = p.getOrDefault("willNo", "").trim();
        String expressName = "自主配送";
        if (expressId.equals("0")) {
            willNo = "";
        } else {
            JsonObject company = find(expressCompanies, "id", expressId);
            if (company == null) {
                throw new Fail(CODE_ERROR, "请选择快递公司");
            }
            if (willNo.isEmpty()) {
                throw new Fail(CODE_ERROR, "请输入运单号");
            }
            expressName = s(company, "expressName");
        }
        if (s(order, "status").equals("1")) {
            order.addProperty("status", "2");
            order.addProperty("sendTime", now());
        }
        order.addProperty("willNo", willNo);
        order.addProperty("expressId", expressId);
        order.addProperty("expressName", expressName);
        return new JsonObject();
    }

    /** Cancels (cash on delivery) or refunds (WeChat pay, water card) an order of the given pay type. */
    private JsonObject cancel(JsonObject order, String payType, String newStatus) {
        if (!s(order, "payType").equals(payType)) {
            throw new Fail(CODE_ERROR, "该订单的支付方式不支持此操作");
        }
        order.addProperty("status", newStatus);
        for (Iterator<JsonElement> it = sendOrders.iterator(); it.hasNext(); ) {
            JsonObject h = it.next().getAsJsonObject();
            if (s(h, "orderId").equals(s(order, "orderId")) && s(h, "status").equals("0")) {
                it.remove();
            }
        }
        return new JsonObject();
    }

    /** PersonBean: the other couriers of my house (or of houseId when given). */
    private JsonObject senders(JsonObject me, Map<String, String> p) {
        String house = p.getOrDefault("houseId", "");
        house = house.isEmpty() ? s(me, "houseId") : house;
        String key = p.getOrDefault("keyWords", "").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : couriers) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "houseId").equals(house) && !c.equals(me)
                    && (key.isEmpty() || s(c, "name").contains(key) || s(c, "mobile").contains(key))) {
                JsonObject person = new JsonObject();
                for (String k : new String[]{"id", "name", "mobile", "status"}) {
                    person.addProperty(k, s(c, k));
                }
                hits.add(person);
            }
        }
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        page(hits, p).forEach(list::add);
        r.add("list", list);
        return r;
    }

    private JsonObject handOn(JsonObject order, String from, String takeUid) {
        if (takeUid.equals(from) || find(couriers, "id", takeUid) == null) {
            throw new Fail(CODE_ERROR, "配送员不存在");
        }
        for (JsonObject h : handOvers("fromUid", from, true)) {
            if (s(h, "orderId").equals(s(order, "orderId"))) {
                throw new Fail(CODE_ERROR, "该订单已在转让中");
            }
        }
        JsonObject h = new JsonObject();
        h.addProperty("id", "S" + nextId++);
        h.addProperty("orderId", s(order, "orderId"));
        h.addProperty("fromUid", from);
        h.addProperty("takeUid", takeUid);
        h.addProperty("status", "0");
        h.addProperty("createTime", now());
        sendOrders.add(h);
        return new JsonObject();
    }

    private JsonObject take(JsonObject h) {
        JsonObject order = order(s(h, "orderId"));
        if (!s(order, "status").equals("1")) {
            throw new Fail(CODE_ERROR, "订单已失效");
        }
        h.addProperty("status", "1");
        order.addProperty("senderId", s(h, "takeUid"));
        return new JsonObject();
    }

    /** A pending hand-over named by sendOrderId whose field (fromUid/takeUid) is me. */
    private JsonObject handOver(Map<String, String> p, String field, String me) {
        JsonObject h = find(sendOrders, "id", need(p, "sendOrderId"));
        if (h == null || !s(h, field).equals(me) || !s(h, "status").equals("0")) {
            throw new Fail(CODE_ERROR, "转单不存在或已处理");
        }
        return h;
    }

    /** My hand-overs (field = fromUid or takeUid), newest first. */
    private List<JsonObject> handOvers(String field, String me, boolean pendingOnly) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : sendOrders) {
            JsonObject h = e.getAsJsonObject();
            if (s(h, field).equals(me) && (!pendingOnly || s(h, "status").equals("0"))) {
                r.add(0, h);
            }
        }
        return r;
    }

    /** OrderGoBean: pages (total) and rows naming the other courier (NAME, userName = mobile). */
    private JsonObject handOverPage(List<JsonObject> all, String other, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject h : page(all, p)) {
            JsonObject o = order(s(h, "orderId"));
            JsonObject c = find(couriers, "id", s(h, other));
            JsonObject row = new JsonObject();
            row.addProperty("id", s(h, "id"));
            row.addProperty("orderId", s(o, "orderId"));
            row.addProperty("address", s(o, "address"));
            row.addProperty("orderTime", s(o, "createTime"));
            row.addProperty("type", s(o, "type"));
            row.addProperty("status", s(h, "status"));
            row.addProperty("NAME", s(c, "name"));
            row.addProperty("userName", s(c, "mobile"));
            list.add(row);
        }
        JsonObject r = new JsonObject();
        int size = num(p, "pageSize", 10);
        r.addProperty("pages", String.valueOf((all.size() + size - 1) / size));
        r.add("list", list);
        return r;
    }

    private JsonObject myOrder(String me, Map<String, String> p, String status) {
        JsonObject o = order(p.get("orderId"));
        if (!s(o, "senderId").equals(me) || !s(o, "status").equals(status)) {
            throw new Fail(CODE_ERROR, "订单状态已变更");
        }
        return o;
    }

    JsonObject order(String orderId) {
        JsonObject o = find(orders, "orderId", orderId);
        if (o == null) {
            throw new Fail(CODE_ERROR, "订单不存在");
        }
        return o;
    }

    private static void setXy(JsonObject me, Map<String, String> p) {
        for (String k : new String[]{"lat", "lng"}) {
            String v = p.get(k);
            if (v != null && !v.isEmpty() && !v.equals("null")) {
                me.addProperty(k, v);
            }
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = num(p, "pageSize", 10), from = (num(p, "pageNumber", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Math.max(1, Integer.parseInt(p.getOrDefault(key, "" + def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) {
            throw new Fail(CODE_ERROR, "缺少参数" + key);
        }
        return v;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
