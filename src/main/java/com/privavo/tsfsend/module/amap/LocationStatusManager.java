/*
 * Keeps the time of the last reported location in a private preferences file so LocationService
 * can skip stale fixes; the singleton holds no state of its own, and each call reads or writes the
 * file through the Context it is given.
 */
package com.privavo.tsfsend.module.amap;

import android.content.Context;

/**
 * 定位服务保存的状态: 最近一次上报的定位时间, 比它旧的定位不再上报
 */
public class LocationStatusManager {
    private static final String PREFS = "location_status";
    private static final String LAST_TIME = "last_time";
    private static LocationStatusManager instance;

    public static LocationStatusManager getInstance() {
        if (instance == null) {
            instance = new LocationStatusManager();
        }
        return instance;
    }

    /**
     * 定位时间早于上次上报的定位
     */
    public boolean isOlderThanLast(Context context, long time) {
        // The Long.MIN_VALUE default makes any time count as new when nothing is saved, including
        // right after resetToInit.
        return time < context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(LAST_TIME, Long.MIN_VALUE);
    }

    public void saveLastTime(Context context, long time) {
        // apply writes to disk in the background but updates the in-memory value at once, so the
        // next isOlderThanLast sees the new time.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(LAST_TIME, time).apply();
    }

    /**
     * 回到初始状态 (开工/收工后), 下一次定位一定上报
     */
    public void resetToInit(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(LAST_TIME).apply();
    }
}
