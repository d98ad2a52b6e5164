/*
 * Receives callbacks from the Getui SDK service. A new clientId is saved through
 * UserPrivacyHougeModule and set on App as the push token that login later sends. Each
 * pass-through payload is turned into a string and handed to App as a message with what 0.
 */
package com.privavo.tsfsend.module.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.data.mode.UserPrivacyHougeModule;

/**
 * 接收个推的 clientId 和透传消息 (在服务的工作线程上回调)
 */
public class DemoIntentService extends GTIntentService {
    private static final String TAG = "DemoIntentService";

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "onReceiveClientId -> clientid = " + clientid);
        // 保存为推送 token
        UserPrivacyHougeModule module = new UserPrivacyHougeModule(new Handler(Looper.getMainLooper()));
        // Only the eighth argument carries data; all the others are empty strings.
        module.save("", "", "", "", "", "", "", clientid, "", "", "", "", "", "", "");
        App.getInstance().setPushToken(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
            return;
        }
        // 透传消息交给 App 处理 (what 0)
        Message message = Message.obtain();
        message.what = 0;
        // new String uses the platform default charset, which is UTF-8 on Android.
        message.obj = new String(payload);
        App.sendMessage(message);
    }
}
