// Stand-in for the UMeng share SDK, which is not served: keeps the WeChat app id and secret it is
// given (ShareAction hands shares to the system share sheet and needs no key).
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
