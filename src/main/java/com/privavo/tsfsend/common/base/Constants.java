/*
 * Shared app-wide values; only MID can change at run time.
 */
package com.privavo.tsfsend.common.base;

public class Constants {
    //登录后由UserModule设置，随每个请求发送
    public static String MID = "";

    //应用下载页（分享及二维码）
    public static final String TWO_DIMENSION_CODE_ADDRESS = "https://download.example/tsfsend/";

    //微信分享（未配置时为空）
    public static final String SHARE_WX_APP_ID = "";
    public static final String SHARE_WX_APP_SECRET = "";
}
