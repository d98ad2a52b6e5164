/*
 * Shows a QR code for the signed-in user with a tip line and a back button. onCreate runs initView
 * before initData because initData draws into iv_code, which initView looks up. initData loads the
 * stored user, builds a text payload from its id and house id, and encodes it into the image.
 */
package com.privavo.tsfsend.module.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsfsend.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsfsend.common.injection.EncodingHandler;

import java.io.UnsupportedEncodingException;

/**
 * 二维码查看
 */

public class Code extends BaseActivity {
    private LinearLayout ll_title_left;
    private ImageView iv_code;
    private TextView tv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_layout);
        initView();
        initData();
    }

    private void initView() {
        ll_title_left= (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_code= (ImageView) findViewById(R.id.iv_code);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText(Html.fromHtml("请提醒客户点击小程序<font color='#ff0000'>【水桶-押金借桶】</font>扫码下单"));
    }

    private void initData(){
       UserHougePrivacy userPrivacy=new UserPrivacyHougeModule(new Handler()).Load();
        // The two fields are joined with no separator between them, e.g. id 7 and house id 12 give
        // "sendid=7houseid=12".
        String info="sendid="+userPrivacy.getId()+"houseid="+userPrivacy.getHouseId();
        create2Code(info);
    }

    // 生成二维码图片
    private Bitmap create2Code(String str) {
        Bitmap bitmap = null;
        // Passed as the size argument to EncodingHandler.create2Code.
        int QR_WIDTH = 400;
        try {
            bitmap = EncodingHandler.create2Code(str, QR_WIDTH);
            // The image is set inside the try, so a failed encode leaves iv_code unchanged and the
            // method returns null.
            iv_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
