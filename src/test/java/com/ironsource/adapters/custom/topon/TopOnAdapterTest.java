/*
 * Drives the interstitial and rewarded video objects through the calls the ironSource host makes,
 * under Robolectric, and checks the callbacks the host hears. setUp registers an activity with
 * ContextProvider, makes a fresh WaterfallListener as host and initialises the adapter with it, so
 * host.heard always begins with "initSuccess". A test offers TopOn an ad of some revenue for a
 * placement, may add a matching floor as ImpressionData, then loads through the load helper, which
 * requires exactly one callback per load. Offered and cached ads in ATSDK and the records behind
 * TopOnUtil's static methods outlive a test, so each test and ad unit uses its own placement ids.
 */
package com.ironsource.adapters.custom.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.WaterfallListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TopOnAdapterTest {

    /**
     * The instance name put in every load's AdData and every floor, so that a floor the tests add
     * can be matched to the load.
     */
    private static final String INSTANCE = "topon_instance";

    private Activity activity;
    private WaterfallListener host;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // showAd takes no activity, so the current one must be registered here;
        // showWithoutAnActivityFailsWith1000 shows what happens without it.
        ContextProvider.getInstance().setCurrentActiveActivity(activity);
        host = new WaterfallListener();
        // Without this init, ATSDK.loadAd would fail every load with 2002.
        new TopOnCustomAdapter().init(adData("app_id", "a1", "app_key", "k1"), activity, host);
    }

    /**
     * Reads the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static AdData adData(String... keysAndValues) {
        Map<String, Object> configuration = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            configuration.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new AdData(configuration);
    }

    /**
     * New objects on each call, so a test's loop runs the same checks once per ad unit.
     */
    private List<Object> bothAds() {
        return Arrays.asList(new TopOnCustomInterstitial(new NetworkSettings()), new TopOnCustomRewardedVideo(new NetworkSettings()));
    }

    /**
     * These ad unit names are what findImpressionData matches on; they also keep placement ids
     * distinct per ad unit.
     */
    private static String adUnit(Object ad) {
        return ad instanceof TopOnCustomInterstitial ? "interstitial" : "rewarded_video";
    }

    private static int type(Object ad) {
        return ad instanceof TopOnCustomInterstitial ? TopOnUtil.AD_TYPE_INTERSTITIAL : TopOnUtil.AD_TYPE_REWARDED_VIDEO;
    }

    /** Loads the ad as the host does and returns the one callback the host heard. */
    private String load(Object ad, String placementId) {
        // ATInterstitial and ATRewardVideoAd call back before load returns, so comparing the count
        // before and after proves the load produced exactly one callback.
        int heard = host.heard.size();
        AdData adData = adData("placement_id", placementId, "instanceName", INSTANCE);
        if (ad instanceof TopOnCustomInterstitial) {
            ((TopOnCustomInterstitial) ad).loadAd(adData, activity, host);
        } else {
            ((TopOnCustomRewardedVideo) ad).loadAd(adData, activity, host);
        }
        assertEquals(heard + 1, host.heard.size());
        return host.heard.get(heard);
    }

    /**
     * Passes null AdData, as the tests also do for showAd, so neither may depend on it.
     */
    private boolean available(Object ad) {
        return ad instanceof TopOnCustomInterstitial
                ? ((TopOnCustomInterstitial) ad).isAdAvailable(null)
                : ((TopOnCustomRewardedVideo) ad).isAdAvailable(null);
    }

    /**
     * The host's waterfall instance for this ad unit, INSTANCE and placement; its revenue is the
     * floor the loaded ad's publisher revenue is checked against.
     */
    private void floor(Object ad, String placementId, String auctionId, double revenue) {
        host.addInstance(new ImpressionData(adUnit(ad), INSTANCE, placementId, auctionId, revenue));
    }

    @Test
    public void initReportsSuccessAndVersions() {
        // setUp's init is the only callback heard so far.
        assertEquals(Arrays.asList("initSuccess"), host.heard);
        TopOnCustomAdapter adapter = new TopOnCustomAdapter();
        assertEquals(ATSDK.getSDKVersionName(), adapter.getNetworkSDKVersion());
        assertNotNull(adapter.getAdapterVersion());
    }

    @Test
    public void interstitialLoadsOverFloorAndShows() {
        TopOnCustomInterstitial interstitial = new TopOnCustomInterstitial(new NetworkSettings());
        // 0.8 offered against a floor of 0.5 passes the price check, so the load succeeds.
        ATSDK.offerAd("int_job", 0.8);
        floor(interstitial, "int_job", "auction1", 0.5);

        assertEquals("loadSuccess", load(interstitial, "int_job"));
        assertTrue(interstitial.isAdAvailable(null));
        interstitial.showAd(null, host);
        assertEquals(Arrays.asList("initSuccess", "loadSuccess", "opened", "closed"), host.heard);
        // Showing uses up the placement's cached ad, so nothing is available afterwards.
        assertFalse(interstitial.isAdAvailable(null));
    }

    @Test
    public void rewardedVideoLoadsOverFloorShowsAndRewards() {
        TopOnCustomRewardedVideo rewardedVideo = new TopOnCustomRewardedVideo(new NetworkSettings());
        ATSDK.offerAd("rv_job", 0.8);
        floor(rewardedVideo, "rv_job", "auction1", 0.5);

        assertEquals("loadSuccess", load(rewardedVideo, "rv_job"));
        assertTrue(rewardedVideo.isAdAvailable(null));
        rewardedVideo.showAd(null, host);
        assertEquals(Arrays.asList("initSuccess", "loadSuccess", "opened", "rewarded", "closed"), host.heard);
        assertFalse(rewardedVideo.isAdAvailable(null));
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void dpToPxRoundsToWholePixels() {
        // At 420dpi the density is 2.625: 50 dp is 131.25 px and 30 dp is 78.75 px, so 131 and 79
        // show rounding to the nearest pixel, since truncating would give 78.
        assertEquals(131, TopOnUtil.dpToPx(RuntimeEnvironment.getApplication(), 50));
        assertEquals(79, TopOnUtil.dpToPx(RuntimeEnvironment.getApplication(), 30));
    }

    @Test
    public void priceCheckKeepsOnlyAdsMeetingTheFloor() {
        for (Object ad : bothAds()) {
            String equal = "equal_" + adUnit(ad);
            // Revenue equal to the floor passes: the ad only has to reach the floor, not exceed
            // it.
            ATSDK.offerAd(equal, 0.8);
            floor(ad, equal, "auction_equal", 0.8);
            assertEquals("loadSuccess", load(ad, equal));

            String below = "below_" + adUnit(ad);
            // 0.79 under a floor of 0.8 fails as NO_FILL with code 1, and isAdAvailable then says
            // false even though the load put the ad in the placement's cache.
            ATSDK.offerAd(below, 0.79);
            floor(ad, below, "auction_below", 0.8);
            assertEquals("loadFailed ADAPTER_ERROR_TYPE_NO_FILL 1", load(ad, below));
            assertFalse(available(ad));

            String unmatched = "unmatched_" + adUnit(ad);
            // No floor was added for this placement, so even 0.01 loads: without matching
            // ImpressionData there is nothing to check the price against.
            ATSDK.offerAd(unmatched, 0.01);
            assertEquals("loadSuccess", load(ad, unmatched));
        }
    }

    @Test
    public void recheckUsesCachedAdUntilAPassClearsTheRecord() {
        for (Object ad : bothAds()) {
            String placementId = "recheck_" + adUnit(ad);
            ATSDK.offerAd(placementId, 0.4);
            // 0.4 under 0.5 fails, and the failure leaves a record for this placement, ad type and
            // auctionA.
            floor(ad, placementId, "auctionA", 0.5);
            assertEquals("loadFailed ADAPTER_ERROR_TYPE_NO_FILL 1", load(ad, placementId));
            assertTrue(TopOnUtil.hasLoadResult(placementId, type(ad), "auctionA"));

            // A new TopOn load would bring this ad; the same auction re-checks the cached one instead.
            ATSDK.offerAd(placementId, 0.9);
            assertEquals("loadFailed ADAPTER_ERROR_TYPE_NO_FILL 1", load(ad, placementId));

            // A new waterfall's auction loads from TopOn, passes and clears the record, so its next load goes to
            // TopOn again.
            host = new WaterfallListener();
            floor(ad, placementId, "auctionB", 0.5);
            assertEquals("loadSuccess", load(ad, placementId));
            // 0.3 fails, so this load went to TopOn again instead of re-checking the 0.9 ad that
            // passed.
            ATSDK.offerAd(placementId, 0.3);
            assertEquals("loadFailed ADAPTER_ERROR_TYPE_NO_FILL 1", load(ad, placementId));
        }
    }

    @Test
    public void loadFailuresReachTheHost() {
        for (Object ad : bothAds()) {
            // An empty placement id fails as INTERNAL with code 0.
            assertEquals("loadFailed ADAPTER_ERROR_TYPE_INTERNAL 0", load(ad, ""));
            // Nothing was offered for this placement, so TopOn's error code "4001" reaches the
            // host as the number 4001 under NO_FILL.
            assertEquals("loadFailed ADAPTER_ERROR_TYPE_NO_FILL 4001", load(ad, "no_fill_" + adUnit(ad)));
        }
    }

    @Test
    public void showWithoutAnActivityFailsWith1000() {
        // Clears the current activity for this test only; setUp registers one again before the
        // next.
        ContextProvider.getInstance().setCurrentActiveActivity(null);
        for (Object ad : bothAds()) {
            String placementId = "no_activity_" + adUnit(ad);
            ATSDK.offerAd(placementId, 0.1);
            // Loading succeeds without a current activity; only showing needs one.
            assertEquals("loadSuccess", load(ad, placementId));
            if (ad instanceof TopOnCustomInterstitial) {
                ((TopOnCustomInterstitial) ad).showAd(null, host);
            } else {
                ((TopOnCustomRewardedVideo) ad).showAd(null, host);
            }
            // Both ad units give the host 1000, not the 4003 that ATInterstitial and
            // ATRewardVideoAd report for a show without an activity.
            assertEquals("showFailed 1000", host.heard.get(host.heard.size() - 1));
        }
    }

    @Test
    public void findImpressionDataMatchesAdUnitInstanceNameAndIdTogether() {
        // Each of the three added instances differs from an interstitial query in one key:
        // instance name, instance id or ad unit, so the interstitial query finds none of them.
        ImpressionData rewarded = new ImpressionData("rewarded_video", INSTANCE, "p", "a", 1);
        host.addInstance(new ImpressionData("interstitial", "other", "p", "a", 1));
        host.addInstance(new ImpressionData("interstitial", INSTANCE, "q", "a", 1));
        host.addInstance(rewarded);
        assertNull(TopOnUtil.findImpressionData(INSTANCE, "p", host, TopOnUtil.AD_TYPE_INTERSTITIAL));
        assertSame(rewarded, TopOnUtil.findImpressionData(INSTANCE, "p", host, TopOnUtil.AD_TYPE_REWARDED_VIDEO));

        // Once an instance matching on all three keys is added, it is the one returned.
        ImpressionData interstitial = new ImpressionData("interstitial", INSTANCE, "p", "a", 1);
        host.addInstance(interstitial);
        assertSame(interstitial, TopOnUtil.findImpressionData(INSTANCE, "p", host, TopOnUtil.AD_TYPE_INTERSTITIAL));
    }

    @Test
    public void hasLoadResultNeverMatchesAnEmptyAuctionId() {
        // Marking with an empty auction id leaves hasLoadResult false for it, while a non-empty id
        // marked the same way is found.
        TopOnUtil.markLoadResult("empty_auction", TopOnUtil.AD_TYPE_INTERSTITIAL, "");
        assertFalse(TopOnUtil.hasLoadResult("empty_auction", TopOnUtil.AD_TYPE_INTERSTITIAL, ""));
        TopOnUtil.markLoadResult("empty_auction", TopOnUtil.AD_TYPE_INTERSTITIAL, "a1");
        assertTrue(TopOnUtil.hasLoadResult("empty_auction", TopOnUtil.AD_TYPE_INTERSTITIAL, "a1"));
    }

    @Test
    public void initFailsOnAnEmptyAppId() {
        // With no app_id, init fails with code 0, heard at index 1, after setUp's initSuccess at
        // index 0.
        new TopOnCustomAdapter().init(adData("app_key", "k1"), activity, host);
        assertEquals("initFailed 0", host.heard.get(1));
    }
}
