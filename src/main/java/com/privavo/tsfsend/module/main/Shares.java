/*
 * Shows a share screen with three parts: a QR code made from Constants.TWO_DIMENSION_CODE_ADDRESS,
 * a two-column grid of share targets fed by SharesAdapter, and a share button. onCreate wires the
 * views first. initShares then fills the share fields and registers the WEIXIN key with
 * PlatformConfig. Every share path (grid item 0 or 1, or tv_share) goes through ShareWeb, which
 * builds a Umeng web card from those fields and reports success through shareListener. The back
 * and cancel controls both end the activity.
 */
package com.privavo.tsfsend.module.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.base.Constants;
import com.privavo.tsfsend.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsfsend.common.injection.EncodingHandler;
import com.privavo.tsfsend.common.utils.T;
import com.privavo.tsfsend.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.privavo.tsfsend.common.widgets.recyclerView.OnRecyclerViewScrollLocationListener;
import com.privavo.tsfsend.module.main.adapter.SharesAdapter;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;

/**
 * 分享界面
 */
public class Shares extends BaseActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private ABaseGridLayoutManager layoutManager;
    private SharesAdapter adapter;
    private RelativeLayout rl_back;
    private TextView cancel;
    private TextView tv_share;
    private int mPic;
    private String mLink = "";
    private String mContent = "";
    private String mTitle = "";
    private RecyclerView recycler_view_grid;
    private ImageView iv_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shares);
        // initContext must run before updateView, because it creates the adapter that updateView
        // sets. initShares runs last, but the fields it fills are read only from click handlers,
        // which cannot fire until onCreate has returned.
        initContext();

        updateView();
        initShares();
    }

    private void updateView() {
        if (adapter != null) {
            recycler_view_grid.setAdapter(adapter);
        }
    }

    private void initContext() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shares.this.finish();
            }
        });
        // iv_code is looked up before create2Code, which writes the generated bitmap into it.
        iv_code = (ImageView) findViewById(R.id.iv_code);
        create2Code(Constants.TWO_DIMENSION_CODE_ADDRESS);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //网格布局
        recycler_view_grid.setHasFixedSize(true);
        // Two columns laid out vertically; the scroll-location callbacks below are empty, so
        // reaching the top or bottom does nothing.
        layoutManager = new ABaseGridLayoutManager(this, 2);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.setOnRecyclerViewScrollListener(recycler_view_grid, new OnRecyclerViewScrollLocationListener() {
            @Override
            public void onTopWhenScrollIdle(RecyclerView rv) {
            }

            @Override
            public void onBottomWhenScrollIdle(RecyclerView rv) {
            }
        });
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new SharesAdapter();
        adapter.setOnRecyclerViewListener(this);
        recycler_view_grid.setAdapter(adapter);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares to the same target as grid item 0.
                ShareWeb(mPic, SHARE_MEDIA.WEIXIN);
            }
        });
    }


    /**
     * 生成二维码
     * content	String	是	二维码所携带的内容
     * sizeInPx	Int	是	二维码尺寸
     */
    private Bitmap create2Code(String content) {
        // Stays null if encoding fails. The exception is only printed and iv_code keeps whatever
        // image it had, so a null result must be accepted.
        Bitmap bitmap = null;
        try {
            // 400 is the side length in pixels of the generated code.
            bitmap = EncodingHandler.create2Code(content, 400);
            iv_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 shares to WEIXIN and position 1 to WEIXIN_CIRCLE; any other position is
        // ignored with no feedback.
        switch (position) {
            case 0:
                ShareWeb(mPic, SHARE_MEDIA.WEIXIN);
                break;
            case 1:
                ShareWeb(mPic, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    /**
     * 取消按钮
     */
    public void cancel(View view) {
        finish();
    }

    private void initShares() {
        mLink = Constants.TWO_DIMENSION_CODE_ADDRESS;
        mContent = "365订单管家";
        mTitle = "在线查单配送，方便快捷";
        mPic = R.mipmap.project_icon;
        // The WEIXIN key is registered only when an app id is configured; with an empty id nothing
        // is registered here before ShareWeb runs.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
        }
    }

    private void ShareWeb(int pic, SHARE_MEDIA share_media) {
        // pic is a drawable resource id (initShares passes the app icon) used as the card
        // thumbnail; the link, description and title come from the fields initShares filled.
        UMImage image = new UMImage(this, pic);
        UMWeb web = new UMWeb(mLink);
        web.setThumb(image);
        web.setDescription(mContent);
        web.setTitle(mTitle);
        new ShareAction(this).withMedia(web)
                .setPlatform(share_media)
                .setCallback(shareListener).share();
    }

    /**
     * 分享回调
     */
    UMShareListener shareListener = new UMShareListener() {
        // Only success gives feedback, a long toast. The error, cancel and start callbacks are
        // empty, so a failed share ends silently.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            T.showLong(Shares.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

}
