/*
 * Plays the host's part once from start to end, printing a line per step and asserting nothing. It
 * offers TopOn one ad per placement, initialises the adapter, then for each ad unit builds a host
 * holding one floor, loads, prints availability, shows and prints availability again. Each ad
 * object uses its own placement, AdData and host, so the two runs share only the initialised SDK
 * and the current activity.
 */
package com.ironsource.adapters.custom.topon;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.WaterfallListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the ironSource host's part under Robolectric: inits the adapter, then loads, checks and shows one
 * interstitial and one rewarded video. Run it with: mvn -B test -Dtest=TopOnExample
 */
@RunWith(RobolectricTestRunner.class)
public class TopOnExample {

    /**
     * Two key and value pairs are enough for both the network keys and the instance keys used
     * below.
     */
    private static AdData adData(String key1, String value1, String key2, String value2) {
        Map<String, Object> configuration = new HashMap<>();
        configuration.put(key1, value1);
        configuration.put(key2, value2);
        return new AdData(configuration);
    }

    private static void step(String text) {
        System.out.println("== " + text);
    }

    @Test
    public void run() {
        // Sends android.util.Log output, which LogUtil writes to, to standard output, so the
        // adapters' lines print between the steps.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextProvider.getInstance().setCurrentActiveActivity(activity);
        // Offers must exist before the loads; 1.2 and 2.5 sit above the floors of 1.0 and 2.0
        // added below, so both loads should pass the price check.
        ATSDK.offerAd("interstitial_placement", 1.2);
        ATSDK.offerAd("rewarded_placement", 2.5);

        step("init TopOnCustomAdapter");
        TopOnCustomAdapter adapter = new TopOnCustomAdapter();
        // Init is heard by a listener of its own; each ad unit below gets its own host.
        adapter.init(adData("app_id", "example_app_id", "app_key", "example_app_key"), activity, new WaterfallListener());
        step("TopOn " + adapter.getNetworkSDKVersion() + ", adapter " + adapter.getAdapterVersion());

        step("interstitial: load over a floor of 1.0");
        WaterfallListener interstitialHost = new WaterfallListener();
        // Ad unit, instance name and placement id all match interstitialData, so the 1.0 here is
        // the floor the loaded interstitial is checked against.
        interstitialHost.addInstance(new ImpressionData("interstitial", "topon_interstitial", "interstitial_placement", "auction_1", 1.0));
        AdData interstitialData = adData("placement_id", "interstitial_placement", "instanceName", "topon_interstitial");
        TopOnCustomInterstitial interstitial = new TopOnCustomInterstitial(new NetworkSettings());
        interstitial.loadAd(interstitialData, activity, interstitialHost);
        step("interstitial available: " + interstitial.isAdAvailable(interstitialData));
        // Showing uses up the placement's cached ad, so the next step should print false.
        interstitial.showAd(interstitialData, interstitialHost);
        step("interstitial available after show: " + interstitial.isAdAvailable(interstitialData));

        step("rewarded video: load over a floor of 2.0");
        WaterfallListener rewardedHost = new WaterfallListener();
        // A placement apart from the interstitial's, since ATSDK keeps one cached ad per
        // placement, shared by every ad object of it.
        rewardedHost.addInstance(new ImpressionData("rewarded_video", "topon_rewarded", "rewarded_placement", "auction_2", 2.0));
        AdData rewardedData = adData("placement_id", "rewarded_placement", "instanceName", "topon_rewarded");
        TopOnCustomRewardedVideo rewardedVideo = new TopOnCustomRewardedVideo(new NetworkSettings());
        rewardedVideo.loadAd(rewardedData, activity, rewardedHost);
        step("rewarded video available: " + rewardedVideo.isAdAvailable(rewardedData));
        rewardedVideo.showAd(rewardedData, rewardedHost);
        step("rewarded video available after show: " + rewardedVideo.isAdAvailable(rewardedData));
    }
}
