/*
 * Holds a group member together with its pinyin and index letter.
 */
package com.dorlaria.lmgift.gift.bean;

import com.dorlaria.beans.gen.MpGroupMembers;

public class MemberPinyinEntity {

    public MpGroupMembers entity;
    public String firstLetter;
    public String pinyin;
}
