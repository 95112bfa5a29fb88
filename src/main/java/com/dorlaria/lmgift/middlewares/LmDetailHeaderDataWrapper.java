package com.dorlaria.lmgift.middlewares;

/**
 * 红包详情页头部显示的数据
 */
public class LmDetailHeaderDataWrapper {
    /** 领取情况, 如 "已领取2/5个，共3.50/10.00赛元" */
    public String titleString;
    /** 发红包人头像 */
    public String avatarUrl;
    /** 发红包人名称 */
    public String userName;
    /** 留言 */
    public String leaveMsg;
}
