/*
 * Shows delivery tracking for one shipment, from the "orderId" and "time" extras in the launching
 * intent. With an order id it shows the scroll view and calls lookWuLiu; the reply reaches
 * successHandle tagged WULIU, which fills in the status label, carrier and waybill line and a list
 * of tracking entries. A missing id or an empty reply shows tv_no instead; a failure passes the
 * VolleyError to checkError and shows its message as a toast.
 */
package com.privavo.tsfsend.module.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.android.volley.VolleyError;
import com.privavo.tsfsend.common.utils.T;
import com.privavo.tsfsend.module.main.adapter.LogisticsAdapter;
import com.privavo.tsfsend.module.main.bean.LogisticsBean;

public class Logistics extends BaseActivity {

    /**
     * Request code that links lookWuLiu to its result in successHandle and failedHandle.
     */
    private static final int WULIU = 0;

    private RecyclerView recyclerView;
    private LogisticsAdapter adapter;
    private ScrollView sv_wuliu;
    private TextView tv_no;

    private TextView tv_wuliu_state, tv_wuliu_company, tv_wuliu_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics);
        setTitleImg(0, "快件追踪", 0);
        initViews();
        initData();
    }

    private void initData() {
        String orderId = this.getIntent().getStringExtra("orderId");
        // The send time is shown from the intent before any request and written again once the
        // result arrives.
        tv_wuliu_num.setText("发件时间：" + this.getIntent().getStringExtra("time"));
        // A missing or empty order id shows tv_no and sends no request.
        if (orderId == null || TextUtils.isEmpty(orderId)) {
            sv_wuliu.setVisibility(View.GONE);
            tv_no.setVisibility(View.VISIBLE);
            return;
        }
        if (orderId == null) {
            sv_wuliu.setVisibility(View.GONE);
            tv_no.setVisibility(View.VISIBLE);
        } else {
            sv_wuliu.setVisibility(View.VISIBLE);
            tv_no.setVisibility(View.GONE);
            UserModule.getInstance().lookWuLiu(new ResultHandler(WULIU),orderId);
        }
    }

    @Override
    protected void successHandle(Object object, int reqCode) {
        switch (reqCode) {
            case WULIU:
                // A null result is handled as "no tracking data" and shows tv_no.
                if (object == null) {
                    sv_wuliu.setVisibility(View.GONE);
                    tv_no.setVisibility(View.VISIBLE);
                } else {
                    sv_wuliu.setVisibility(View.VISIBLE);
                    tv_no.setVisibility(View.GONE);
                    setWuLiuContent((LogisticsBean) object);
                    // Returns the scroll view to the top once the new content is set.
                    sv_wuliu.smoothScrollTo(0, 0);
                }
                break;

        }

    }

    private void setWuLiuContent(LogisticsBean object) {
        if (object == null) {
            return;
        }
        setWuLiuState(object.getState());
        tv_wuliu_company.setText(object.getExpressName() + "  运单号:" + object.getExpressId());
        tv_wuliu_num.setText("发件时间：" + this.getIntent().getStringExtra("time"));

        // A new adapter is built for each result from the entries in object.getData().
        adapter = new LogisticsAdapter(object.getData(), this);
        refreshViewSetting();

    }

    private void setWuLiuState(String state) {
        if (state == null) {
            return;
        }
        // States "0" and "1", like any value not listed, leave the label at whatever the layout
        // sets; "2", "3" and "4" map to text, e.g. "3" shows "已签收".
        if (TextUtils.equals(state, "0") || TextUtils.equals(state, "1")) {
            // 状态 0、1 不显示
        } else if (TextUtils.equals(state, "2")) {
            stateStyle("在途中");
        } else if (TextUtils.equals(state, "3")) {
            stateStyle("已签收");
        } else if (TextUtils.equals(state, "4")) {
            stateStyle("疑难件");
        }
    }

    private void stateStyle(String state) {
        tv_wuliu_state.setText(state);
    }

    @Override
    protected void failedHandle(Object object, int reqCode) {
        switch (reqCode) {
            case WULIU:
                // The failure object is cast to VolleyError, checkError runs on it, and its
                // message is shown before the base handler is called.
                VolleyError error = (VolleyError) object;
                checkError(error);
                T.showLong(this, error.getMessage());
                break;
        }
        super.failedHandle(object, reqCode);
    }

    private void initViews() {
        sv_wuliu = (ScrollView) findViewById(R.id.sv_wuliu);
        tv_no = (TextView) findViewById(R.id.tv_no);

        tv_wuliu_state = (TextView) findViewById(R.id.tv_state);
        tv_wuliu_company = (TextView) findViewById(R.id.tv_company);
        tv_wuliu_num = (TextView) findViewById(R.id.tv_num);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // The list keeps a fixed size when its content changes, so adapter updates do not
        // re-measure it.
        recyclerView.setHasFixedSize(true);
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


}
