/*
 * Login screen. onClick checks the two fields, shows a loading dialog and sends the credentials
 * together with the push clientId through UserModule, tagging the request LOGIN. The ResultHandler
 * routes the reply back to successHandle or failedHandle, and both of them dismiss the dialog. On
 * success the screen opens Main and closes itself.
 */
package com.privavo.tsfsend.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.utils.ProgressDialogUtil;
import com.privavo.tsfsend.module.main.Main;

/**
 * 登录页
 */
public class HouGeLogin extends BaseActivity implements View.OnClickListener {
    /**
     * Request type passed to ResultHandler and compared in successHandle to tell this reply apart
     * from others.
     */
    private static final int LOGIN = 0;// 接口常量
    private EditText et_username;
    private EditText et_password;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hou_ge_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the user name is trimmed; the password is sent as typed, spaces included, so a
        // password of spaces alone passes the empty check.
        String name = et_username.getText().toString().trim();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showText("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showText("请输入密码");
            return;
        }
        // 推送 clientId 可能尚未获取
        String clientId = App.getInstance().getPushToken();
        if (clientId == null) {
            // An empty string rather than null is sent when no clientId has arrived yet.
            clientId = "";
        }
        ProgressDialogUtil.showLoading(this);
        UserModule.getInstance().loginSend(new ResultHandler(LOGIN), name, password, clientId);
    }

    @Override
    protected void successHandle(Object response, int requestType) throws Exception {
        super.successHandle(response, requestType);
        ProgressDialogUtil.dismiss(this);
        if (requestType == LOGIN) {
            // 用户信息、token 和 MID 已由 UserModule 保存
            startActivity(new Intent(this, Main.class));
            // Finishing keeps Back from returning to the login screen.
            finish();
        }
    }

    @Override
    protected void failedHandle(Object error, int requestType) {
        // The dialog is closed before the base class handles the error, so it does not stay on
        // screen.
        ProgressDialogUtil.dismiss(this);
        super.failedHandle(error, requestType);
    }
}
