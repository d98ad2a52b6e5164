/*
 * Launch screen that routes by the saved token: with no token it opens login and finishes,
 * otherwise it opens Main and stays open.
 */
package com.privavo.tsfsend.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.module.login.HouGeLogin;
import com.privavo.tsfsend.module.main.Main;

/**
 * 启动页: 未登录进入登录页, 已登录进入主页 (主页打开后关闭本页)
 */
public class Welcome extends BaseActivity {
    public static Welcome instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before routing, so the static instance points at this screen in both branches.
        instance = this;
        if (TextUtils.isEmpty(App.getInstance().getToken())) {
            startActivity(new Intent(this, HouGeLogin.class));
            finish();
        } else {
            startActivity(new Intent(this, Main.class));
        }
    }
}
