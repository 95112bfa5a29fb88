package com.dorlaria.chat.keyboard.manager;

import android.content.Context;
import android.content.res.TypedArray;

import com.dorlaria.R;
import com.dorlaria.chat.bean.ITBEmojiBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：表情管理，表情代码（如 [微笑]）与图片的对应表来自 smiley_values / smiley_icons 两个数组;
 */
public class ITBEmojiManager {

    private final Map<String, Integer> emojiIconMap = new LinkedHashMap<>();
    private final List<ITBEmojiBean> emojiIconList = new ArrayList<>();

    public ITBEmojiManager(Context context) {
        String[] values = context.getResources().getStringArray(R.array.smiley_values);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.smiley_icons);
        int count = Math.min(values.length, icons.length());
        for (int i = 0; i < count; i++) {
            int icon = icons.getResourceId(i, 0);
            emojiIconMap.put(values[i], icon);
            emojiIconList.add(new ITBEmojiBean(values[i], icon));
        }
        icons.recycle();
    }

    public Map<String, Integer> getEmojiIconMap() {
        return emojiIconMap;
    }

    public List<ITBEmojiBean> getEmojiIconList() {
        return emojiIconList;
    }

    /**
     * 文本中是否含有表情代码
     */
    public boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        int start = text.indexOf('[');
        while (start >= 0) {
            int end = text.indexOf(']', start);
            if (end < 0) {
                return false;
            }
            int nextStart = text.lastIndexOf('[', end);
            if (emojiIconMap.containsKey(text.substring(nextStart, end + 1))) {
                return true;
            }
            start = text.indexOf('[', end);
        }
        return false;
    }
}
