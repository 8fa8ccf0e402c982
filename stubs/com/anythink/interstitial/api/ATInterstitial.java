// Stand-in for the TopOn SDK: an interstitial of one placement, reading and using up that placement's cached ad.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {

    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener before load returns in this stub, whereas TopOn's ATInterstitial returns
     * at once and reports the load later.
     */
    public void load(Context context) {
        AdError error = ATSDK.loadAd(placementId);
        if (error != null) {
            listener.onInterstitialAdLoadFail(error);
        } else {
            listener.onInterstitialAdLoaded();
        }
    }

    public boolean isAdReady() {
        return ATSDK.getLoadedAd(placementId) != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ATSDK.getLoadedAd(placementId));
    }

    public void show(Activity activity) {
        ATAdInfo adInfo = activity != null ? ATSDK.takeLoadedAd(placementId) : null;
        if (adInfo == null) {
            listener.onInterstitialAdVideoError(new AdError("4003", "no activity or no ad to show"));
            return;
        }
        listener.onInterstitialAdShow(adInfo);
        listener.onInterstitialAdClose(adInfo);
    }
}
