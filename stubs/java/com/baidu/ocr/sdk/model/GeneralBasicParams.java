/*
 * Stand-in for the Baidu OCR SDK's general-text request (see com.baidu.ocr.sdk.OCR).
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
