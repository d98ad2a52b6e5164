// Stand-in for the Getui push SDK, which is not served: the base of the app's push service, which
// PushManager.initialize starts; here a plain started service that binds to nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
