/*
 * Finds how far a picked image must be turned to display upright, using the EXIF orientation tag
 * in its file. Mirrored orientations, a missing tag or a file that cannot be read all give 0.
 */
package com.privavo.tsfsend.common.utils;

import android.media.ExifInterface;

import com.privavo.tsfsend.common.widgets.album.LocalImageHelper;

import java.io.IOException;

public class BitmapUtil {
    /**
     * 读取图片EXIF中的旋转角度
     */
    public static int getBitmapDegree(LocalImageHelper.LocalFile image) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(image.getPath());
            // A missing tag reads as NORMAL, which falls to the default case and yields 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
