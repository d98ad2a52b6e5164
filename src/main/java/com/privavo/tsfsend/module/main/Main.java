/*
 * Main screen of a delivery courier app: it lists the courier's orders with paging, toggles
 * on-duty status, reacts to order alerts with a sound and a list or count refresh, and records
 * background location updates. onCreate builds the views, starts the user-info request, sets up
 * the push SDK, registers the location receiver and publishes the stored or freshly read push
 * token. onResume loads the first page of orders. Requests go out through UserModule with a
 * ResultHandler carrying one of the integer constants, and the reply comes back to successHandle
 * or failedHandle, where a switch on that constant picks the handling. Static fields (instance,
 * tv_title_address, mediaPlayer, soundCount) are shared with the static sound helpers.
 */
package com.privavo.tsfsend.module.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telecom.Connection;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.base.Constants;
import com.privavo.tsfsend.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.utils.DipToPx;
import com.privavo.tsfsend.common.utils.ProgressDialogUtil;
import com.privavo.tsfsend.common.widgets.dialog.DialogCommon;
import com.privavo.tsfsend.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsfsend.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsfsend.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsfsend.module.amap.LocationService;
import com.privavo.tsfsend.module.amap.LocationStatusManager;
import com.privavo.tsfsend.module.amap.Utils;
import com.privavo.tsfsend.module.main.adapter.OrderAdapter;
import com.privavo.tsfsend.module.main.bean.OrderListBean;
import com.privavo.tsfsend.module.main.bean.UserInfoBean;
import com.privavo.tsfsend.module.push.DemoIntentService;
import com.privavo.tsfsend.module.push.DemoPushService;
import com.privavo.tsfsend.module.push.GetuiSdkHttpPost;
import com.privavo.tsfsend.module.splash.Welcome;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主页面
 */

