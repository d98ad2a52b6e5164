/*
 * Returns App.getInstance(), the same object BaseActivity pushes screens onto and pops them from.
 */
package com.privavo.tsfsend.common.base;

/**
 * Activity栈由App保存，这里只是它的入口
 */
public class AppManager {
    public static App getAppManager() {
        return App.getInstance();
    }
}
