/*
 * Holds one contact tag group and its member count, shown as a row in the picker list.
 */
package com.dorlaria.contact.beans;

/**
 * 我的联系人分组
 */
public class MyContactTagItem {
    public long ownerUserId;
    public long tagId;
    public String tagName;
    public String clientId;
    //当前分组联系人的数量
    public int num;
}
