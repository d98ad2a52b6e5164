/*
 * Holds the action of the broadcast that stops LocationService and builds an Intent carrying it;
 * sending the intent is left to the caller.
 */
package com.privavo.tsfsend.module.amap;

import android.content.Intent;

/**
 * 定位服务工具
 */
public class Utils {
    /**
     * 关闭定位服务的广播 action, LocationService 收到后停止自身
     */
    public static final String CLOSE_BRODECAST_INTENT_ACTION_NAME = "com.privavo.tsfsend.CLOSE_LOCATION_SERVICE";

    /**
     * The intent names no package, so any receiver registered for this action gets it.
     */
    public static Intent getCloseBrodecastIntent() {
        return new Intent(CLOSE_BRODECAST_INTENT_ACTION_NAME);
    }
}
