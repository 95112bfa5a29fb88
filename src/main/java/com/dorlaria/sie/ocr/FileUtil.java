package com.dorlaria.sie.ocr;

import android.content.Context;

import java.io.File;

/**
 * OCR 拍照文件的保存位置
 */
public class FileUtil {

    /**
     * 相机写入照片、识别读取照片都用这个文件
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
