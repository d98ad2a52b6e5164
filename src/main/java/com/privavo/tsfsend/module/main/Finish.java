/*
 * Lists finished orders, fetched page by page with pull-to-refresh, load-more at the bottom and a
 * search by address text. Each request goes through UserModule with a ResultHandler tagged
 * GET_LIST or GET_LIST_MORE, and the result comes back to successHandle or failedHandle under that
 * tag. pageNumber is the state these paths share: first-page requests set it to 1, load-more
 * raises it, and a failed load-more lowers it again. A tapped row opens OrderDetail, and phone
 * asks for confirmation and the CALL_PHONE permission before dialing.
 */
package com.privavo.tsfsend.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.utils.ProgressDialogUtil;
import com.privavo.tsfsend.common.widgets.dialog.DialogCommon;
import com.privavo.tsfsend.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsfsend.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsfsend.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsfsend.module.main.adapter.FinishAdapter;
import com.privavo.tsfsend.module.main.bean.OrderListBean;
import com.privavo.tsfsend.module.splash.Welcome;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成订单
 */
public class Finish extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * This is set in onCreate so other classes can reach the live screen, and cleared in onDestroy.
     */
    public static Finish instance = null;
    //订单列表
    private List<OrderListBean> orderList = new ArrayList<>();

    /**
     * Touching this root view hides the soft keyboard; see the listener in initView.
     */
    private LinearLayout root_layout;
    /**
     * 左上角返回按钮
     */
    private LinearLayout ll_title_left;
    //无订单布局
    private LinearLayout ll_order_null;
    /**
     * 列表
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new adapter each time a first-page result arrives.
     */
    private FinishAdapter adapter;


    /**
     * 请求订单列表
     */
    private static final int GET_LIST = 0;
    /**
     * Tags next-page requests, whose results are appended to the existing adapter instead of
     * replacing it.
     */
    private static final int GET_LIST_MORE = 1;
    /**
     * 分页参数
     */
    private int pageNumber = 1;
    /**
     * Sent with every request, both first page and load-more.
     */
    private int pageSize = 10;
    //输入地址
    private EditText edit_address;
    //搜索订单
    private TextView tv_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishes the Welcome screen through its static instance if it is still alive.
        if (Welcome.instance != null) {
            Welcome.instance.finish();
        }
        instance = this;
        setContentView(R.layout.finish);
        initView();
        initData();

    }

    private void initView() {

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        // The list keeps a fixed size when its content changes, so adapter updates do not
        // re-measure it.
        recyclerView.setHasFixedSize(true);

        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        edit_address = (EditText) findViewById(R.id.edit_address);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);

        /**输入法变化的界面*/
        try {
            // Any touch on the root hides the keyboard of the focused view's window and returns
            // the result of the hide call, so the touch is consumed only when the keyboard was
            // actually hidden; with nothing focused it returns false.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (Finish.this.getCurrentFocus()!=null){
                            if (Finish.this.getCurrentFocus().getWindowToken()!=null){
                                return imm.hideSoftInputFromWindow(Finish.this.getCurrentFocus().getWindowToken(), 0);
                            }
                        }
                    }
                    return false;
                }
            });
        }catch (Exception e){

        }

    }

    public void initData() {
        pageNumber = 1;//初始化、搜索订单时，归1页
        // Sends the trimmed address text as the search keyword and "2" as the last argument, just
        // like onFresh and onLoad; the reply reaches successHandle as GET_LIST.
        UserModule.getInstance().getOrderList(new ResultHandler(GET_LIST), pageSize, pageNumber, edit_address.getText().toString().trim(), "2");

    }

    /**
     * 初始化列表
     */
    private void refreshViewSetting() {
        // Runs after every first-page result, so the layout manager, adapter and listeners are set
        // again each time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 means downward: once scrolling stops and the list can go no further
                // down, the layout is switched into its load-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // 已经滑到最底部
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinning indicator when the screen leaves the foreground.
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
        // The page advances before the request; failedHandle steps it back, and a refresh or a
        // search resets it to 1.
        pageNumber = pageNumber + 1;
        // Uses the address text as it is now, so changing it between pages changes the query.
        UserModule.getInstance().getOrderList(new ResultHandler(GET_LIST_MORE), pageSize, pageNumber, edit_address.getText().toString().trim(), "2");
    }

    /**
     * 刷新
     */
    public void onFresh() {
        // Same request as initData; only the trigger differs, pull-to-refresh here and the search
        // button there.
        pageNumber = 1;
        UserModule.getInstance().getOrderList(new ResultHandler(GET_LIST), pageSize, pageNumber, edit_address.getText().toString().trim(), "2");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_select:
                // The search button reloads from page 1 with the typed address.
                initData();
                break;

        }

    }

    @Override
    protected void successHandle(Object object, int reqCode) throws Exception {
        super.successHandle(object, reqCode);
        switch (reqCode) {
            //订单列表
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Closes the progress dialog shown for this screen, if one is showing.
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // This empties the previous list, which the current adapter still holds, before
                // the field points at the new response; a null response leaves it empty.
                orderList.clear();
                if (object != null) {
                    // The reply is cast to ArrayList, so any other type throws from successHandle.
                    orderList = (ArrayList<OrderListBean>) object;
                }
                if (orderList != null) {
                    // The item click below reads orderList by position, so the adapter and the
                    // click handler must share this list.
                    adapter = new FinishAdapter(orderList,this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new FinishAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent detail = new Intent(Finish.this, OrderDetail.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", orderList.get(position));
                            detail.putExtras(bundle);
                            detail.putExtra("type", 2);
                            startActivity(detail);
                        }
                    });
                    // An empty first page shows ll_order_null in place of the list.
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
                // Requires an adapter built by an earlier GET_LIST success, since addData is
                // called on it.
                ArrayList<OrderListBean> moreList = (ArrayList<OrderListBean>) object;
                adapter.addData(moreList);
                break;
        }
    }
    @Override
    protected void failedHandle(Object object, int reqCode) {
        switch (reqCode) {
            case GET_LIST:
            case GET_LIST_MORE:
                // Both indicators are reset whichever request failed; a failed page is asked
                // for again by the next load-more.
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                if (reqCode == GET_LIST_MORE) {
                    pageNumber = pageNumber - 1;
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points here, so a newer Finish that already replaced it
        // keeps its entry.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Kept so onRequestPermissionsResult can reopen the dialog for the same number.
     */
    private String mobile;
    public void phone(OrderListBean orderListBean, int position){
        mobile=orderListBean.getMobile();
        // Stores the number first, then shows the confirmation dialog.
        callPhone(orderListBean.getMobile());
    }

    private  void callPhone(final String tel) {
        // A null or empty number shows no dialog.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        final DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setMessage(tel).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                if (tel != null) {
                    // ACTION_CALL places the call directly, which needs the CALL_PHONE permission
                    // checked below.
                    Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    //申请权限
                    if (ActivityCompat.checkSelfPermission(Finish.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        // Either branch asks for CALL_PHONE with request code 100, the code
                        // onRequestPermissionsResult checks.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Finish.this, Manifest.permission.CALL_PHONE)) {

                            ActivityCompat.requestPermissions(Finish.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                        } else {
                            ActivityCompat.requestPermissions(Finish.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                        }
                        // The dialog is shown again once the permission is granted.
                        dialog.dismiss();
                        return;
                    }
                    // With the permission already granted the call starts, then the dialog closes.
                    startActivity(mIntent);
                }
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();

            }
        }).show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // Only the first result is read, since one permission was asked for; a denial leaves
            // the screen as it is.
            if ((grantResults.length > 0) && (PackageManager.PERMISSION_GRANTED == grantResults[0])) {
                callPhone(mobile);

            }
        }
    }
}
