/*
 * Orders member entries by firstLetter, placing entries marked "#" after the others and comparing
 * the rest with String.compareTo; MemberChooseActivity sorts its list with it.
 */
package com.dorlaria.lmgift.gift;

import com.dorlaria.lmgift.gift.bean.MemberPinyinEntity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<MemberPinyinEntity> {

    @Override
    public boolean equals(Object object) {
        return false;
    }

    @Override
    public int compare(MemberPinyinEntity o1, MemberPinyinEntity o2) {
        // entries without a letter ("#") are sorted to the end
        if (o1.firstLetter == "#") {
            return o2.firstLetter == "#" ? 0 : 1;
        }
        if (o2.firstLetter == "#") {
            return -1;
        }

        return o1.firstLetter.compareTo(o2.firstLetter);
    }
}
