// Stand-in for the Alibaba media (Wantu) SDK, which is not served: it keeps the HttpDNS flag and
// the context it is started with; the app calls nothing else of it.
package com.alibaba.sdk.android.media;

import android.content.Context;

public class WantuService {

    private static boolean httpDns;
    private static WantuService instance;

    private Context context;

    public static void enableHttpDNS() {
        httpDns = true;
    }

    public static synchronized WantuService getInstance() {
        if (instance == null) {
            instance = new WantuService();
        }
        return instance;
    }

    public void asyncInit(Context context) {
        this.context = context.getApplicationContext();
    }
}
