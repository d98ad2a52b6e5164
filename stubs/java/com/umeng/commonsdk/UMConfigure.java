// Stand-in for the UMeng common SDK, which is not served: init keeps the settings it is given;
// there is no statistics service behind it.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static Context context;
    private static String appkey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context.getApplicationContext();
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}
