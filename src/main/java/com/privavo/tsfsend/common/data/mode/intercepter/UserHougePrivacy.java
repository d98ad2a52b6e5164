/*
 * A plain holder for the saved logged-in user. Every field is a String with a getter and setter
 * and no checks, so any value, null included, is stored as given. Values that look numeric, such
 * as money, lat and lng, stay as text, and callers must parse them. UserPrivacyHougeModule reads
 * and writes these objects; nothing here saves or loads them.
 */
package com.privavo.tsfsend.common.data.mode.intercepter;

/**
 * 本地保存的登录用户信息（UserPrivacyHougeModule读写）
 */
public class UserHougePrivacy {
    private String mobile;
    private String password;
    private String id;
    private String createDate;
    private String mid;
    private String status;
    private String token;
    /**
     * Kept apart from token; each has its own getter and setter.
     */
    private String pushToken;
    private String name;
    private String money;
    private String houseId;
    private String lat;
    private String lng;
    private String delflag;
    private String wxOpenId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDelflag() {
        return delflag;
    }

    public void setDelflag(String delflag) {
        this.delflag = delflag;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }
}
