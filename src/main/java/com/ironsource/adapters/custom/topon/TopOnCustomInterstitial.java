/*
 * Wraps a TopOn interstitial as an ironSource custom interstitial and reports a load as successful
 * only after a price check. loadAd reads the placement id and creates a fresh ATInterstitial. It
 * then asks TopOnUtil to find, by reflection, an ironSource ImpressionData that matches this
 * instance. When that impression's auction id is already marked as loaded for the placement,
 * loadAd goes straight to checkPrice; otherwise it loads from the network. checkPrice sets
 * priceChecked, which isAdAvailable requires, and showAd clears it again. showAd also stores the
 * listener that the TopOn show callbacks forward to.
 */
package com.ironsource.adapters.custom.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class TopOnCustomInterstitial extends BaseInterstitial<TopOnCustomAdapter> {

    public static String logTag = "TopOnCustomInterstitial";
    public String placementId;
    public ATInterstitial interstitialAd;
    /**
     * Reset to empty on every loadAd. It is replaced by the found impression's auction id only
     * when that impression has positive revenue, and it is what the load callback marks.
     */
    public String auctionId;
    /**
     * Listener from the latest showAd, which the TopOn click, open, close and video-error
     * callbacks use. It is null until the first show, so earlier events are dropped.
     */
    public InterstitialAdListener adListener;
    /**
     * Set only by checkPrice on a passing comparison and cleared by showAd, so each passing load
     * allows one show.
     */
    public boolean priceChecked;
    public String instanceName;

    public TopOnCustomInterstitial(NetworkSettings providerSettings) {
        super(providerSettings);
        LogUtil.debug(logTag + " call constructor method");
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // The price check must have passed, a load must have created the ad, and TopOn must report
        // it ready.
        boolean available = priceChecked && interstitialAd != null && interstitialAd.isAdReady();
        LogUtil.debug(logTag + " isAdAvailable -- " + available + LogUtil.describe(adData));
        return available;
    }

    @Override
    public void loadAd(final AdData adData, Activity activity, final InterstitialAdListener listener) {
        LogUtil.debug(logTag + " loadAd -- " + LogUtil.describe(adData));
        placementId = adData.getString("placement_id");
        if (TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                // Fails with internal error code 0 before any TopOn object is created, so the
                // previous ad and its state are left unchanged.
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, "placementId is empty");
            }
            return;
        }
        auctionId = "";
        instanceName = adData.getString("instanceName");
        // A new ATInterstitial on each load, built on the application context, which replaces any
        // earlier ad object and its listener.
        interstitialAd = new ATInterstitial(activity.getApplicationContext(), placementId);
        // The ironSource load listener is searched for an ImpressionData with this instance name,
        // this placement id as its instance id, and an interstitial ad unit. The result is null
        // when none matches.
        final ImpressionData impressionData = TopOnUtil.findImpressionData(instanceName, placementId, listener, TopOnUtil.AD_TYPE_INTERSTITIAL);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                LogUtil.info(logTag + " onInterstitialAdLoaded, instanceName: " + instanceName + ", loaded -- check price");
                // Marks the current auction id as loaded for this placement. With no earlier
                // impression the id is empty, and hasLoadResult never matches an empty id.
                TopOnUtil.markLoadResult(placementId, TopOnUtil.AD_TYPE_INTERSTITIAL, auctionId);
                checkPrice(impressionData, listener);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                LogUtil.info(logTag + " onInterstitialAdLoadFail, instanceName: " + instanceName + ", " + adError.getFullErrorInfo());
                if (listener != null) {
                    // TopOn's string error code is parsed into the int that the ironSource
                    // listener takes.
                    listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (adListener != null) {
                    // Video errors during playback are reported as show failures with the fixed
                    // code 1000.
                    adListener.onAdShowFailed(1000, adError.getFullErrorInfo());
                }
            }
        });

        //  补充加载checkPrice逻辑
        if (impressionData != null && impressionData.getRevenue() > 0) {
            // If this auction id was already marked as loaded, the existing TopOn ad is
            // price-checked again and no new network load is started.
            auctionId = impressionData.getAuctionId();
            if (TopOnUtil.hasLoadResult(placementId, TopOnUtil.AD_TYPE_INTERSTITIAL, auctionId)) {
                LogUtil.info(logTag + " instanceName: " + instanceName + ", hasLoaded -- check price");
                checkPrice(impressionData, listener);
                return;
            }
        }

        // The result arrives later through onInterstitialAdLoaded or onInterstitialAdLoadFail.
        interstitialAd.load(activity);
    }

    @Override
    public void showAd(AdData adData, InterstitialAdListener listener) {
        LogUtil.debug(logTag + " showAd -- instanceName: " + instanceName + LogUtil.describe(adData));
        // Cleared before showing, so isAdAvailable stays false until a later load passes
        // checkPrice.
        priceChecked = false;
        if (interstitialAd != null) {
            this.adListener = listener;
            // Shows on the activity that ContextProvider reports as active now, not on the
            // activity that was passed to loadAd.
            interstitialAd.show(ContextProvider.getInstance().getCurrentActiveActivity());
        }
    }

    /**
     * Passes when TopOn's top ad revenue is at least the impression revenue: 0.012 against 0.010
     * passes and 0.008 against 0.010 fails. A missing side counts as 0, so with no impression data
     * and no top ad, 0 >= 0 passes.
     */
    private void checkPrice(ImpressionData impressionData, InterstitialAdListener listener) {
        ATAdInfo topAdInfo = interstitialAd.checkAdStatus().getATTopAdInfo();
        double checkRevenue = topAdInfo != null ? topAdInfo.getPublisherRevenue() : 0D;
        double impressionRevenue = impressionData != null ? impressionData.getRevenue() : 0D;
        if (checkRevenue >= impressionRevenue) {
            LogUtil.debug(logTag + " instanceName: " + instanceName + ", check price, meet ecpm floor -- \n" + "checkRevenue: " + checkRevenue + ", impressionRevenue: " + impressionRevenue);
            // Removes every marked auction id for this placement and type, so the next matching
            // loadAd loads from the network again.
            TopOnUtil.clearLoadResult(placementId, TopOnUtil.AD_TYPE_INTERSTITIAL);
            priceChecked = true;
            if (listener != null) {
                listener.onAdLoadSuccess();
            }
        } else {
            LogUtil.debug(logTag + " instanceName: " + instanceName + ", check price, no meet ecpm floor -- \n" + "checkRevenue: " + checkRevenue + ", impressionRevenue: " + impressionRevenue);
            priceChecked = false;
            if (listener != null) {
                // A price below the impression revenue is reported as no fill with code 1.
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1, "no meet ecpm floor");
            }
        }
    }
}
