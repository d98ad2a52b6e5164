/*
 * Shows the express companies fetched through UserModule and writes the chosen one straight back
 * into the open SelectScan screen. onCreate publishes the static instance, builds the views, then
 * requests the list. The response arrives in successHandle, which builds an adapter on a linear
 * RecyclerView. A tap writes the company name into SelectScan's public express_company view and
 * its id into the static SelectScan.expressCompanyId, then closes this screen. mineClick does the
 * same for self-delivery, with id "0".
 */
package com.privavo.tsfsend.module.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.utils.ProgressDialogUtil;
import com.privavo.tsfsend.module.main.adapter.ExpressCompanyAdapter;
import com.privavo.tsfsend.module.main.bean.ExpressCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class SelectExpressCompany extends BaseActivity {

    private EditText editText;
    private TextView select;
    private LinearLayout ll_title_left;
    /**
     * Request tag given to ResultHandler; successHandle acts only on responses carrying this
     * value.
     */
    public static final int GET_LIST=0;

    /**
     * Replaced by the response list, and the item listener reads positions from this field, so it
     * must stay the same list the adapter shows.
     */
    private List<ExpressCompanyBean> expressCompany=new ArrayList<>();

    private RecyclerView recyclerView;
    private ExpressCompanyAdapter adapter;

   /**
    * Static handle to the screen, set in onCreate and cleared in onDestroy.
    */
   public static SelectExpressCompany instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.select_express_company);
        initView();
        initData();
    }

    private void initView() {
        ll_title_left=(LinearLayout)findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectExpressCompany.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        editText=(EditText)findViewById(R.id.edit_address);
        select=(TextView)findViewById(R.id.tv_select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whitespace-only input counts as empty and only produces the prompt.
                if (editText.getText().toString().trim().length()<=0){
                    showText("请输入搜索内容");
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points here, so a newer screen's handle is not wiped.
        if (instance == this) {
            instance = null;
        }
    }

    private void initData() {

        // Asynchronous; the list arrives later in successHandle with what == GET_LIST.
        UserModule.getInstance().expressCompanyList(new ResultHandler(GET_LIST));
    }

    @Override
    protected void successHandle(Object object, int what) throws Exception {
        if (what==GET_LIST){
            ProgressDialogUtil.dismiss(this);
            expressCompany.clear();
            // Unchecked cast: a non-List response throws ClassCastException here, and wrong
            // element types fail later on get().
            expressCompany=(List<ExpressCompanyBean>) object;
            adapter=new ExpressCompanyAdapter(expressCompany,SelectExpressCompany.this);
            // Must follow adapter creation, since refreshViewSetting attaches the adapter field.
            refreshViewSetting();
            adapter.setOnItemClickListener(new ExpressCompanyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Needs SelectScan.instance non-null, which holds while the SelectScan screen
                    // that opened this picker is alive.
                    SelectScan.instance.express_company.setText(expressCompany.get(position).getExpressName());
                    SelectScan.expressCompanyId=expressCompany.get(position).getId();
                    SelectExpressCompany.this.finish();
                }
            });
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the self-delivery label and id "0", the values SelectScan sends for self-delivery;
     * bean and position are not read.
     */
    public void mineClick(ExpressCompanyBean bean, int position) {
        SelectScan.instance.express_company.setText("自主配送");
        SelectScan.expressCompanyId="0";
        SelectExpressCompany.this.finish();
    }
}
