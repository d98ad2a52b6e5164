/*
 * Holds the app's photo cache folder and the FileProvider authority used to share files. init must
 * run before getFileDir; until then fileDir is null. getUriForFile turns a file into a content URI
 * that other apps, such as the camera or the installer, can open.
 */
package com.privavo.tsfsend.common.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.privavo.tsfsend.common.base.App;

import java.io.File;

public class FileUtils {
    /**
     * Must match the provider authority declared in the manifest, or FileProvider rejects the
     * file.
     */
    public static final String AUTHORITY = "com.privavo.tsfsend.fileprovider";
    private static File fileDir;

    //图片保存目录，不存在时创建
    public static void init() {
        fileDir = new File(App.getInstance().getCachePath(), "photo");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    public static String getFileDir() {
        return fileDir.getAbsolutePath();
    }

    //经FileProvider给其他应用（相机、安装器）的content uri
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
