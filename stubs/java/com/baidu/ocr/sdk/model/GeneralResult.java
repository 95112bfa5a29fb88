/*
 * Stand-in for the Baidu OCR SDK's general-text result: the recognised lines (see com.baidu.ocr.sdk.OCR).
 */
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private final List<WordSimple> wordList = new ArrayList<>();

    public List<WordSimple> getWordList() {
        return wordList;
    }

    public static class WordSimple {
        private final String words;

        public WordSimple(String words) {
            this.words = words;
        }

        public String getWords() {
            return words;
        }
    }
}
