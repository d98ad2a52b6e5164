package com.privavo.tsfsend.module.push;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务
 */
public class DemoPushService extends PushService {
}
