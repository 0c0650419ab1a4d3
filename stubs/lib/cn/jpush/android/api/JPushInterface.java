package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service SDK (cn.jpush.android.api, not served by Maven Central):
 * keeps this device's push alias in the app's preferences instead of registering it with JPush.
 */
public class JPushInterface {
    public static final String PREFS = "jpush";
    public static final String ALIAS = "alias";

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(ALIAS).apply();
    }
}
