/*
 * Application subclass that sets up process-wide services once at startup and then holds shared
 * session state. onCreate stores the instance, creates the static DemoHandler, configures the
 * Umeng and WeChat SDKs, and calls init. init starts the image loader and the Wantu service,
 * restores the token and push token from UserPrivacyHougeModule, replaces the VM policy and
 * installs CrashHandler. Other code reaches this state through getInstance, so static helpers that
 * use the instance or the handler only work after onCreate has run. Push payloads arrive through
 * sendMessage and DemoHandler applies them on the main thread to refresh orders in Main. A lazily
 * built Volley queue and a stack of open activities are also kept here.
 */
package com.privavo.tsfsend.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.sdk.android.media.WantuService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.privavo.tsfsend.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsfsend.common.data.mode.intercepter.UserHougePrivacy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.privavo.tsfsend.module.main.Main;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.Stack;

public class App extends MultiDexApplication  {
    public static final String IS_FIRST_OPEN_APP = "is_first_open_app";
    public static final String USER_CONTEXT = UserPrivacyHougeModule.USER_CONTEXT;
    private static final String TAG = "Main";
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";


    /*********************************************推送信息接收相关***********************************************/
    private static DemoHandler handler;

    /**
     * 当前DemoActivity
     */
    public static Main demoActivity;

    public static WantuService wantuService;

    /**
     * Static buffer of received push payloads, each followed by a newline; in this class it is
     * only ever appended to.
     */
    public static StringBuilder payloadData = new StringBuilder();
    private static App instance;
    private RequestQueue requestQueue;
    /**
     * Created lazily by pushOneActivity or getLastActivity; its top is the most recently pushed
     * activity.
     */
    private Stack<Activity> activityStack;

    //全局用户授权
    private UserHougePrivacy userPrivacy;

    //授权验证信息
    public String token = "";
    public String pushToken;

    //定位信息