public class Main extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "Main";
    /**
     * Used only as the key passed to GetuiSdkHttpPost.makeSign when showTransmission signs its
     * push request.
     */
    private static final String MASTERSECRET = "YOUR_MASTER_SECRET";
    /**
     * Action of the location broadcasts handled by locationChangeBroadcastReceiver; onCreate
     * registers a filter for it and onDestroy unregisters it.
     */
    public final static String RECEIVER_ACTION = "location_in_background";

    /**
     * Static reference to the most recently created Main, assigned in onCreate.
     */
    public static Main instance = null;
    /**
     * GET_LIST through UPDATE_PUSHTOKEN tag each UserModule request; the same value returns as
     * requestType in successHandle or failedHandle, and the switches there decide what the reply
     * does.
     */
    private static final int GET_LIST = 0;// 接口常量
    private static final int GET_LIST_MORE = 1;// 接口常量
    private static final int OPEN_CLOSE_WORK = 2;// 接口常量
    private static final int USER_INFO = 3;// 接口常量
    private static final int UPDATE_XY = 4;// 接口常量
    private static final int CANCEL = 5;// 接口常量
    private static final int REFUND = 6;// 接口常量
    private static final int VERSION = 7;// 接口常量
    private static final int GET_TAKE_NUM = 8;// 接口常量
    private static final int SERVER_OPEN = 9;// 接口常量
    private static final int UPDATE_PUSHTOKEN = 10;// 接口常量
    /**
     * Adapter position passed to delete; successHandle removes that item once CANCEL or REFUND
     * succeeds.
     */
    private int cancelItem;
    private SwipeToLoadLayout swipeToLoadLayout;// 刷新对象
    private RecyclerView recyclerView;// 菜单词条
    private TextView tv_fresh_order;//刷新
    private TextView tv_open_close_work;//开关工
    private ImageView iv_send;
    /**
     * Static title view found in initView; onCreate appends any App.payloadData text to it.
     */
    public static TextView tv_title_address;//头部
    /**
     * Shared by the static play methods, stopVoice and ReleasePlayer; null whenever no sound is
     * loaded, which both release paths test before touching it.
     */
    private static MediaPlayer mediaPlayer = null;
    private OrderAdapter adapter;// 列表适配器
    /**
     * Page numbers start at 1: onResume and onFresh reset to 1, onLoad increments, and
     * failedHandle steps back after a failed load-more.
     */
    private int pageNumber = 1;// 页码
    private int pageSize = 10;// 每页显示
    private List<OrderListBean> orderList = new ArrayList<>();
    private LinearLayout ll_title_left;
    private EditText edit_address;
    private TextView tv_select;
    /**
     * Current work status from the USER_INFO reply ("1" on duty, "0" off), also passed as "type"
     * to Manage; statusTo holds the opposite value that the toggle button sends.
     */
    private String status = "";
    private String statusTo = "";
    private TextView iv_fresh;
    private RelativeLayout root_layout;
    private LinearLayout ll_order_null;
    /**
     * Gate for the order alerts: a sound starts only while this is 0, it becomes 1 when one starts
     * and returns to 0 when playback completes, so alerts arriving during playback are skipped.
     */
    public static int soundCount = 0;
    private TextView tv_red;
    private LinearLayout ll_to_all;
    private TextView tv_finish_send;
    private String mobile;
    private Context context;
    private int versionCode;
    private EditText tLogView;
    private boolean isServiceRunning = true;
    /**
     * Filled by parseManifests from the application meta-data; they keep these empty values when
     * the application has no meta-data bundle.
     */
    private String appkey = "";
    private String appsecret = "";
    private String appid = "";
    /**
     * Push service class handed to PushManager.initialize in both the immediate and the
     * post-permission paths.
     */
    private Class userPushService = DemoPushService.class;
    private Connection mLocationServiceConn = null;
    /**
     * Drag bounds for iv_send, recomputed on every ACTION_DOWN from the display size stored in
     * App.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Press and release times of iv_send, compared on ACTION_UP to tell a drag from a tap.
     */
    private long mDownTime;
    private long mUpTime;

    private BroadcastReceiver locationChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RECEIVER_ACTION)) {
                // The broadcast carries one "result" string; blank or missing results are ignored.
                String result = intent.getStringExtra("result");
                if (result != null && !result.trim().equals("")) {
                    // The string is read by marker positions and needs the markers in the order
                    // LAT, LNG, ADDRESS, POI. For "LAT30.1LNG120.2ADDRESSParkPOI…" the slices give
                    // lat "30.1", lng "120.2" and address "Park"; the +3 and +7 skip the marker
                    // text itself.
                    int startLat = result.indexOf("LAT") + 3;
                    int endLat = result.indexOf("LNG");
                    int startLng = endLat + 3;
                    int endLng = result.indexOf("ADDRESS");
                    int startAddress = endLng + 7;
                    int endAddress = result.indexOf("POI");

                    String lat = result.substring(startLat,endLat);
                    String lng = result.substring(startLng,endLng);
                    String address = result.substring(startAddress,endAddress);
                    App.getInstance().setLat(lat);
                    App.getInstance().setLng(lng);
                    App.getInstance().setLocationAddress(address);
                    // The coordinates are read back from App and sent longitude first; the reply
                    // is tagged UPDATE_XY, which neither handler switch has a case for.
                    UserModule.getInstance().updateXy(new ResultHandler(UPDATE_XY),
                            App.getInstance().getLng(),App.getInstance().getLat());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes the splash activity if it is still alive, so Back from here does not return to
        // it.
        if (Welcome.instance != null) {
            Welcome.instance.finish();
        }
        instance = this;
        setContentView(R.layout.get_layout);
        this.context = this;
        isServiceRunning = true;
        App.demoActivity = this;
        // initView must run before initData because the USER_INFO reply writes to
        // tv_open_close_work. parseManifests must run before showTransmission at the end of this
        // method, which sends appid and appkey.
        initView();
        initData();
        parseManifests();

        PackageManager pkgManager = getPackageManager();
        // 读写 sd card 权限非常重要, android6.0 默认禁止的, 建议初始化之前就弹窗让用户赋予该权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // read phone state用于获取 imei 设备信息
        boolean phoneStatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // When the permission request path is taken, the push SDK is initialized in
        // onRequestPermissionsResult instead, whatever the user answers.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneStatePermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // The intent service is registered on every create, independent of the permission outcome.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        if (null != App.payloadData) {
            tv_title_address.append(App.payloadData);
        }

        // Diagnostic logs only: the primary CPU ABI and whether the push native library is present
        // in the app's native library folder.
        Log.d(TAG, "cpu arch = " + (Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0]));
        Log.e(TAG, "libgetuiext2.so exist = " + new File(getApplicationInfo().nativeLibraryDir + File.separator + "libgetuiext2.so").exists());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVER_ACTION);
        registerReceiver(locationChangeBroadcastReceiver, intentFilter);

        // The stored push token is loaded into App. A non-empty token is published at once;
        // otherwise getCid asks the SDK for its client id, and nothing is published if that id is
        // empty too.
        UserPrivacyHougeModule module = new UserPrivacyHougeModule(new Handler());
        App.getInstance().setPushToken(module.getPrivacy().getPushToken());
        if (App.getInstance().getPushToken() != null && App.getInstance().getPushToken().length() > 0) {
            showTransmission();
        } else {
            getCid();
        }
    }

    /**
     * 停止播放录音
     */
    public static void stopVoice() {
        // Stops and releases the shared player and nulls it, so the next play call creates a fresh
        // one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // 控件初始化
    private void initView() {
        // Display size is kept in App, where the iv_send drag bounds and the update dialog read it
        // back.
        App.getInstance().setDisplayWidth(this.getWindowManager().getDefaultDisplay().getWidth());
        App.getInstance().setDisplayHeight(this.getWindowManager().getDefaultDisplay().getHeight());
        String pkName = this.getPackageName();
        try {
            // If the lookup throws, versionCode stays 0 and that is the value checkVersion sends.
            versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The answer comes back as VERSION in successHandle, which may open the update dialog.
        UserModule.getInstance().checkVersion(new ResultHandler(VERSION), versionCode);

        tLogView = (EditText) findViewById(R.id.tvlog);
        // TYPE_NULL keeps the log field from accepting typed input while still letting it show
        // multi-line text.
        tLogView.setInputType(InputType.TYPE_NULL);//强制设置为不可用
        tLogView.setSingleLine(false);
        tLogView.setHorizontallyScrolling(false);

        tv_red = (TextView) findViewById(R.id.tv_red);
        iv_fresh = (TextView) findViewById(R.id.iv_fresh);
        ll_to_all = (LinearLayout) findViewById(R.id.ll_to_all);
        ll_to_all.setOnClickListener(this);
        tv_finish_send = (TextView) findViewById(R.id.tv_finish_send);
        tv_finish_send.setOnClickListener(this);

        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        // 下拉刷新层
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);//列表

        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);//模块大小固定不变，优化性能

        tv_title_address = (TextView) findViewById(R.id.tv_title_address);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        edit_address = (EditText) findViewById(R.id.edit_address);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_fresh_order = (TextView) findViewById(R.id.tv_fresh_order);
        tv_fresh_order.setOnClickListener(this);
        tv_open_close_work = (TextView) findViewById(R.id.tv_open_close_work);
        tv_open_close_work.setOnClickListener(this);
        iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_send.setOnClickListener(this);
        // Lets the user drag iv_send around the screen, kept inside the display bounds; quick taps
        // still pass through as clicks.
        iv_send.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY; // 记录移动的最后的位置
            private int btnHeight;


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // 获取触摸事件触摸位置的原始X,Y坐标

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownTime = System.currentTimeMillis();

                        // Raw coordinates are screen-relative, so deltas stay correct while the
                        // view itself moves.
                        lastX = (int) motionEvent.getRawX();
                        lastY = (int) motionEvent.getRawY();
                        screenWidth = App.getInstance().getDisplayWidth();
                        // The bottom limit is 20 dp above the display height, which keeps the
                        // button from being dragged to the very bottom edge.
                        screenHeight = App.getInstance().getDisplayHeight() - DipToPx.dip2px(Main.this, 20);
                        btnHeight = iv_send.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement since the last event, e.g. raw X 540 after 500 gives dx 40,
                        // applied to all four edges so the view keeps its size.
                        int dx = (int) motionEvent.getRawX() - lastX;
                        int dy = (int) motionEvent.getRawY() - lastY;

                        int left = view.getLeft() + dx;
                        int top = view.getTop() + dy;
                        int right = view.getRight() + dx;
                        int bottom = view.getBottom() + dy;

                        // Each clamp moves the opposite edge too, keeping the width or height
                        // constant. With screenWidth 1080 and a 150-pixel view, a right edge of
                        // 1150 becomes 1080 and the left edge becomes 930.
                        if (left < 0) {
                            left = 0;
                            right = left + view.getWidth();
                        }

                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - view.getWidth();
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + view.getHeight();
                        }

                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - view.getHeight();
                        }

                        // Positions the view directly with the clamped edges instead of changing
                        // its layout parameters.
                        view.layout(left, top, right, bottom);


                        // Updating the last point makes the next MOVE delta relative to this event
                        // rather than to the press point.
                        lastX = (int) motionEvent.getRawX();
                        lastY = (int) motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int lastX = (int) motionEvent.getRawX();
                        int lastY = (int) motionEvent.getRawY();
                        mUpTime = System.currentTimeMillis();
                        // A press held longer than 200 ms counts as a drag: returning true
                        // consumes the release so no click fires. Shorter presses fall through to
                        // return false and reach the click handling.
                        if (mUpTime - mDownTime > 200) {
                            return true;
                        }

                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Touching the background hides the soft keyboard of the focused field; the listener
        // returns whatever hideSoftInputFromWindow reports, and false when nothing has focus.
        try {
            // 设置触摸监听
            root_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null
                                && getCurrentFocus().getWindowToken() != null) {
                            return imm.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    0);
                        }
                        return false;
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so this is also the first list
        // load; the search text and the fixed "1" are sent with page 1.
        pageNumber = 1;
        UserModule.getInstance().getOrderList(new ResultHandler(GET_LIST), pageSize, pageNumber, edit_address.getText().toString().trim(), "1");
    }

    private void initData() {
        // The loading dialog is dismissed in successHandle or failedHandle, whichever receives the
        // reply.
        ProgressDialogUtil.showLoading(this);
        UserModule.getInstance().getUserInfoMain(new ResultHandler(USER_INFO));

    }

    /**
     * 列表数据设置
     */
    private void refreshViewSetting() {
        // Called after every successful GET_LIST with the newly built adapter, so the layout
        // manager, adapter and listeners are set again each time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot scroll further down (direction 1), the
                // swipe layout is switched into loading-more state at the end of the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //滚动到底部
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {

        // Pull-up and pull-down gestures from SwipeToLoadLayout are routed to onLoad and onFresh.
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Clears any running refresh or load-more indicator so it is not left showing while the
        // screen is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 加载更多
     */
    private void onLoad() {
        ProgressDialogUtil.showLoading(this);
        // Moves to the next page before requesting it, e.g. from page 1 to 2; if that request
        // fails, failedHandle sets pageNumber back to 1 so the next attempt asks for page 2 again.
        pageNumber++;
        UserModule.getInstance().getOrderList(new ResultHandler(GET_LIST_MORE), pageSize, pageNumber, edit_address.getText().toString().trim(), "1");
    }

    /**
     * 进入页面刷新
     */
    public void onFresh() {
        ProgressDialogUtil.showLoading(this);
        pageNumber = 1;
        UserModule.getInstance().getOrderList(new ResultHandler(GET_LIST), pageSize, pageNumber, edit_address.getText().toString().trim(), "1");
    }

    /**
     * 播放声音
     */
    public static void playMusic(Context context) {
        try {
            // Replaces the shared player with one for the raw notification sound; exceptions
            // during creation or start are only printed.
            mediaPlayer = MediaPlayer.create(context, R.raw.umeng_push_notification_default_sound);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends the player is released and the soundCount gate reopens
                    // for the next alert.
                    Main.stopVoice();

                    Main.soundCount = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playMusicTwo(Context context) {
        try {
            // Same flow as playMusic but with the order_music resource.
            mediaPlayer = MediaPlayer.create(context, R.raw.order_music);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    Main.stopVoice();

                    Main.soundCount = 0;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接单提醒: 播放提示音并刷新待取数量
     */
    public void onOrderFreshTwo() {
        // Only acts while no alert sound is playing: it plays order_music and asks for the count
        // tagged GET_TAKE_NUM, whose reply toggles the red badge.
        if (soundCount == 0) {
            ++soundCount;
            playMusicTwo(this);

            UserModule.getInstance().getTakeNum(new ResultHandler(GET_TAKE_NUM));
        }
    }

    /**
     * 获取最新订单刷新
     */
    public void onOrderFresh() {
        // Only acts while no alert sound is playing: it plays the notification sound and reloads
        // page 1 of the order list.
        if (soundCount == 0) {
            ++soundCount;
            playMusic(this);

            pageNumber = 1;
            UserModule.getInstance().getOrderList(new ResultHandler(GET_LIST), pageSize, pageNumber, edit_address.getText().toString().trim(), "1");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                Intent intent = new Intent(this, Manage.class);
                // The current work status goes along as the "type" extra for Manage.
                startActivity(intent.putExtra("type", status));
                break;
            case R.id.ll_to_all:
                Intent intent1 = new Intent(this, OrderGo.class);
                startActivity(intent1);
                break;
            case R.id.tv_finish_send:
                Intent intent2 = new Intent(this, Finish.class);
                startActivity(intent2);
                break;
            case R.id.tv_fresh_order:
                // Spins iv_fresh about its own centre for 300 ms per turn; repeatCount 2 gives
                // three turns in total, about 900 ms, and fillAfter keeps the final angle. The
                // list reload starts right away without waiting for the animation.
                RotateAnimation animation1 =
                        new RotateAnimation(0.0f, 360.0f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation1.setFillAfter(true);
                animation1.setDuration(300);
                animation1.setRepeatCount(2);
                animation1.setInterpolator(new AccelerateInterpolator());

                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv_fresh.startAnimation(animation1);

                onFresh();
                break;
            case R.id.tv_open_close_work:
                // Sends statusTo, the opposite of the current status, with the current
                // coordinates; on success the user info is fetched again, which updates the button
                // text and the location service.
                UserModule.getInstance().openAndCloseWork(new ResultHandler(OPEN_CLOSE_WORK), statusTo, App.getInstance().getLng(), App.getInstance().getLat());
                break;
            case R.id.tv_select:
                // The search button simply reloads page 1, and onFresh picks up the text in
                // edit_address as the filter.
                onFresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (locationChangeBroadcastReceiver != null) {
            // Matches the registerReceiver call in onCreate.
            unregisterReceiver(locationChangeBroadcastReceiver);
        }
        // Empties the shared payload text that onCreate appended to the title, so a later Main
        // does not show it again.
        App.getInstance().payloadData.delete(0, App.getInstance().payloadData.length());
        // Releases the shared player so no sound outlives the activity.
        ReleasePlayer();
        super.onDestroy();
    }

    private void ReleasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 在用户未登陆的情况下，通过此方法可获取到个推CID
     */
    private void getCid() {
        // The client id is only usable once the SDK has one; when it is empty this method does
        // nothing and no token is published.
        String clientid = PushManager.getInstance().getClientid(Main.this);
        if (clientid != null && clientid.length() > 0) {
            UserPrivacyHougeModule module = new UserPrivacyHougeModule(new Handler());
            // Saves the client id as the eighth field with every other field empty, reloads the
            // stored data, and then publishes the id the same way a stored token is published in
            // onCreate.
            module.save("", "", "", "", "", "", "", clientid, "", "", "", "", "", "", "");
            module.Load();
            App.getInstance().setPushToken(clientid);
            showTransmission();
        }
    }

    private void startLocationService() {
        // Started on the application context when the USER_INFO reply says the courier is on duty.
        getApplicationContext().startService(new Intent(this, LocationService.class));
    }

    private void stopLocationService() {
        // Stops location updates by broadcasting the close intent that Utils provides instead of
        // calling stopService.
        sendBroadcast(Utils.getCloseBrodecastIntent());
    }

    @Override
    protected void successHandle(Object response, int requestType) throws Exception {
        super.successHandle(response, requestType);
        // Every success first closes the loading dialog opened by initData, onLoad or onFresh.
        ProgressDialogUtil.dismiss(this);
        switch (requestType) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // A page-1 reply replaces the whole list: the old entries are cleared, the reply
                // becomes orderList and a new adapter is built around it.
                orderList.clear();
                if (response != null) {
                    orderList = (ArrayList<OrderListBean>) response;
                }
                if (orderList != null) {
                    adapter = new OrderAdapter(orderList, this);
                    refreshViewSetting();

                    // The click handler reads the orderList field at click time and passes the
                    // bean and type 1 to OrderDetail.
                    adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(Main.this, OrderDetail.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", orderList.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    });
                    // An empty first page hides the list and shows the empty-orders view; any
                    // orders reverse that.
                    if (orderList.size() > 0) {
                        ll_order_null.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);

                    } else {
                        ll_order_null.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);

                    }
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<OrderListBean> moreList = (ArrayList<OrderListBean>) response;
                // Later pages are appended to the existing adapter rather than rebuilding it.
                adapter.addData(moreList);
                break;
            case OPEN_CLOSE_WORK:
                // After a status toggle, fetching the user info again is what updates the button
                // and the location service.
                UserModule.getInstance().getUserInfoMain(new ResultHandler(USER_INFO));
                break;
            case USER_INFO:
                UserInfoBean userInfo = (UserInfoBean) response;
                status = userInfo.getStatus();
                // Status "1" (on duty) shows the stop-work label, sets statusTo to "0" and starts
                // location updates; "0" does the opposite. Any other value changes neither the
                // label nor the service, though status is still stored.
                if (userInfo.getStatus().equals("1")) {
                    statusTo = "0";
                    tv_open_close_work.setText("收工");
                    startLocationService();

                } else if (userInfo.getStatus().equals("0")) {
                    statusTo = "1";
                    tv_open_close_work.setText("开工");
                    stopLocationService();
                }
                // The location status manager is reset after every user-info reply, whichever
                // branch ran.
                LocationStatusManager.getInstance().resetToInit(this.getApplicationContext());
                break;
            case CANCEL:
            case REFUND:
                showText("操作成功");

                // Removes the row remembered in cancelItem by delete.
                adapter.removeItem(cancelItem);

                break;
            case VERSION:
                JSONObject version = (JSONObject) response;
                // Only the exact string "Yes" opens the update dialog, built from the log,
                // download path, version name and display width in the reply.
                if (version.optString("update").equals("Yes")) {
                    String update_log = version.optString("update_log");
                    String path = version.optString("path");
                    String versionName = version.optString("versionName");
                    int displayWidth = App.getInstance().getDisplayWidth();
                    UpdateAppDialog updateAppDialog = new UpdateAppDialog(this, update_log, path, versionName, displayWidth);
                    updateAppDialog.show();

                }
                break;
            case GET_TAKE_NUM:
                // The reply is a numeric string: "3" shows the red badge, "0" hides it with
                // INVISIBLE, which keeps its layout space.
                if (Integer.parseInt((String) response) > 0) {
                    tv_red.setVisibility(View.VISIBLE);
                } else {
                    tv_red.setVisibility(View.INVISIBLE);

                }

                break;
            case SERVER_OPEN:
                String result = (String) response;
                // When Constants.MID is "6" the send button is hidden whatever the server says;
                // otherwise it is shown only for the reply "1".
                if (Constants.MID.equals("6")) {
                    iv_send.setVisibility(View.GONE);

                } else {
                    if (result.equals("1")) {
                        iv_send.setVisibility(View.VISIBLE);

                    } else {
                        iv_send.setVisibility(View.GONE);

                    }
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object error, int requestType) {
        // Every failure closes the loading dialog; requests without a case here, such as CANCEL or
        // GET_TAKE_NUM, get nothing else.
        ProgressDialogUtil.dismiss(this);
        switch (requestType) {
            case GET_LIST:
            case GET_LIST_MORE:
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);

                }
                // Only a failed load-more steps the page back so the same page is requested next
                // time; a failed page-1 load keeps pageNumber at 1.
                if (requestType == GET_LIST_MORE) {
                    pageNumber--;// 加载失败的页下次重新加载
                }
                break;
            // These two failures are passed to BaseActivity's handling; OPEN_CLOSE_WORK and
            // VERSION failures are silently ignored.
            case USER_INFO:
            case REFUND:

                super.failedHandle(error, requestType);
                break;
            case OPEN_CLOSE_WORK:

                break;
            case VERSION:

                break;
        }
    }

    // 无法送达: 按支付方式取消订单或退款
    public void delete(final OrderListBean bean, int position, final String payType) {
        // The position is stored before the dialog opens so the success handler knows which row to
        // remove.
        cancelItem = position;
        new DialogCommon(this).setMessage("确定无法送达吗?")
                .setDialogClick("确定",
                        "取消", new DialogCommon.DialogClick() {

                            @Override
                            public void okClick(DialogCommon dialog) {
                                // The pay type picks the call: "1" cancels the order, "2" and "3"
                                // use the two refund calls, both tagged REFUND. Any other value
                                // only closes the dialog.
                                if (payType.equals("1")) {
                                    UserModule.getInstance().doCancel(new ResultHandler(CANCEL), bean.getOrderId());
                                } else if (payType.equals("2")) {
                                    UserModule.getInstance().doSendRefund(new ResultHandler(REFUND), bean.getOrderId());
                                } else if (payType.equals("3")) {
                                    UserModule.getInstance().waterCardRefund(new ResultHandler(REFUND), bean.getOrderId());
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialog) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    //电话联系customer
    public void phone(OrderListBean bean, int position) {
        // The number is kept so onRequestPermissionsResult can reopen the call dialog after
        // CALL_PHONE is granted.
        mobile = bean.getMobile();
        callPhone(bean.getMobile());
    }


    /**
     * 拨打电话
     *
     * @param tel
     */
    private void callPhone(final String tel) {
        // Null or empty numbers show no dialog.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(Main.this).setMessage(tel)
                    .setTitle("拨打电话")
                    .setDialogClick("确定",
                            "取消", new DialogCommon.DialogClick() {

                                @Override
                                public void okClick(DialogCommon dialog) {

                                    if (tel != null) {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                                + tel));
                                        // Without CALL_PHONE the permission is requested under
                                        // REQUEST_CODE and the dialog is closed; both branches
                                        // make the same request, and a grant leads
                                        // onRequestPermissionsResult to call callPhone(mobile)
                                        // again.
                                        if (ActivityCompat.checkSelfPermission(Main.this, Manifest.permission.CALL_PHONE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(Main.this, Manifest.permission.CALL_PHONE)) {
                                                ActivityCompat.requestPermissions(Main.this,
                                                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                            } else {
                                                ActivityCompat.requestPermissions(Main.this,
                                                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                            }
                                            dialog.dismiss();// 授权后重新弹出
                                            return;
                                        }
                                        startActivity(intent);
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancelClick(DialogCommon dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Push initialization runs after the storage and phone-state request either way; it
            // needs both results granted only to skip the warning log.
            case REQUEST_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // 调用初始化, 方法内部判断如果已经初始化，不会重新初始化sdk
                    PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                } else {

                    Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                            + "functions will not work");
                    PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                }
                break;
            }
            case REQUEST_CODE:
                // A granted CALL_PHONE reopens the call dialog for the number saved in mobile.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Back key event is consumed here. Only the first ACTION_DOWN with repeat count 0
        // calls exit(), so holding the key or releasing it does not call it again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                exit();
            }
            return true;
        } else {// 键盘不做处理
            return super.dispatchKeyEvent(event);
        }
    }


    private void parseManifests() {
        ApplicationInfo appInfo = null;
        String pkgName = this.getApplicationContext().getPackageName();

        try {
            appInfo = this.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

            // Reads the push app id, secret and key from the application meta-data; a missing key
            // leaves that field null.
            if (appInfo.metaData != null) {
                appid = appInfo.metaData.getString("PUSH_APPID");
                appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
                appkey = appInfo.metaData.getString("PUSH_APPKEY");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermission() {
        // Asks for both permissions under REQUEST_PERMISSION, which onRequestPermissionsResult
        // expects as two results.
        ActivityCompat.requestPermissions(Main.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                REQUEST_PERMISSION);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            // 获取网络连接管理的对象
            NetworkInfo[] infos = connMgr.getAllNetworkInfo();

            if (infos != null) {
                // Returns true at the first network in CONNECTED state and logs whether it is
                // mobile or Wi-Fi; no connected network gives false.
                for (NetworkInfo ni : infos) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        Log.d(TAG, "type = " + (ni.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : (ni.getType() == ConnectivityManager.TYPE_WIFI) ? "wifi" : "none"));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Request codes that onRequestPermissionsResult switches on: 0 for the storage and phone-state
     * pair, 100 for CALL_PHONE.
     */
    private static final int REQUEST_PERMISSION = 0;
    private static final int REQUEST_CODE = 100;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the user to the home screen instead of closing the activity.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);

            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void showTransmission() {
        // With no connection only a toast is shown, and neither the push request nor the token
        // update is sent.
        if (isNetworkConnected()) {
            Map<String, Object> para = new HashMap<String, Object>();

            para.put("action", "pushmessage");
            para.put("appkey", appkey);   // appkey 参数
            para.put("appid", appid);

            // The message body comes from the push_transmission_data string resource; the time
            // entry is the current local time as "yyyy-MM-dd HH:mm:ss".
            para.put("data", this.getResources().getString(R.string.push_transmission_data));

            try {
                String sDateFormat = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(sDateFormat, Locale.getDefault());
                para.put("time", sdf.format(new Date(System.currentTimeMillis())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The client id is the push token set in onCreate or getCid; expire is 3600, the
            // offline message lifetime.
            para.put("clientid", App.getInstance().getPushToken());
            para.put("expire", 3600);   // 离线消息时效
            // The sign entry is added only after all other entries, so makeSign receives the
            // finished parameter map together with MASTERSECRET.
            para.put("sign", GetuiSdkHttpPost.makeSign(MASTERSECRET, para));

            GetuiSdkHttpPost.httpPost(para);

            // The token is also reported through UserModule, tagged UPDATE_PUSHTOKEN, which
            // neither handler switch has a case for.
            UserModule.getInstance().updateToken(new ResultHandler(UPDATE_PUSHTOKEN));
        } else {
            Toast.makeText(this, R.string.network_invalid, Toast.LENGTH_SHORT).show();
        }

    }


}
