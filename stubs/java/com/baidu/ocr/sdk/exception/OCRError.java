/*
 * Stand-in for the Baidu OCR SDK's error type (see com.baidu.ocr.sdk.OCR).
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public static final int ACCESS_TOKEN_ERROR = 110;
    public static final int LICENSE_ERROR = 283500;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