    public String lat = "";
    public String lng = "";
    public String locationAddress;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static void setDisplayWidth(int displayWidth) {
        App.displayWidth = displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static void setDisplayHeight(int displayHeight) {
        App.displayHeight = displayHeight;
    }

    /**
     * These stay 0 until the setters are called; nothing in this class sets them.
     */
    public static int displayWidth;
    public static int displayHeight;

    public static App getInstance() {
        return instance;
    }

    public static void setInstance(App instance) {
        App.instance = instance;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance, which AppConfig and getRequestQueue rely on, is
        // non-null for everything init starts below.
        instance = this;
        Log.d(TAG, "DemoApplication onCreate");

        // Created here on the main thread, so the no-argument Handler constructor binds it to the
        // main looper and handleMessage runs there; sendMessage would throw NullPointerException
        // if called before this point.
        if (handler == null) {
            handler = new DemoHandler();
        }
        /**
         * 初始化common库
         * 参数1:上下文，不能为空
         * 参数2:【友盟+】 AppKey
         * 参数3:【友盟+】 Channel Channel等于渠道标
         * 参数4:设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机、UMConfigure.DEVICE_TYPE_BOX为盒子，默认为手机
         * 参数5:Push推送业务的secret 填充友盟Push推送业务应用对应的secret
         */
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

        PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");    //微信AppKey、AppSecret

        init();
    }

    private void init() {
        //图片缓存相关
        initImageLoader();
        getImei();

        //初始化压缩SDK
        initWantuService();

        //初始化用户授权
        userPrivacy = new UserPrivacyHougeModule(new Handler()).Load();
        // The stored token replaces the default empty string only when it is non-empty; the push
        // token is copied as is, so it may be null.
        if (userPrivacy.getToken() != null && userPrivacy.getToken().length() > 0) {
            setToken(userPrivacy.getToken());
        }
        setPushToken(userPrivacy.getPushToken());
        //关闭所有服务对私有文件的判定，更改文件的网络访问
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        //crash错误日志截取
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    /*
     * 接收处理handler,更新UI显示各种信息
     */
    public static void sendMessage(Message msg) {
        // Delivery is asynchronous: the message is queued and handled later on the main looper.
        handler.sendMessage(msg);
    }

    /**
     * 用于接收处理handler,更新UI显示各种信息
     */
    public static class DemoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 acts on the message, and its obj must be a String because it is cast
            // directly; any other type throws ClassCastException on the main thread.
            switch (msg.what) {

                // 推送消息
                case 0:
                    // Payloads that arrive while demoActivity is null are dropped: they are
                    // neither buffered nor used to trigger a refresh.
                    if (demoActivity != null) {
                        App.payloadData.append((String) msg.obj);
                        App.payloadData.append("\n");
                        // msg.obj is the payload text: 10000 triggers onOrderFresh, any other
                        // payload onOrderFreshTwo.
                        if (Main.tv_title_address != null) {// TextView不为null
                            //订单刷新数据
                            if ("10000".equals(String.valueOf(msg.obj))) {
                                Main.instance.onOrderFresh();
                            }else{
                                Main.instance.onOrderFreshTwo();
                            }
                        }
                    }
                    break;

                case 1:
                    if (demoActivity != null) {
                        TextView tv_title_address = Main.tv_title_address;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /******************************************图片缓存******************************************************/

    /**
     * 初始化顽兔压缩SDK
     */
    private void initWantuService() {
        // 配置HttpDns
        // 如果不配置，压缩的数据上传时使用的是运营商提供的dns
        WantuService.enableHttpDNS();

        // The singleton is kept in the static wantuService field so other code can reuse it after
        // asyncInit.
        wantuService = WantuService.getInstance();
        //让SDK在启动时（通过UIL加载图片等时候）初始化相应功能
        wantuService.asyncInit(this);
    }

    private void initImageLoader() {
        ImageLoader instance = ImageLoader.getInstance();
        // ImageLoader has to be initialized before it loads any image; createDefault applies the
        // library's default cache and thread settings.
        instance.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    public String getCachePath() {
        File file = null;
        // Prefers the external cache while storage is mounted and it is there, otherwise the
        // internal cache; the directory is created if missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && getExternalCacheDir() != null) {
            file = getExternalCacheDir();
        } else {
            file = getCacheDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /*****************************requestQueue***********************************************/
    public RequestQueue getRequestQueue() {
        // Built on the first call and reused after that; it is created from the application
        // context, so the queue does not hold a reference to any activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getInstance().getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * 清除登录令牌
     */
    public void clearCache() {
        // Only the in-memory token field is reset to the empty string.
        setToken("");
    }

    /**
     * 加入一个未释放的Activity栈
     *
     * @param activity
     */
    public void pushOneActivity(Activity activity) {
        // Duplicates are not checked, so pushing the same activity twice stores it twice.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取最后一个Activity
     *
     * @return
     */
    public Activity getLastActivity() {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // lastElement throws NoSuchElementException on an empty stack, so callers must first make
        // sure something was pushed; finishAllActivity does this with its size check.
        return activityStack.lastElement();
    }

    /**
     * 移除单个Activity
     *
     * @param activity
     */
    public void popOneActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            // finish is requested before removal; Stack.remove drops only the first equal entry,
            // so a duplicate stays in the stack.
            if (activity != null) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    /**
     * 移除所有Activity
     */
    public void finishAllActivity() {
        if (activityStack != null) {
            // Each pass finishes and removes the top activity, newest first; three pushed
            // activities take three passes. popOneActivity cannot remove a null entry on top, so
            // the loop breaks there instead of repeating forever.
            while (activityStack.size() > 0) {
                Activity activity = getLastActivity();
                if (activity == null) {
                    break;
                }
                popOneActivity(activity);
            }
        }
    }

    /**
     * 获取设备IMEI，失败时返回null
     */

    @SuppressLint("MissingPermission")
    public String getImei() {
        String imei = null;
        try {
            // Any failure, such as a SecurityException without the phone-state permission or a
            // null service on a device without telephony, is caught and yields null.
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

}
