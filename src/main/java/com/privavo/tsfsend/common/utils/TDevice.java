/*
 * Starts the system installer on an APK file, shared through FileUtils' content URI rather than a
 * file path.
 */
package com.privavo.tsfsend.common.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class TDevice {
    //调起系统安装器安装apk
    public static void installAPK(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getUriForFile(context, file), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK lets a context that is
        // not an activity start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
