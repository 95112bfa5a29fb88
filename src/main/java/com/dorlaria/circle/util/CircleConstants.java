/*
 * Fixed request codes that the work-circle code uses as the `what` of local RequestCompleteEvent
 * objects. CircleHisUtils.deleteChatHisClientRecord posts the three delete codes on EventBus. The
 * values are negative, so they cannot collide with any non-negative request code.
 */
package com.dorlaria.circle.util;

public class CircleConstants
{
    
    /**
     * 选取图片
     */
    public final static int REQUEST_CIRCLE_LOACL_IMAGESELECTOR = -10000;
    
    /**
     * 本地添加消息
     */
    public final static int REQUEST_CIRCLE_LOACL_ADDMSG = -10001;
    
    /**
     * 本地添加点赞
     */
    public final static int REQUEST_CIRCLE_LOACL_ADDPRAISE = -10002;
    
    /**
     * 本地添加评论
     */
    public final static int REQUEST_CIRCLE_LOACL_ADDREVIEW = -10003;
    
    /**
     * 本地删除点赞，通过EventBus发送
     */
    public final static int REQUEST_CIRCLE_LOACL_DELETEPRAISE = -10004;
    
    /**
     * 本地删除评论，通过EventBus发送
     */
    public final static int REQUEST_CIRCLE_LOACL_DELETEREVIEW = -10005;
    
    /**
     * 本地删除消息，通过EventBus发送
     */
    public final static int REQUEST_CIRCLE_LOACL_DELETEMSG = -10006;
}
