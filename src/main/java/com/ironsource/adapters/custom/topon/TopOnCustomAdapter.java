/*
 * Hands the network configuration's app_id and app_key to TopOn's init and answers the host
 * through the initialization listener it passes in; the two version getters only read the SDK's
 * version name or a constant.
 */
package com.ironsource.adapters.custom.topon;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATSDK;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

/**
 * Custom ironSource network adapter for TopOn. The host initialises it first, with the network's app_id and
 * app_key, before it creates the interstitial and rewarded video objects.
 */
public class TopOnCustomAdapter extends BaseAdapter {

    public static String logTag = "TopOnCustomAdapter";
    public static final String ADAPTER_VERSION = "1.0.0";

    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener listener) {
        LogUtil.debug(logTag + " init -- " + LogUtil.describe(adData));
        String appId = adData.getString("app_id");
        // TextUtils.isEmpty treats a missing key, for which getString gives null, and an empty
        // string alike, so either one fails init with code 0 and ATSDK.init is never called.
        if (TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onInitFailed(0, "appId is empty");
            }
            return;
        }
        // app_key is not checked, so a missing one reaches TopOn as null.
        ATSDK.init(context, appId, adData.getString("app_key"));
        if (listener != null) {
            // Success is reported as soon as ATSDK.init returns; nothing waits for TopOn to
            // confirm.
            listener.onInitSuccess();
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return ATSDK.getSDKVersionName();
    }

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }
}
