// Stand-in for the TopOn SDK: its init, and the network behind it. TopOn keeps at most one loaded ad per
// placement, shared by every ad object of that placement; what the network has on offer for a placement is handed
// in by the example or a test.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ATSDK {

    private static final Map<String, Double> offeredRevenue = new ConcurrentHashMap<>();
    private static final Map<String, ATAdInfo> loadedAds = new ConcurrentHashMap<>();
    private static volatile boolean initialized;

    public static void init(Context context, String appId, String appKey) {
        initialized = true;
    }

    public static String getSDKVersionName() {
        return "stand-in-1.0";
    }

    /** Stand-in only: the network now has an ad of this publisher revenue for the placement. */
    public static void offerAd(String placementId, double publisherRevenue) {
        offeredRevenue.put(placementId, publisherRevenue);
    }

    /** Loads the placement's ad into its cache: the error, or null once an ad is cached. */
    public static AdError loadAd(String placementId) {
        if (!initialized) {
            return new AdError("2002", "SDK not initialized");
        }
        Double revenue = offeredRevenue.get(placementId);
        if (revenue == null) {
            return new AdError("4001", "no fill for placement " + placementId);
        }
        loadedAds.put(placementId, new ATAdInfo(revenue));
        return null;
    }

    public static ATAdInfo getLoadedAd(String placementId) {
        return loadedAds.get(placementId);
    }

    /** Uses up the placement's cached ad, if any. */
    public static ATAdInfo takeLoadedAd(String placementId) {
        return loadedAds.remove(placementId);
    }
}
