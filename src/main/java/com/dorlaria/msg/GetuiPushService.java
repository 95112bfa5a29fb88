package com.dorlaria.msg;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务（由 PushManager.initialize 注册并启动）
 */
public class GetuiPushService extends PushService {
}
