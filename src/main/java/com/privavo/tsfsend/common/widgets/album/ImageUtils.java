/*
 * Downloads an image over HTTP and saves it to a local path, blocking the calling thread. The
 * bytes are streamed in 4 KB chunks straight into the file. The streams and the connection are
 * closed in a finally block. Only after that does a media-scan broadcast tell the gallery that the
 * file exists. Android refuses network calls on the main thread, so callers run this elsewhere.
 */
package com.privavo.tsfsend.common.widgets.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片保存
 */
public class ImageUtils {

    /**
     * 下载 imageUrl 的图片写到 filePath（缺的文件夹先建好），再通知媒体库（imageName 不另使用）
     */
    public static void saveImageToSD(Context context, String filePath, String imageUrl, String imageName) throws IOException {
        File file = new File(filePath);
        // Creates missing parent folders; the result is not checked, and a failure shows up when
        // the file is opened below.
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
        conn.setConnectTimeout(5000);
        // Opens the connection; an HTTP error status throws IOException here, before any file is
        // created.
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        // Sent after the file is closed, so the scanner reads the complete image.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
