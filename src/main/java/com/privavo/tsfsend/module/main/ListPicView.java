/*
 * Shows server pictures in a full-screen pager with a page counter and a save button. The "pics"
 * extra is a comma-separated list of paths, each prefixed with NetworkConstants.IMG_SERVE, and the
 * 1-based "position" extra picks the first page and counter value. positionItem, updated by the
 * page listener, picks which entry of pictures a save writes to external storage on a worker
 * thread, with a toast on the UI thread when it ends. The container fades and scales in when
 * opened and plays the reverse on a single tap.
 */
package com.privavo.tsfsend.module.main;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.BaseActivity;
import com.privavo.tsfsend.common.data.mode.NetworkConstants;
import com.privavo.tsfsend.common.utils.FileUtil;
import com.privavo.tsfsend.common.utils.T;
import com.privavo.tsfsend.common.widgets.album.ImageUtils;
import com.privavo.tsfsend.common.widgets.album.LocalImageHelper;
import com.privavo.tsfsend.common.widgets.album.MatrixImageView;
import com.privavo.tsfsend.common.widgets.album.TheSunAlbumViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 展示图片详情
 */
public class ListPicView extends BaseActivity implements View.OnClickListener,
        MatrixImageView.OnSingleTapListener {
    /**
     * This is set in initView and cleared when this screen is destroyed.
     */
    public static ListPicView instance = null;
    /**
     * mBackView and the counter both close the screen; delete is hidden here.
     */
    ImageView mBackView, delete;
    TheSunAlbumViewPager viewpager;
    View pagerContainer;

    TextView mCountView;
    TextView save;
    View mHeaderBar;
    /**
     * Index of the current page, set only in onPageSelected and read by the save branch of
     * onClick.
     */
    int positionItem;
    /**
     * One entry per path in listPic, in the same order, so positionItem indexes both.
     */
    List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    private String[] contextPics;
    /**
     * Fixed-size list view over contextPics from Arrays.asList.
     */
    private List<String> listPic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail);
        App.getInstance().pushOneActivity(this);
        initView();
        initData();
    }

    private void initView() {
        instance = this;
        String pics = getIntent().getStringExtra("pics");
        // The "pics" extra must be present, since split is called on it.
        contextPics = convertStrToArray(pics);
        listPic = Arrays.asList(contextPics);
        viewpager = (TheSunAlbumViewPager) findViewById(R.id.albumviewpager);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        save = (TextView) findViewById(R.id.header_save);
        pagerContainer = findViewById(R.id.pagerview);
        delete.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        mHeaderBar.setBackgroundResource(R.color.white);
        save.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        viewpager.setOnPageChangeListener(pageChangeListener);
    }
    /**
     * String.split drops trailing empty entries but keeps inner ones: "a.jpg,b.jpg," gives two
     * items, "a,,b" gives three with an empty middle.
     */
    public static String[] convertStrToArray(String str) {
        return str.split(",");
    }

    private void initData() {
        for (int i = 0; i < listPic.size(); i++) {
            try {
                LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                // Path, original and thumbnail all point at the same server address.
                localFile.setPath(NetworkConstants.IMG_SERVE + listPic.get(i));
                localFile.setOriginalUri(NetworkConstants.IMG_SERVE + listPic.get(i));
                localFile.setThumbnailUri(NetworkConstants.IMG_SERVE + listPic.get(i));
                pictures.add(localFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        pagerContainer.setVisibility(View.VISIBLE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
        // The extra is read as 1-based: position 3 opens page index 2 and the counter reads "3/N".
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0) - 1);
        mCountView.setText(getIntent().getIntExtra("position", 0)
                + "/" + listPic.size());

        // do scale anim
        AnimationSet animationSet = new AnimationSet(true);

        /** The Scale animation. */
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(200);
        animationSet.addAnimation(mScaleAnimation);

        /** The Alpha animation. */
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.1f, 1f);
        mAlphaAnimation.setDuration(200);
        animationSet.addAnimation(mAlphaAnimation);

        pagerContainer.startAnimation(animationSet);
    }

    /**
     * ViewPager 滑动事件处理
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The counter is 1-based: page 0 of 5 shows "1/5".
            positionItem = position;
            if (viewpager.getAdapter() != null) {
                mCountView.setText((position + 1) + "/"
                        + viewpager.getAdapter().getCount());
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                ListPicView.this.finish();
                break;

            case R.id.header_save:
                // Saves go to a fixed folder under the external storage root.
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Community/save/";
                // The file name is the last path segment of the picture address, e.g. a path
                // ending in "/img/a.jpg" gives "a.jpg".
                imageName = Uri.parse(pictures.get(positionItem).getPath()).getLastPathSegment();
                // A file already there under that name counts as saved and nothing is downloaded.
                if (FileUtil.checkFileExist(folder + imageName)) {
                    T.showLong(ListPicView.this, "已保存");
                } else {
                    // The thread saves the picture shown when save was tapped, and tells how the
                    // write ended; a failed write leaves no file behind.
                    final String filePath = folder + imageName, url = pictures.get(positionItem).getPath(), name = imageName;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String message = "保存成功！";
                            try {
                                ImageUtils.saveImageToSD(ListPicView.this, filePath, url, name);
                            } catch (IOException e) {
                                e.printStackTrace();
                                new File(filePath).delete();
                                message = "保存失败";
                            }
                            final String text = message;
                            // The toast must be shown on the UI thread, not the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showLong(ListPicView.this, text);
                                }
                            });
                        }
                    }.start();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onSingleTap() {
        // Hides the pager, then plays a shrink to 90% with a fade to 0 over 200 ms; the pivot is
        // given in pixels as half the container's width and height.
        pagerContainer.setVisibility(View.GONE);
        AnimationSet animationSet = new AnimationSet(true);

                /* The Scale animation. */
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        mScaleAnimation.setDuration(200);
        animationSet.addAnimation(mScaleAnimation);

                /* The Alpha animation. */
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 0f);
        mAlphaAnimation.setDuration(200);
        animationSet.addAnimation(mAlphaAnimation);

        pagerContainer.startAnimation(animationSet);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Both are overwritten on each save tap before they are used.
     */
    String folder = "";
    String imageName = "";
}
