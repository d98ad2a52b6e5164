/*
 * Lists orders waiting to be taken, one page of ten at a time, with pull-to-refresh and load-more
 * from SwipeToLoadLayout. initData and onFresh request page 1 under GET_LIST, and successHandle
 * rebuilds the list and adapter from the reply. onLoad asks for the next page under GET_LIST_MORE
 * while pageNumber is below the server's page count, and the reply is appended to the adapter.
 * take confirms with a dialog and sends orderGoGet; on success it refreshes Main and closes. A
 * static instance lets other screens reach the open list.
 */
package com.privavo.tsfsend.module.main;

import android.content.Context;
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
import com.privavo.tsfsend.module.main.adapter.OrderGoAdapter;
import com.privavo.tsfsend.module.main.bean.OrderGoBean;
import com.privavo.tsfsend.module.splash.Welcome;

import java.util.ArrayList;
import java.util.List;

public class OrderGo extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still refers to this activity.
     */
    public static OrderGo instance;
    /**
     * ResultHandler codes telling successHandle and failedHandle which request finished.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private static final int DO_TAKE_GET = 2;
    private RecyclerView recyclerView;
    private OrderGoAdapter adapter;
    private EditText edit_address;
    private SwipeToLoadLayout swipeToLoadLayout;
    private TextView tv_select;

    private LinearLayout ll_title_left, ll_order_go;

    /**
     * pageNumber is 1-based and always names the last page requested. pages holds the page count
     * as the server returns it, as a string; each successful fetch sets it, and onLoad parses it.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private String pages;

    /**
     * Emptied and refilled on each GET_LIST success, then handed to a new OrderGoAdapter.
     */
    private List<OrderGoBean.ListBean> orderList = new ArrayList<>();
    private LinearLayout root_layout;
    private LinearLayout ll_order_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the Welcome screen if it is still open, so it leaves the back stack.
        if (Welcome.instance != null) {
            Welcome.instance.finish();
        }
        instance = this;
        setContentView(R.layout.order_go);
        initView();
        initData();
    }

    private void initView() {
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        edit_address = (EditText) findViewById(R.id.edit_address);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        ll_order_go = (LinearLayout) findViewById(R.id.ll_order_go);
        ll_order_go.setOnClickListener(this);
        try {
            // Any touch on the root hides the soft keyboard from the focused view. onTouch returns
            // the result of the hide call, so the touch is consumed only when a keyboard was
            // actually hidden; otherwise it returns false and the touch passes on.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return inputMethodManager.hideSoftInputFromWindow(OrderGo.this.getCurrentFocus().getWindowToken(), 0);
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Resets to page 1 and reloads; tv_select also calls this.
     */
    private void initData() {
        pageNumber = 1;
        UserModule.getInstance().getTakeList(new ResultHandler(GET_LIST), pageSize, pageNumber);
    }

    /**
     * Runs after each GET_LIST success, attaching the fresh adapter, a new layout manager and the
     * refresh, load-more and scroll listeners again.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops and the list cannot move further down (direction 1), the
                // layout is put into load-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // slide to bottom
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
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
        // Stops any spinner that is still running when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    private void onLoad() {
        // Example: with pages "3" and pageNumber 1, page 2 is requested. At pageNumber 3 nothing
        // is sent and the load-more spinner is stopped.
        if (pageNumber < Integer.parseInt(pages)) {
            pageNumber++;// failedHandle steps it back
            UserModule.getInstance().getTakeList(new ResultHandler(GET_LIST_MORE), pageSize, pageNumber);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Public so other screens can reload page 1 through instance.
     */
    public void onFresh() {
        pageNumber = 1;
        UserModule.getInstance().getTakeList(new ResultHandler(GET_LIST), pageSize, pageNumber);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_select:
                initData();
                break;
            case R.id.ll_order_go:
                startActivity(new Intent(this, MineOrderGo.class));
                break;
        }
    }

    @Override
    protected void successHandle(Object object, int type) throws Exception {
        // The base handler runs first, then the list-specific handling below.
        super.successHandle(object, type);
        switch (type) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(OrderGo.this);
                swipeToLoadLayout.setRefreshing(false);
                // A GET_LIST reply replaces everything, so refresh and the first load both start
                // from an empty list.
                orderList.clear();
                OrderGoBean waitDispatchListBean = (OrderGoBean) object;
                pages = waitDispatchListBean.getPages();
                orderList.addAll(waitDispatchListBean.getList());
                adapter = new OrderGoAdapter(orderList, this);
                refreshViewSetting();
                // An empty first page shows the empty-state view in place of the list.
                if (orderList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case DO_TAKE_GET:
                showText("操作成功");
                Main.instance.onFresh();
                finish();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                OrderGoBean waitDispatchListBean1 = (OrderGoBean) object;
                pages = waitDispatchListBean1.getPages();
                // More pages go straight to adapter.addData; this screen neither rebuilds the
                // adapter nor touches the view setup here.
                adapter.addData(waitDispatchListBean1.getList());
                break;
        }

    }

    @Override
    protected void failedHandle(Object object, int type) {
        // The base handler runs first. For either list request both spinners are then stopped.
        super.failedHandle(object, type);
        switch (type) {
            case GET_LIST:
            case GET_LIST_MORE:
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                // Undoes the increment in onLoad. Example: loading page 3 fails, so pageNumber
                // goes back to 2 and the next load-more asks for page 3 again.
                if (type == GET_LIST_MORE) {
                    pageNumber--;
                }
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
     * Sends orderGoGet with the item's id only after the user confirms; position plays no part
     * here.
     */
    public void take(final OrderGoBean.ListBean listBean, int position) {

        new DialogCommon(this).setMessage("确定接收？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                UserModule.getInstance().orderGoGet(new ResultHandler(DO_TAKE_GET), listBean.getId());
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }

    //拨打电话
    private void callPhone(final String phoneNum) {
        // A null or empty number shows no dialog.
        if (phoneNum != null && !TextUtils.isEmpty(phoneNum)) {
            new DialogCommon(this).setMessage(phoneNum).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialogCommon) {
                    Intent phoneIntent = null;
                    if (phoneNum != null) {
                        // ACTION_CALL dials at once without the dialer screen, which is why it
                        // needs the CALL_PHONE runtime permission checked below.
                        phoneIntent = new Intent(
                                "android.intent.action.CALL", Uri.parse("tel:"
                                + phoneNum));
                        // ask for the call permission first if it is missing
                        if (ActivityCompat.checkSelfPermission(OrderGo.this,
                                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Both branches make the same request; no rationale is shown first.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(OrderGo.this,
                                    android.Manifest.permission.CALL_PHONE)) {
                                ActivityCompat.requestPermissions(OrderGo.this,
                                        new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                            } else {
                                ActivityCompat.requestPermissions(OrderGo.this,
                                        new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                            }
                            // A grant shows the dialog again.
                            dialogCommon.dismiss();
                            return;
                        }
                        // Reached only when CALL_PHONE is already granted.
                        startActivity(phoneIntent);
                    }
                    dialogCommon.dismiss();
                }

                @Override
                public void cancelClick(DialogCommon dialogCommon) {
                    dialogCommon.dismiss();

                }
            }).show();
        }
    }

    /**
     * The number onRequestPermissionsResult passes back to callPhone after a grant.
     */
    private String mobile;

    /**
     * Ties the CALL_PHONE request to its answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // grantResults can be empty when the permission prompt is cancelled, so its length is
        // checked before reading the first result.
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(mobile);
            }
        }
    }

}
