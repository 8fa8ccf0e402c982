package com.ironsource.adapters.custom.topon;

import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

/**
 * The adapters' log lines, all under one tag.
 */
public class LogUtil {

    public static String logTag = "TopOnAdapter";

    public static void debug(String msg) {
        Log.d(logTag, msg);
    }

    public static void info(String msg) {
        Log.i(logTag, msg);
    }

    /**
     * A short text of the ad data's configuration, for the callers to append to their lines.
     */
    public static String describe(AdData adData) {
        return ", adData: " + (adData != null ? adData.getConfiguration() : null);
    }
}
