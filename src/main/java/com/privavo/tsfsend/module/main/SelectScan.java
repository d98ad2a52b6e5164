/*
 * Collects an express company and tracking number, then either ships an order or updates its
 * logistics, chosen by the "type" extra: 2 means update, anything else means ship. The company is
 * chosen in SelectExpressCompany, which writes straight into this screen's public express_company
 * view and the static expressCompanyId. The number is typed in, or the Scan screen is opened once
 * camera and storage permissions are held. One ResultHandler tag serves both requests. On success
 * the screen refreshes Main, closes OrderDetail and reloads Finish through their static instances,
 * then closes itself.
 */
package com.privavo.tsfsend.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.utils.T;

public class SelectScan extends BaseActivity {
    /**
     * Request code for the combined camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final  int NEED_CAMERA=200;
    private ImageView iv_scan;
    private LinearLayout ll_select,ll_hide;
    private TextView tv_go;
    public EditText et_number;
    /**
     * Public so SelectExpressCompany can set the company name directly.
     */
    public TextView express_company;

    /**
     * Written by SelectExpressCompany and by initData, which clears an earlier screen's pick: it
     * stays null until a company is picked.
     */
    public static String expressCompanyId;
    /**
     * Tag for both submission calls; successHandle does not check it.
     */
    public static final int EXPRESS_COMPANY_ADD=0;
    private LinearLayout ll_title_left;

    public static SelectScan instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.select_scan);
        initView();
        // Must run after initView, since initData writes into et_number and express_company.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from the company picker, so a self-delivery choice hides
        // ll_hide there. INVISIBLE keeps its layout space.
        if (express_company.getText().toString().trim().equals("自主配送")){
            ll_hide.setVisibility(View.INVISIBLE);
        }
        else {
            ll_hide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {

        ll_hide=(LinearLayout)findViewById(R.id.ll_hide);
        ll_title_left=(LinearLayout)findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectScan.this.finish();
            }
        });
        ll_select=(LinearLayout)findViewById(R.id.ll_select);
        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The choice comes back through static fields and onResume, not through an
                // activity result.
                Intent intent=new Intent(SelectScan.this,SelectExpressCompany.class);
                startActivity(intent);
            }
        });
        express_company=(TextView)findViewById(R.id.express_company);
        et_number=(EditText)findViewById(R.id.et_number);
        iv_scan=(ImageView)findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(SelectScan.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED&&
                        ContextCompat.checkSelfPermission(SelectScan.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(SelectScan.this, Scan.class);
                    intent.putExtra("ScanMode", 256);
                    startActivity(intent);
                } else {
                    // Before API 23 permissions are granted at install, so the request is only
                    // made on 23 and above.
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, NEED_CAMERA);
                    }
                }
            }
        });
        tv_go=(TextView)findViewById(R.id.tv_go);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null id means no company is chosen; in shipping mode it stays null until the
                // picker sets it.
                if (expressCompanyId == null) {
                    showText("请选择快递公司");
                    return;
                }
                // The button stays disabled until successHandle or failedHandle re-enables it, so
                // further taps send nothing while a request is pending.
                tv_go.setClickable(false);
                tv_go.setFocusable(false);
                System.out.println("0321--------->>>>>>>>>"+getIntent().getStringExtra("id"));
                System.out.println("0321--------->>>>>>>>>"+et_number.getText().toString().trim());
                System.out.println("0321--------->>>>>>>>>"+expressCompanyId);
                if (getIntent().getIntExtra("type",-1)==2){
                    UserModule.getInstance().updateLogistics(new ResultHandler(EXPRESS_COMPANY_ADD),
                            getIntent().getStringExtra("id")
                            ,
                            et_number.getText().toString().trim(),
                            expressCompanyId);
                }else {
                    // With the self-delivery label shown, the typed number is ignored and an empty
                    // number with company id "0" is sent.
                    if (!express_company.getText().toString().trim().equals("自主配送")){
                        UserModule.getInstance().orderDoShip(new ResultHandler(EXPRESS_COMPANY_ADD),
                                getIntent().getStringExtra("id"),
                                et_number.getText().toString().trim(),
                                expressCompanyId);
                    }else {
                        UserModule.getInstance().orderDoShip(new ResultHandler(EXPRESS_COMPANY_ADD),
                                getIntent().getStringExtra("id"),
                                "",
                                "0");
                    }
                }

            }
        });
    }

    private void initData() {
        // Update mode prefills the company id, number and name from the "eid", "no" and "name"
        // extras; shipping starts with no company.
        if (getIntent().getIntExtra("type",-1)==2){
            // If the "eid" extra is absent the id is null, and submitting is blocked until a
            // company is picked.
            expressCompanyId=getIntent().getStringExtra("eid");
            et_number.setText(getIntent().getStringExtra("no"));
            express_company.setText(getIntent().getStringExtra("name"));
        } else {
            // The static field outlives earlier screens, so it is reset here; otherwise an old
            // pick would pass the null check in tv_go's listener.
            expressCompanyId=null;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case NEED_CAMERA:
                // Only the first result, the camera permission, is checked before opening Scan.
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(SelectScan.this, Scan.class);
                    intent.putExtra("ScanMode", 256);
                    startActivity(intent);

                }else{
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object object, int what) throws Exception {
        // Runs for every successful response, since what is not checked.
        super.successHandle(object, what);
        tv_go.setClickable(true);
        tv_go.setFocusable(true);
        // Screens that are not open have null instances and are skipped.
        if (Main.instance!=null){
            Main.instance.onFresh();
        }
        if (OrderDetail.instance!=null){
            OrderDetail.instance.finish();
        }

        if (Finish.instance!=null){
            Finish.instance.initData();
        }
        SelectScan.this.finish();
    }

    @Override
    protected void failedHandle(Object object, int what) {
        super.failedHandle(object, what);

        // On failure the button is re-enabled and the form stays open for a retry.
        tv_go.setClickable(true);
        tv_go.setFocusable(true);
    }
}
