/*
 * Wraps a TopOn rewarded video as an ironSource custom rewarded video and reports a load as
 * successful only after a price check. loadAd creates a new ATRewardVideoAd for the placement id
 * and looks up a matching ironSource ImpressionData through TopOnUtil's reflective search. If that
 * impression's auction id was already marked as loaded, loadAd runs checkPrice on the current ad;
 * otherwise it loads from the network. checkPrice compares revenues and sets priceChecked.
 * isAdAvailable needs priceChecked together with TopOn readiness, and showAd clears the flag and
 * records the listener used for playback, click, close and reward events.
 */
package com.ironsource.adapters.custom.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class TopOnCustomRewardedVideo extends BaseRewardedVideo<TopOnCustomAdapter> {

    public static String logTag = "TopOnCustomRewardedVideo";
    public String placementId;
    public ATRewardVideoAd rewardedVideoAd;
    /**
     * Empty at the start of each load. It holds the impression's auction id only when the
     * impression was found with revenue above 0.
     */
    public String auctionId;
    /**
     * Set by showAd. The playback callbacks check it for null, because no show may have happened
     * yet.
     */
    public RewardedVideoAdListener adListener;
    /**
     * True only between a passing checkPrice and the next showAd or failing check.
     */
    public boolean priceChecked;
    public String instanceName;

    public TopOnCustomRewardedVideo(NetworkSettings providerSettings) {
        super(providerSettings);
        LogUtil.debug(logTag + " call constructor method");
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // Needs a passed price check, a created ad and TopOn's own readiness all at once.
        boolean available = priceChecked && rewardedVideoAd != null && rewardedVideoAd.isAdReady();
        LogUtil.debug(logTag + " isAdAvailable -- " + available + LogUtil.describe(adData));
        return available;
    }

    @Override
    public void loadAd(final AdData adData, Activity activity, final RewardedVideoAdListener listener) {
        LogUtil.debug(logTag + " loadAd -- " + LogUtil.describe(adData));
        placementId = adData.getString("placement_id");
        if (TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                // An empty or missing placement_id fails with internal error code 0, and no ad is
                // created.
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, "placementId is empty");
            }
            return;
        }
        auctionId = "";
        instanceName = adData.getString("instanceName");
        // A fresh TopOn ad per call, so callbacks from an earlier load attach to the replaced
        // object.
        rewardedVideoAd = new ATRewardVideoAd(activity.getApplicationContext(), placementId);
        // Looks for an ImpressionData held inside the ironSource listener whose ad unit contains
        // rewarded_video and whose instance name and instance id match.
        final ImpressionData impressionData = TopOnUtil.findImpressionData(instanceName, placementId, listener, TopOnUtil.AD_TYPE_REWARDED_VIDEO);
        rewardedVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                LogUtil.info(logTag + " onRewardedVideoAdLoaded, instanceName: " + instanceName + ", loaded -- check price");
                // Stores the auction id under this placement's rewarded key so a repeat loadAd
                // with the same id can skip loading.
                TopOnUtil.markLoadResult(placementId, TopOnUtil.AD_TYPE_REWARDED_VIDEO, auctionId);
                checkPrice(impressionData, listener);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                LogUtil.info(logTag + " onRewardedVideoAdFailed, instanceName: " + instanceName + ", " + adError.getFullErrorInfo());
                if (listener != null) {
                    // The TopOn error code string is parsed to an int for the listener.
                    listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                if (adListener != null) {
                    // The start of playback, not the show call, is what is reported as the ad
                    // opening.
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                if (adListener != null) {
                    // Playback failures become show failures with code 1000 and TopOn's full error
                    // text.
                    adListener.onAdShowFailed(1000, adError.getFullErrorInfo());
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                if (adListener != null) {
                    // The reward is forwarded only if a show listener was set.
                    adListener.onAdRewarded();
                }
            }
        });

        //  补充加载checkPrice逻辑
        if (impressionData != null && impressionData.getRevenue() > 0) {
            // Taken only from an impression with positive revenue. If it is already marked for
            // this placement, the current ad is re-checked instead of loaded, and loadAd returns.
            auctionId = impressionData.getAuctionId();
            if (TopOnUtil.hasLoadResult(placementId, TopOnUtil.AD_TYPE_REWARDED_VIDEO, auctionId)) {
                LogUtil.info(logTag + " instanceName: " + instanceName + ", hasLoaded -- check price");
                checkPrice(impressionData, listener);
                return;
            }
        }

        // Network load; the outcome comes back through onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailed.
        rewardedVideoAd.load(activity);
    }

    @Override
    public void showAd(AdData adData, RewardedVideoAdListener listener) {
        LogUtil.debug(logTag + " showAd -- instanceName: " + instanceName + LogUtil.describe(adData));
        // Reset before show, so the same loaded ad is not reported available again without a new
        // passing check.
        priceChecked = false;
        if (rewardedVideoAd != null) {
            adListener = listener;
            // Uses the currently active activity from ContextProvider.
            rewardedVideoAd.show(ContextProvider.getInstance().getCurrentActiveActivity());
        }
    }

    /**
     * Compares TopOn's top ad publisher revenue with the impression revenue, treating a missing
     * value as 0. For example, 0.020 against 0.015 passes and reports success, while 0.010 against
     * 0.015 reports no fill.
     */
    private void checkPrice(ImpressionData impressionData, RewardedVideoAdListener listener) {
        ATAdInfo topAdInfo = rewardedVideoAd.checkAdStatus().getATTopAdInfo();
        double checkRevenue = topAdInfo != null ? topAdInfo.getPublisherRevenue() : 0D;
        double impressionRevenue = impressionData != null ? impressionData.getRevenue() : 0D;
        if (checkRevenue >= impressionRevenue) {
            LogUtil.debug(logTag + " instanceName: " + instanceName + ", check price, meet ecpm floor -- \n" + "checkRevenue: " + checkRevenue + ", impressionRevenue: " + impressionRevenue);
            // Drops all marked auction ids for this placement and type after a pass.
            TopOnUtil.clearLoadResult(placementId, TopOnUtil.AD_TYPE_REWARDED_VIDEO);
            priceChecked = true;
            if (listener != null) {
                listener.onAdLoadSuccess();
            }
        } else {
            LogUtil.debug(logTag + " instanceName: " + instanceName + ", check price, no meet ecpm floor -- \n" + "checkRevenue: " + checkRevenue + ", impressionRevenue: " + impressionRevenue);
            priceChecked = false;
            if (listener != null) {
                // Failure code 1 distinguishes a price miss from TopOn's own load errors.
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1, "no meet ecpm floor");
            }
        }
    }
}
