package com.dorlaria.search;

/**
 * One row of AllSearchAdapter. tag selects the view type and the click action.
 */
public class AllSearchData {
    public int tag;// 0表示好友标题  1 表示好友   2 表示组织架构标题  3 组织架构成员

    public long contactSourceId;//好友的id 存上   用作点击之后跳到详情将有用

    public String contactName;
    public String contactAvatar;
    public long userId;//非好友组织架构  点击之后的详情 需要此userId

    public long orgId;
}
