/*
 * Offers camera, album or cancel as a small menu and returns the chosen image paths to the caller
 * through setResult, under the "list" and "type" extras. The "single", "num" and "type" extras
 * configure it: "pick" opens the album at once and hides the menu. get_type records which action
 * was launched, so onActivityResult accepts a result only when its request code matches that
 * action. Before the camera starts, the photo path is stored in the LocalImageHelper singleton,
 * and it is read back from there afterwards. Any result other than RESULT_OK finishes without
 * setting a result.
 */
package com.privavo.tsfsend.module.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.utils.BitmapUtil;
import com.privavo.tsfsend.common.utils.FileUtils;
import com.privavo.tsfsend.common.utils.StringUtils;
import com.privavo.tsfsend.common.utils.T;
import com.privavo.tsfsend.common.widgets.album.LocalImageHelper;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhoto extends Activity implements View.OnClickListener {

    /**
     * Handled in onActivityResult only together with get_type 6; that result goes back under
     * KEY_VIDEO_ENTITY with result code 200.
     */
    public final static int REQUEST_CODE_SELECT_VIDEO = 6;//选取视频
    public static final String KEY_VIDEO_ENTITY = "key_photo_path";

    private LinearLayout select_photo_layout;
    private TextView select_from_take, select_from_pick, select_cancel;

    /**
     * Request codes: the camera uses 1 and the album uses 0, and each is matched with get_type in
     * onActivityResult.
     */
    private static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 0;
    /**
     * Passed as the third argument of Album.startAlbum; onCreate overwrites it with the "num"
     * extra, which becomes 0 when absent.
     */
    private int num = 1;
    private String mFilePath, mFileName;//保存路径,保存文件名
    private String single, type;  //选择类型
    /**
     * Set to 0 for album and 1 for camera; the default 0 lets the immediate "pick" launch pass the
     * album check.
     */
    private int get_type;//区分两个点击事件的获取类型标识

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        FileUtils.init();
        mFilePath = FileUtils.getFileDir() + File.separator;
        setContentView(R.layout.update_delect_photo);
        getWindow().setBackgroundDrawableResource(R.color.progress);
        select_from_take = (TextView) findViewById(R.id.select_from_take);
        select_from_pick = (TextView) findViewById(R.id.select_from_pick);
        select_cancel = (TextView) findViewById(R.id.select_cancel);
        select_photo_layout = (LinearLayout) findViewById(R.id.select_photo_layout);
        select_from_take.setOnClickListener(this);
        select_cancel.setOnClickListener(this);
        select_from_pick.setOnClickListener(this);
        single = getIntent().getStringExtra("single");
        num = getIntent().getIntExtra("num", 0);
        type = getIntent().getStringExtra("type");
        // An immediate album launch uses the "num" and "type" extras read above. get_type keeps
        // its default 0, so the album result is accepted.
        if (single != null && "pick".equals(single)) {
            openPhotos(this, SELECT_PIC_BY_PICK_PHOTO);
            select_photo_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_from_take:
                // Both menu actions force the returned "type" to "1", overriding any value from
                // the launching intent.
                type = "1";
                get_type = 1;
                takePhoto();
                break;
            case R.id.select_from_pick:
                type = "1";
                get_type = 0;
                openPhotos(this, SELECT_PIC_BY_PICK_PHOTO);
                break;
            case R.id.select_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    //跑转到图片选择器
    public void openPhotos(Activity activity, int code) {
        Album.startAlbum(this, code, num, ContextCompat.getColor(this, R.color.project_main_color), ContextCompat.getColor(this, R.color.project_main_color));
    }

    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= 24) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // setCameraImgPath stores the path in the helper, and the camera writes to
                // EXTRA_OUTPUT, so onActivityResult reads the path back through getCameraImgPath.
                String cameraPath = LocalImageHelper.getInstance().setCameraImgPath();
                File out = new File(cameraPath);
                if (this == null) return;
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imageUri1 = FileUtils.getUriForFile(this, out);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri1);
                startActivityForResult(intent1, SELECT_PIC_BY_TAKE_PHOTO);
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                startTakePhoto();
            } else {
                T.showLong(this, "没有SD卡");
            }
        }
    }

    private void startTakePhoto() {
        //开启相机之前,保存照片路径
        String cameraPath = LocalImageHelper.getInstance().setCameraImgPath();
        File out = new File(cameraPath);
        // An empty path stops before the camera starts, after showing a message.
        if (StringUtils.isEmpty(cameraPath)) {
            T.showLong(this, "无法保存照片，请检查SD卡是否挂载");
            return;
        }
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
    }

    /*拍照后处理*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filled only in the camera branch; the album branch returns Album.parseResult's list
        // instead.
        List<String> imgPathList = new ArrayList<>();
        if (resultCode == RESULT_OK){
            // Album result; it is also the path taken after the immediate "pick" launch from
            // onCreate.
            if (requestCode ==  SELECT_PIC_BY_PICK_PHOTO && get_type == 0){//点击相册事件
                /*添加选择的图片*/
                List<String> list = Album.parseResult(data);
                Intent intent = new Intent();
                intent.putExtra("type", type);
                // putStringArrayListExtra needs an ArrayList, so this cast assumes parseResult
                // returns one.
                intent.putStringArrayListExtra("list",(ArrayList<String>) list);
                setResult(RESULT_OK,intent);
                finish();
            }else if (resultCode != 0){
                if (requestCode == SELECT_PIC_BY_TAKE_PHOTO &&
                        get_type == 1){//点击拍照时间
                    String cameraPath = LocalImageHelper.getInstance().getCameraImgPath();
                    // With an empty path or a missing file, the method shows a message and returns
                    // without setResult or finish, so this screen stays open.
                    imgPathList.add(cameraPath);
                    if (StringUtils.isEmpty(cameraPath)) {
                        T.showLong(this, "图片未获取");
                        return;
                    }
                    File f = new File(cameraPath);
                    if (!f.exists()) {
                        T.showLong(this, "图片未获取");
                        return;
                    }
                    Uri uri = Uri.fromFile(f);
                    /* 拍照后直接添加到选中集合里面 */
                    LocalImageHelper.LocalFile image = new LocalImageHelper.LocalFile();
                    image.setThumbnailUri(uri.toString());
                    image.setOriginalUri(uri.toString());
                    image.setPath(uri.getPath());
                    int degree = BitmapUtil.getBitmapDegree(image);
                    image.setOrientation(degree);
                    LocalImageHelper.getInstance().getCheckedItems().add(image);     //添加到选中集合
                    LocalImageHelper.getInstance().setResultOk(true);
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("list", (ArrayList<String>) imgPathList);
                    intent.putExtra("type", type);
                    setResult(RESULT_OK,intent);
                    // The result is already set, so the caller receives it when finish runs 1000
                    // ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }else if (requestCode == REQUEST_CODE_SELECT_VIDEO && get_type == 6){
                    if (data != null){
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(KEY_VIDEO_ENTITY,data.getSerializableExtra("entity"));
                        resultIntent.putExtra("type", type);
                        setResult(200,resultIntent);
                        finish();
                    }
                }
            }
        }else {
            // Cancelled or failed pickers close this screen with no result set, so the caller sees
            // RESULT_CANCELED.
            finish();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
