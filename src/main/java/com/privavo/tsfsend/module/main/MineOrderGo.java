/*
 * Shows a paginated list of the user's orders, fetched from UserModule.getTakeHistoryList ten at a
 * time. First-page loads come from creation, a tap on tv_select or a pull to refresh, and are
 * tagged GET_LIST. Each one clears the list and builds a new adapter. Reaching the bottom of the
 * list triggers load-more requests tagged GET_LIST_MORE, which append rows while pageNumber is
 * below the page count in the last response. pageNumber and pages hold that paging state between
 * requests and results. cancel and phone act on one row: cancel confirms and sends a cancel
 * request that, on success, refreshes Main and closes this screen, and phone confirms a call and
 * asks for CALL_PHONE first if it has not been granted.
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
import com.privavo.tsfsend.module.main.adapter.MineOrderGoAdapter;
import com.privavo.tsfsend.module.main.bean.OrderGoBean;
import com.privavo.tsfsend.module.splash.Welcome;

import java.util.ArrayList;
import java.util.List;

public class MineOrderGo extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Tags that route each ResultHandler result to the matching case in successHandle and
     * failedHandle.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private static final int DO_TAKE_CANCEL = 2;
    private LinearLayout root_layout, ll_title_left, ll_order_null;
    public static MineOrderGo instance;
    private RecyclerView recyclerView;
    private TextView tv_select;
    private SwipeToLoadLayout swipeToLoadLayout;
    private MineOrderGoAdapter adapter;
    /**
     * pageNumber starts at 1. pages holds the total page count as a string from the most recent
     * response and stays null until a list request succeeds.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * mobile keeps the last number passed to phone, so that a permission grant can dial it again.
     */
    private String pages, mobile;
    private List<OrderGoBean.ListBean> orderList = new ArrayList<>();
    private EditText edit_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the splash screen if it is still alive.
        if (Welcome.instance != null) {
            Welcome.instance.finish();
        }
        instance = this;
        setContentView(R.layout.mine_order_go);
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
        try {
            // A touch anywhere on the root layout hides the soft keyboard of the focused view. The
            // result of hideSoftInputFromWindow is returned as the consumed flag, and false is
            // returned when nothing has focus.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //获取InputMethodManager，隐藏软键盘
                    InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    if (manager != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        return false;
                    }
                    return false;
                }
            });
        } catch (Exception e) {

        }

    }


    private void initData() {
        pageNumber = 1;
        // The request carries only the page size and page number.
        UserModule.getInstance().getTakeHistoryList(new ResultHandler(GET_LIST), pageSize, pageNumber);
    }

    /**
     * This runs after every GET_LIST success, so the layout manager, the new adapter and all three
     * listeners are installed again each time.
     */
    private void refreshViewSetting() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move any further down (direction 1),
                // the layout is put into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
    public void onPause() { // 重写此方法，在页面不可见时取消刷新和加载更多的动画
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    //加载更多
    private void onLoad() {
        // With pages "3", pageNumber 2 becomes 3 and page 3 is requested. At pageNumber 3 no
        // request is sent and the loading indicator is stopped.
        if (pageNumber < Integer.parseInt(pages)) {
            // The page counter is advanced before the request is sent, and stepped back if it fails.
            pageNumber++;
            UserModule.getInstance().getTakeHistoryList(new ResultHandler(GET_LIST_MORE), pageSize, pageNumber);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    //刷新
    public void onFresh() {
        // Resets to page 1; the GET_LIST handler then replaces the whole list rather than
        // appending to it.
        pageNumber = 1;
        UserModule.getInstance().getTakeHistoryList(new ResultHandler(GET_LIST), pageSize, pageNumber);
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
        }
    }

    @Override
    protected void successHandle(Object object, int taskType) throws Exception {
        super.successHandle(object, taskType);
        switch (taskType) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // The same orderList object is cleared and refilled, then handed to a fresh
                // adapter.
                orderList.clear();
                OrderGoBean historyListBean = (OrderGoBean) object;
                pages = historyListBean.getPages();
                orderList.addAll(historyListBean.getList());
                adapter = new MineOrderGoAdapter(orderList, this);
                refreshViewSetting();
                // An empty first page shows the placeholder and hides the list; otherwise the
                // reverse.
                if (orderList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case DO_TAKE_CANCEL:
                showText("操作成功");
                //刷新主页
                Main.instance.onFresh();
                finish();
                break;
            //加载更多
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                OrderGoBean historyListBean1 = (OrderGoBean) object;
                // pages is updated on every load-more result, so the stop condition in onLoad
                // always follows the latest response.
                pages = historyListBean1.getPages();
                adapter.addData(historyListBean1.getList());
                break;
        }
    }

    @Override
    protected void failedHandle(Object o, int taskType) {
        super.failedHandle(o, taskType);
        switch (taskType) {
            case GET_LIST:
            case GET_LIST_MORE:
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                // A failed first-page load leaves pageNumber at 1, so only a failed load-more
                // needs its increment undone.
                if (taskType == GET_LIST_MORE) {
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

    public void cancel(final OrderGoBean.ListBean listBean, int i) {
        final DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setMessage("确定撤销？");
        dialogCommon.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                // Only the row's id is sent with the cancel request; the dialog closes right after
                // the request is issued.
                UserModule.getInstance().cancelDoTakeOther(new ResultHandler(DO_TAKE_CANCEL), listBean.getId());
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        });
        dialogCommon.show();
    }

    public void phone(OrderGoBean.ListBean listBean, int i) {
        mobile = listBean.getUserName();
        callPhone(listBean.getUserName());
    }

    private void callPhone(final String tel) {
        // A null or empty number shows no dialog at all.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(this).setMessage(tel).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon common) {
                    if (tel != null) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        // Without CALL_PHONE, permission is requested with code 100 and the
                        // confirmation dialog closes. A grant re-runs callPhone from
                        // onRequestPermissionsResult, which shows a new dialog.
                        if (ActivityCompat.checkSelfPermission(MineOrderGo.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(MineOrderGo.this, Manifest.permission.CALL_PHONE)) {
                                ActivityCompat.requestPermissions(MineOrderGo.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                            } else {
                                ActivityCompat.requestPermissions(MineOrderGo.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                            }
                            common.dismiss();
                            return;
                        }
                        startActivity(intent);
                    }
                    common.dismiss();
                }

                @Override
                public void cancelClick(DialogCommon common) {
                    common.dismiss();
                }
            }).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 with a granted first result dials again; a denial does nothing.
        // The new dialog takes the number saved in mobile by phone.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(mobile);
        }
    }
}
