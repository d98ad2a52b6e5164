/*
 * Looks up string resources through the App singleton set in onCreate.
 */
package com.privavo.tsfsend.common.base;

public class AppConfig {
    public static String murl="";
    public static String getString(int id) {
        return App.getInstance().getResources().getString(id);
    }


}
