// Stand-in for the Getui push SDK, which is not served: PushManager keeps a client id of its own
// (made once by initialize and kept in SharedPreferences), hands it to the app's registered intent
// service, and passes pushed payloads (deliverPayload, called by a test or the backend's push API)
// on to that service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "clientid";

    private static PushManager instance;

    // state of one application (process); a new application starts afresh
    private Context appContext;
    private boolean initialized;
    private Class intentService;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private void attach(Context context) {
        Context app = context.getApplicationContext();
        if (app != appContext) {
            appContext = app;
            initialized = false;
            intentService = null;
        }
    }

    /** Starts the push service and makes the client id (once); already initialized: nothing. */
    public synchronized void initialize(Context context, Class pushServiceClass) {
        attach(context);
        if (initialized) {
            return;
        }
        SharedPreferences sp = prefs(appContext);
        if (sp.getString(KEY_CLIENT_ID, null) == null) {
            String cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, cid).commit();
        }
        initialized = true;
        if (pushServiceClass != null) {
            appContext.startService(new Intent(appContext, pushServiceClass));
        }
        if (intentService != null) {
            handOverClientId();
        }
    }

    /** The service that receives the client id and the pushed messages. */
    public synchronized void registerPushIntentService(Context context, Class intentServiceClass) {
        attach(context);
        intentService = intentServiceClass;
        if (initialized) {
            handOverClientId();
        }
    }

    /** The client id, or null while none was made. */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    /**
     * A push: starts the registered intent service with the payload, which then calls its
     * onReceiveMessageData. Returns false (nothing sent) before initialize and registration.
     */
    public synchronized boolean deliverPayload(Context context, byte[] payload) {
        attach(context);
        if (!initialized || intentService == null) {
            return false;
        }
        Intent intent = new Intent(appContext, intentService).setAction(GTIntentService.ACTION_MESSAGE);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        return appContext.startService(intent) != null;
    }

    private void handOverClientId() {
        Intent intent = new Intent(appContext, intentService).setAction(GTIntentService.ACTION_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(appContext));
        appContext.startService(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
