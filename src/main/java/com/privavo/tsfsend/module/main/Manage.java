/*
 * Loads the stored user profile when the screen is created, fills in the name and a masked phone
 * number, and uses the intent's "type" extra to decide whether the logout button is shown. Taps on
 * the shared rows go through onClick, which opens other screens or confirmation dialogs. Logout
 * needs a confirmed dialog, which sends a UserModule request tagged LOGOUT. successHandle then
 * picks what to do by that tag. The notification row appears only while notifications are off, and
 * confirming it opens the system notification settings page that suits the device's API level.
 */
package com.privavo.tsfsend.module.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.AppManager;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsfsend.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.widgets.dialog.DialogCommon;
import com.privavo.tsfsend.module.login.HouGeLogin;
import com.privavo.tsfsend.module.main.bean.MoneyManageBean;

/**
 * Account screen showing the masked user name and phone, a logout button, and shortcut rows. The
 * static instance points at the most recently created Manage until that one is destroyed.
 */
public class Manage extends BaseActivity implements View.OnClickListener {
    /**
     * Task-type tags given to ResultHandler and switched on in successHandle, so the two values
     * must stay distinct.
     */
    public static final int LOGOUT = 0;
    public static final int GET_MANAGE = 1;
    private RelativeLayout rl_modify_password, rl_money,rl_open_notice,rl_open_text;
    private TextView name, username;
    private LinearLayout ll_title_left;
    private Button btn_logout;
    private ImageView iv_avatar, iv_code_to;
    public static Manage instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.mylayout);
        // initView must run first, because initData writes into the name, username and btn_logout
        // views that initView looks up.
        initView();
        initData();
    }


    private void initView() {
        iv_code_to = (ImageView) findViewById(R.id.iv_code_to);
        iv_code_to.setOnClickListener(this);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        rl_modify_password = (RelativeLayout) findViewById(R.id.rl_modify_password);
        rl_modify_password.setOnClickListener(this);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        // The logout button has its own listener rather than the shared onClick, which is why
        // onClick has no case for it.
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog();
            }
        });
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        name = (TextView) findViewById(R.id.name);
        username = (TextView) findViewById(R.id.username);
        rl_open_notice = (RelativeLayout) findViewById(R.id.rl_open_notice);
        rl_open_notice.setOnClickListener(this);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        rl_money.setOnClickListener(this);
        // Notification state is checked only here, while the views are set up.
        if ((!NotificationManagerCompat.from(this).areNotificationsEnabled())) {
            rl_open_notice.setVisibility(View.VISIBLE);
        } else {
            rl_open_notice.setVisibility(View.GONE);
        }
        rl_open_text = (RelativeLayout) findViewById(R.id.rl_open_text);
        rl_open_text.setOnClickListener(this);
    }

    private void initData() {
        // Load() returns the stored profile object directly, so the fields below are filled in
        // straight away.
        final UserHougePrivacy userHougePrivacy = new UserPrivacyHougeModule(new Handler()).Load();
        name.setText(userHougePrivacy.getName());
        // Numbers longer than five characters keep the first three and last three characters
        // around four stars, so "12345678901" becomes "123****901". Five characters or fewer are
        // shown as they are.
        if (userHougePrivacy.getMobile().length() > 5) {
            username.setText(userHougePrivacy.getMobile().substring(0,3)+"****"+userHougePrivacy.getMobile().substring(userHougePrivacy.getMobile().length()-3,userHougePrivacy.getMobile().length()));
        } else {
            username.setText(userHougePrivacy.getMobile());
        }
        // "1" hides the logout button and "0" shows it. Any other value leaves the button as the
        // layout defines it.
        if (getIntent().getStringExtra("type").equals("1")) {
            btn_logout.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("type").equals("0")) {
            btn_logout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void successHandle(Object object, int taskType) throws Exception {
        super.successHandle(object, taskType);
        switch (taskType) {
            case LOGOUT:
                // The cached user and the token are cleared before every activity is finished and
                // the login screen is started, so the login screen opens with no stored session.
                new UserPrivacyHougeModule(new Handler()).execute(UserPrivacyHougeModule.CLEAR_USER_CACHE);
                App.getInstance().setToken("");
                AppManager.getAppManager().finishAllActivity();
                // This startActivity is still issued from this instance after finishAllActivity
                // has asked every activity to finish.
                startActivity(new Intent(Manage.this, HouGeLogin.class));
                break;

            case GET_MANAGE:
                MoneyManageBean moneyManageBean = (MoneyManageBean) object;
                // Only a type of "0" shows the money row; every other value hides it.
                if (moneyManageBean.getType().equals("0")) {
                    rl_money.setVisibility(View.VISIBLE);
                } else  {
                    rl_money.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void logoutDialog() {
        DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setMessage("确认退出？");
        dialogCommon.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {

                // The dialog closes as soon as the request is sent. The result arrives later in
                // successHandle under the LOGOUT tag.
                UserModule.getInstance().logout(new ResultHandler(LOGOUT));
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        });
        dialogCommon.show();
    }

    @Override
    public void onClick(View v) {
        // Views are dispatched by id. An id with no case, such as the logout button, does nothing
        // here.
        switch (v.getId()) {
            case R.id.iv_code_to:
                startActivity(new Intent(this,Code.class));
                break;
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.rl_money:
                startActivity(new Intent(this, Shares.class));
                break;
            case R.id.rl_open_notice:
                DialogCommon dialogCommon = new DialogCommon(this);
                dialogCommon.setMessage("确定要开通语音提示吗？");
                dialogCommon.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        gotoSet();
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                });
                dialogCommon.show();
                break;
            case R.id.rl_open_text:
                startActivity(new Intent(this, PicTextDetail.class));
                break;
        }
    }
    private void gotoSet() {
        Intent localIntent = new Intent();
        // Each API range uses a different way to point the settings page at this app. From 26 on,
        // the package goes in the standard EXTRA_APP_PACKAGE key. From 21 to 25, it goes in the
        // "app_package" and "app_uid" extras. Below 21, the general app details page is opened
        // through a package: URI instead.
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.1
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", getPackageName());
            localIntent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // 其他
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // NEW_TASK starts the settings screen in its own task.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }
}
