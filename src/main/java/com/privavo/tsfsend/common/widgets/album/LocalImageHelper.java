/*
 * A process-wide singleton that album and camera screens share through getInstance.
 * setCameraImgPath makes a new file path before the camera is launched, and getCameraImgPath reads
 * the same path back afterwards, so the two must happen in that order. getCheckedItems returns the
 * live list itself, so every holder sees additions and clears made by any other. LocalFile
 * describes one picked image. Its path is what BitmapUtil reads to find the EXIF rotation.
 */
package com.privavo.tsfsend.common.widgets.album;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片：选中的图片、拍照保存路径
 */
public class LocalImageHelper {
    private static LocalImageHelper instance;
    private final List<LocalFile> checkedItems = new ArrayList<>();
    private String cameraImgPath;
    private boolean resultOk;

    public static synchronized LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    /**
     * 为下一次拍照生成新的保存路径；文件夹建不起来时返回 ""
     */
    public String setCameraImgPath() {
        // The shared camera folder on external storage, not the app's own directory.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/");
        if (!folder.exists() && !folder.mkdirs()) {
            // An empty string tells the caller the folder could not be made; check for it before
            // using the path.
            cameraImgPath = "";
        } else {
            // A new name each call, from the current millisecond, for example IMG_<millis>.jpg, so
            // earlier shots are not overwritten.
            cameraImgPath = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        return cameraImgPath;
    }

    public String getCameraImgPath() {
        return cameraImgPath;
    }

    public List<LocalFile> getCheckedItems() {
        // The same list every time; changes made through it are seen by every screen.
        return checkedItems;
    }

    public void setResultOk(boolean ok) {
        resultOk = ok;
    }

    public static class LocalFile {
        private String path;
        private String originalUri;
        private String thumbnailUri;
        private int orientation;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }
}
