package com.dorlaria.contact.utils;

import com.dorlaria.contact.beans.SortModel;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"@" 和 "#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean last1 = "@".equals(o1.getSortLetters()) || "#".equals(o1.getSortLetters());
        boolean last2 = "@".equals(o2.getSortLetters()) || "#".equals(o2.getSortLetters());
        if (last1 || last2) {
            return last1 == last2 ? 0 : (last1 ? 1 : -1);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
