/*
 * A static screen that inflates pic_text_detail and makes the title bar's left area close it with
 * finish(); it reads no intent extras and sends no requests.
 */
package com.privavo.tsfsend.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.BaseActivity;

public class PicTextDetail extends BaseActivity{
    private LinearLayout ll_title_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_text_detail);
        initView();
    }

    private void initView() {
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
