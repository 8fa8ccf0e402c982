// Stand-in for the TopOn SDK: a rewarded video of one placement, reading and using up that placement's cached ad.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {

    private final String placementId;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener before load returns in this stub, whereas TopOn's ATRewardVideoAd returns
     * at once and reports the load later.
     */
    public void load(Context context) {
        AdError error = ATSDK.loadAd(placementId);
        if (error != null) {
            listener.onRewardedVideoAdFailed(error);
        } else {
            listener.onRewardedVideoAdLoaded();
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
            listener.onRewardedVideoAdPlayFailed(new AdError("4003", "no activity or no ad to show"), null);
            return;
        }
        listener.onRewardedVideoAdPlayStart(adInfo);
        listener.onReward(adInfo);
        listener.onRewardedVideoAdClosed(adInfo);
    }
}
