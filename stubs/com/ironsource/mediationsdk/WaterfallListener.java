// Stand-in for the ironSource SDK: the host's listener that it hands an adapter's init and loadAd. It holds its
// waterfall's instances, each with its ImpressionData, and records each callback that the host hears.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.impressionData.ImpressionData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WaterfallListener implements NetworkInitializationListener, InterstitialAdListener, RewardedVideoAdListener {

    private final ConcurrentHashMap<Integer, Instance> instances = new ConcurrentHashMap<>();
    public final List<String> heard = new ArrayList<>();

    public void addInstance(ImpressionData impressionData) {
        instances.put(instances.size(), new Instance(impressionData));
    }

    private void hear(String callback) {
        heard.add(callback);
        System.out.println("host heard: " + callback);
    }

    @Override
    public void onInitSuccess() {
        hear("initSuccess");
    }

    @Override
    public void onInitFailed(int errorCode, String errorMessage) {
        hear("initFailed " + errorCode);
    }

    @Override
    public void onAdLoadSuccess() {
        hear("loadSuccess");
    }

    @Override
    public void onAdLoadFailed(AdapterErrorType errorType, int errorCode, String errorMessage) {
        hear("loadFailed " + errorType + " " + errorCode);
    }

    @Override
    public void onAdOpened() {
        hear("opened");
    }

    @Override
    public void onAdClosed() {
        hear("closed");
    }

    @Override
    public void onAdClicked() {
        hear("clicked");
    }

    @Override
    public void onAdShowFailed(int errorCode, String errorMessage) {
        hear("showFailed " + errorCode);
    }

    @Override
    public void onAdRewarded() {
        hear("rewarded");
    }

    private static class Instance {

        private final ImpressionData impressionData;

        Instance(ImpressionData impressionData) {
            this.impressionData = impressionData;
        }
    }
}
