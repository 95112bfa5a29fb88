package com.dorlaria.sie.ocr;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;

/**
 * 调用百度 OCR 识别图片中的文字
 */
public class RecognizeService {

    public interface ServiceListener {
        /**
         * 识别出错时的错误信息
         */
        void onResult(String result);

        /**
         * 通用文字识别结果, 每行一段文字
         */
        void onResultGeneralResult(String result);
    }

    /**
     * 通用文字识别
     */
    public static void recGeneral(String filePath, final ServiceListener listener) {
        GeneralBasicParams param = new GeneralBasicParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance().recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                for (GeneralResult.WordSimple word : result.getWordList()) {
                    sb.append(word.getWords()).append("\n");
                }
                listener.onResultGeneralResult(sb.toString());
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult(error.getMessage());
            }
        });
    }
}
