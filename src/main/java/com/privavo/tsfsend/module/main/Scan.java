/*
 * Takes a photo with the system camera, decodes a barcode or QR code from it with zxing, and
 * writes the text into the order-number field of SelectScan, whose static instance must exist
 * while this screen is open. The screen shows nothing itself: onCreate launches the camera, and
 * onActivityResult always finishes, whether a code was found, the shot was cancelled or no image
 * came back.
 */
package com.privavo.tsfsend.module.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.privavo.tsfsend.common.base.BaseActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描运单号: 用系统相机拍下条码, zxing 识别后填入 SelectScan 的运单号输入框
 */
public class Scan extends BaseActivity {
    private static final int TAKE_PICTURE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated the camera request is already pending, so it is not
        // launched a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && data != null) {
            // 未指定输出文件时, 相机把照片放在 "data" 里返回
            Bitmap bitmap = data.getParcelableExtra("data");
            // A missing bitmap is treated the same as an image with no code, so both lead to the
            // same message.
            String code = bitmap == null ? null : decode(bitmap);
            if (code != null) {
                SelectScan.instance.et_number.setText(code);
            } else {
                showText("未识别到条码");
            }
        }
        finish();
    }

    /**
     * 识别图片中的条码/二维码, 识别不到返回 null
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel; for example, a 160x120 thumbnail gives 19200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, and MultiFormatReader tries each format it
        // supports.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (NotFoundException e) {
            // This decode declares only NotFoundException, so a null return means no code was
            // found.
            return null;
        }
    }
}
