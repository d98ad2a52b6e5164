/*
 * Shows one order passed in the intent extra "bean", filling its name, phone, address, price and
 * pay-type labels and listing its detail lines through OrderDetailAdapter. The "type" extra
 * decides whether the action button ships the order or shows logistics. Tapping the address title
 * toggles a panel and fetches a list of people; picking one and confirming sends a transfer
 * request through UserModule. Each request carries a ResultHandler code that comes back to
 * successHandle or failedHandle, where DO_TAKE and DO_SHIP refresh Main and close this screen.
 * initView must run before initData, since initData writes into the views it binds.
 */
package com.privavo.tsfsend.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.widgets.dialog.DialogCommon;
import com.privavo.tsfsend.module.main.adapter.OrderDetailAdapter;
import com.privavo.tsfsend.module.main.adapter.OrderGoPersonAdapter;
import com.privavo.tsfsend.module.main.bean.OrderListBean;
import com.privavo.tsfsend.module.main.bean.PersonBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Points at the live activity from onCreate until onDestroy; it is cleared only if it still
     * refers to this object, so destroying an older copy cannot clear a newer one.
     */
    public static OrderDetail instance;

    private LinearLayout ll_if_new;
    private CheckBox cb_wx_pay;
    private CheckBox cb_ali_pay;

    /**
     * Codes handed to ResultHandler and matched in successHandle and failedHandle; they must stay
     * distinct from STOREROOM_LIST (2).
     */
    public static final int DO_TAKE = 0;
    public static final int DO_SHIP = 1;

    private RecyclerView recyclerView;
    private RecyclerView swipe_target_ago;
    private OrderDetailAdapter adapter;
    private OrderGoPersonAdapter searchAdapter;

    private LinearLayout ll_title_left;
    private RelativeLayout rl_top_list;

    private TextView tv_address;
    private TextView tv_title_address;
    private TextView tv_name, tv_phone, tv_support_type, tv_price, tv_go;
    private OrderListBean bean;

    private static final int STOREROOM_LIST = 2;
    /**
     * Backs searchAdapter; an item click's position indexes into this list when the transfer is
     * confirmed.
     */
    private ArrayList<PersonBean.ListBean> storeroomBeanArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout so code reaching OrderDetail.instance gets this activity;
        // onDestroy clears it.
        instance = this;
        setContentView(R.layout.order_detail_list);
        initView();
        initData();
    }

    private void initData() {
        // The extra is required: with no "bean" the next line dereferences null and throws
        // NullPointerException.
        bean = (OrderListBean) getIntent().getSerializableExtra("bean");
        adapter = new OrderDetailAdapter(bean.getDetaillist(), OrderDetail.this, bean.getNote(), bean);
        // The adapter is built on the line above so that this call attaches a non-null adapter to
        // the detail list.
        refreshViewSetting();
        // For type 2 the button is hidden when getWillNo is null or empty, otherwise it leads to
        // logistics. The address title (hand the order on) shows for any type but 2.
        if (getIntent().getIntExtra("type", -1) == 2) {
            tv_title_address.setVisibility(View.GONE);
            if (bean.getWillNo() == null || bean.getWillNo().length() <= 0) {
                tv_go.setVisibility(View.GONE);
            } else {
                tv_go.setVisibility(View.VISIBLE);
                tv_go.setText("查看物流");
            }
        } else {
            tv_title_address.setVisibility(View.VISIBLE);
            tv_go.setText("发货");
        }
        // The price arrives as a string and is parsed twice; a non-numeric value throws
        // NumberFormatException. For example "12.5" shows as "¥ 12.50", while "0" or any negative
        // value hides the label.
        if (Double.parseDouble(bean.getOrder_price()) > 0) {
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setText("¥ " + new DecimalFormat("0.00").format(Double.parseDouble(bean.getOrder_price())));

        } else {
            tv_price.setVisibility(View.GONE);
        }
        // Only codes "1", "2" and "3" set a label; any other code leaves the layout's text as it
        // is.
        if (bean.getPayType().equals("1")) {
            tv_support_type.setText("货到付款");
        } else if (bean.getPayType().equals("2")) {
            tv_support_type.setText("微信支付");
        } else if (bean.getPayType().equals("3")) {
            tv_support_type.setText("水卡支付");
        }
        tv_name.setText(bean.getName());
        tv_phone.setText(bean.getMobile());
        tv_address.setText(bean.getAddress());
        // Both payment boxes start unchecked; onClick then keeps at most one checked.
        cb_wx_pay.setChecked(false);
        cb_ali_pay.setChecked(false);
    }


    private void startPay() {
        orderDoShip(bean.getOrderId(), bean.getUid());
    }

    private void orderDoShip(String id, String uid) {
    }

    /**
     * Binds every view and click listener that initData and onClick use later.
     */
    private void initView() {
        ll_if_new = (LinearLayout) findViewById(R.id.ll_if_new);
        cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
        cb_wx_pay.setOnClickListener(this);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        cb_ali_pay.setOnClickListener(this);

        tv_title_address = (TextView) findViewById(R.id.tv_title_address);
        tv_title_address.setOnClickListener(this);

        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_support_type = (TextView) findViewById(R.id.tv_support_type);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_go = (TextView) findViewById(R.id.tv_go);
        tv_go.setOnClickListener(this);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The detail lines go in swipe_target; the list of people for a transfer goes in
        // swipe_target_ago below.
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list.setOnClickListener(this);
        swipe_target_ago = (RecyclerView) findViewById(R.id.swipe_target_ago);
        swipe_target_ago.setHasFixedSize(true);
    }

    /**
     * Gives the detail list a vertical LinearLayoutManager and the adapter that initData has just
     * built.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Switches on the code given to ResultHandler. DO_TAKE and DO_SHIP refresh Main and close this
     * screen, so Main.instance must be non-null.
     */
    @Override
    protected void successHandle(Object object, int type) throws Exception {
        switch (type) {
            case DO_TAKE:
                showText("转让订单成功");
                Main.instance.onFresh();
                finish();
                break;
            case DO_SHIP:
                showText("操作成功");
                Main.instance.onFresh();
                finish();
                break;
            case STOREROOM_LIST:
                // Clearing before adding keeps repeated fetches from stacking duplicate entries; a
                // new adapter and layout manager are attached on every fetch.
                storeroomBeanArrayList.clear();
                PersonBean bean = (PersonBean) object;
                storeroomBeanArrayList.addAll(bean.getList());
                searchAdapter = new OrderGoPersonAdapter(storeroomBeanArrayList, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                swipe_target_ago.setLayoutManager(layoutManager);
                swipe_target_ago.setAdapter(searchAdapter);
                searchAdapter.setOnItemClickListener(new OrderGoPersonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        new DialogCommon(OrderDetail.this).setMessage("确定转让订单给该配送员？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialogCommon) {
                                // The panel is hidden as soon as the user confirms, before the
                                // request returns.
                                rl_top_list.setVisibility(View.GONE);
                                // The local PersonBean named bean shadows the field, so the order
                                // id is read through OrderDetail.this.bean. position was captured
                                // at click time and indexes the list as it stands when OK is
                                // pressed.
                                UserModule.getInstance().doTakeOther(new ResultHandler(DO_TAKE), OrderDetail.this.bean.getOrderId(), storeroomBeanArrayList.get(position).getId());
                                dialogCommon.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialogCommon) {
                                dialogCommon.dismiss();
                            }
                        }).show();
                    }
                });
                break;
        }
    }

    /**
     * Only DO_TAKE and DO_SHIP reach the base handler; a failed STOREROOM_LIST fetch is passed over
     * here.
     */
    @Override
    protected void failedHandle(Object object, int type) {
        switch (type) {
            case DO_TAKE:
            case DO_SHIP:
                super.failedHandle(object, type);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Unchecks both payment boxes so the click handlers can check exactly one.
     */
    private void clearChecked() {
        cb_wx_pay.setChecked(false);
        cb_ali_pay.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Works like a radio group: the tapped box ends checked and the other unchecked, even
            // when the tapped box was already checked.
            case R.id.cb_ali_pay:
                clearChecked();
                cb_ali_pay.setChecked(true);
                break;
            case R.id.cb_wx_pay:
                clearChecked();
                cb_wx_pay.setChecked(true);
                break;

            case R.id.rl_top_list:
                rl_top_list.setVisibility(View.GONE);
                break;
            // Uses the same type test as initData: type 2 opens Logistics with the send time and
            // order id; anything else opens SelectScan in mode 1 for the order.
            case R.id.tv_go:
                if (getIntent().getIntExtra("type", -1) == 2) {
                    startActivity(new Intent(this, Logistics.class).putExtra("time", bean.getSendTime()).putExtra("orderId", bean.getOrderId()));
                } else {
                    startActivity(new Intent(this, SelectScan.class).putExtra("type", 1).putExtra("id", bean.getOrderId()));
                }
                break;
            case R.id.tv_title_address:
                // Flips the panel's visibility. The fetch below runs on every tap, whether the
                // panel is opening or closing.
                if (rl_top_list.getVisibility() == View.VISIBLE) {
                    rl_top_list.setVisibility(View.GONE);
                } else {
                    rl_top_list.setVisibility(View.VISIBLE);
                }
                UserModule.getInstance().getStoreroomList(new ResultHandler(STOREROOM_LIST));
                break;
        }
    }

    /**
     * Opens SelectScan in mode 2, carrying the given order's id, express name, express id and
     * tracking number, not the order shown on this screen.
     */
    public void edit(OrderListBean bean) {
        startActivity(new Intent(this, SelectScan.class).putExtra("type", 2).putExtra("id", bean.getOrderId()).putExtra("name", bean.getExpressName()).putExtra("eid", bean.getExpressId()).putExtra("no", bean.getWillNo()));
    }
}
