/*
 * Checks how AdManager picks, loads and shows interstitials across networks. Game points are
 * numbered from 1 in FullAd order, and each names a network and a percent. showInterstitial asks
 * the dialog server, then calls showAd on that network's adapter, and a failing or slow adapter
 * hands over to the next one. The tests count log lines from the adapters and the ad SDK side, and
 * use idleUntil to hold the main looper's clock where a load must not answer yet.
 */
package com.raldalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adservers.AdServers;

import android.app.Activity;

import com.raldalin.FullScreen.UnityAdListener;
import com.raldalin.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class InterstitialTest extends GameSession {
    /** Point 1 names a network the library lacks, point 4 has percent 0. */
    private static final String POINTS = "{\"FullAd\":[[\"Bogus\",100,\"x\"],[\"Admob\",100,\"admob-unit\"],"
            + "[\"Facebook\",100,\"fb-placement\"],[\"Chartboost\",0,\"cb-app&cb-signature\"]],\"bannerAd\":\"\"}";
    /**
     * Point 1 is AdMob and point 2 is Facebook, both at percent 100.
     */
    private static final String ADMOB_THEN_FACEBOOK =
            "{\"FullAd\":[[\"Admob\",100,\"admob-unit\"],[\"Facebook\",100,\"fb-placement\"]],\"bannerAd\":\"\"}";

    @Test
    public void preloadMakesOneAdapterPerKnownNameInConfigOrder() throws Exception {
        Activity activity = startGame(POINTS, NO_DIALOG);
        AdManager.getInstance(activity).preloadInterstitialAd();
        run(500);

        List<String> loaded = ShadowLog.getLogs().stream().filter(l -> l.msg.equals("beforeLoad"))
                .map(l -> l.tag).collect(Collectors.toList());
        // Bogus is skipped, and Chartboost gets an adapter despite percent 0, so preloading
        // ignores the percent.
        assertEquals(List.of("FullScreenAdmob", "FullScreenFacebook", "FullScreenChartboost"), loaded);
        // Preloading only loads; nothing is shown.
        assertFalse(shown("Admob"));

        // A new activity, as after a rotation, preloads the same three adapters once more
        AdManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get()).preloadInterstitialAd();
        run(500);
        // Three more beforeLoad lines make six in all, since the log keeps the first three.
        assertEquals(6, ShadowLog.getLogs().stream().filter(l -> l.msg.equals("beforeLoad")).count());
    }

    @Test
    public void aPointWhoseNetworkHasNoAdapterLoadedShowsNothing() throws Exception {
        Activity activity = startGame("{\"FullAd\":[[\"Bogus\",100,\"x\"]],\"bannerAd\":\"\"}", NO_DIALOG);

        AdManager.getInstance(activity).showInterstitial("1");
        // The dialog request comes first, before any adapter is chosen.
        assertTrue(waitUntil(() -> requested(AdServers.DIALOG_PATH)));
        run(1000);
        // No adapter, not even one left from an earlier activity, is asked to show
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.equals("showAd")));
    }

    @Test
    public void aSecondShowBeforeTheLoadStillShowsTheLoadedAd() throws Exception {
        Activity activity = startGame(ADMOB_THEN_FACEBOOK, NO_DIALOG);
        AdManager manager = AdManager.getInstance(activity);
        // Each point is asked twice while the main looper's clock stands still, so no load answers yet
        for (String point : new String[] {"1", "2"}) {
            String network = point.equals("1") ? "FullScreenAdmob" : "FullScreenFacebook";
            manager.showInterstitial(point);
            manager.showInterstitial(point);
            // Both calls reach showAd while the load is still pending.
            assertTrue(idleUntil(() -> logged(network, "showAd") == 2));
        }

        // Letting the clock run completes the loads, and each pending show displays its ad.
        assertTrue(waitUntil(() -> shown("Admob") && shown("Facebook")));
    }

    @Test
    public void aLoadThatTimesOutHandsOverToTheNextNetwork() throws Exception {
        Activity activity = startGame(ADMOB_THEN_FACEBOOK, NO_DIALOG);
        AdManager manager = AdManager.getInstance(activity);
        manager.preloadInterstitialAd();
        manager.showInterstitial("1");
        // The main looper's clock stands still, so AdMob's load answers only after its 4 s timeout
        assertTrue(idleUntil(() -> logged("FullScreenFacebook", "showAd") == 1));

        assertTrue(waitUntil(() -> shown("Facebook")));
        run(500);
        // AdMob's load, which answers after the hand-over, still does not show its ad.
        assertFalse(shown("Admob"));
    }

    @Test
    public void aChartboostAdCachedForAShowIsShownOnlyOnce() throws Exception {
        Activity activity = startGame("{\"FullAd\":[[\"Chartboost\",100,\"cb-app&cb-signature\"]],\"bannerAd\":\"\"}", NO_DIALOG);
        AdManager manager = AdManager.getInstance(activity);
        manager.showInterstitial("1");
        // The first show caches one ad and displays it.
        assertTrue(waitUntil(() -> shown("Chartboost")));

        manager.preloadInterstitialAd();
        // The preload caches a second ad, logged as a second didCacheInterstitial.
        assertTrue(waitUntil(() -> logged("FullScreenChartboost", "didCacheInterstitial") == 2));
        // The second cache, with no show pending, displays nothing.
        assertEquals(1, logged("AdStandIn", "Chartboost"));
    }

    @Test
    public void showsTheNetworkOfTheGamePoint() throws Exception {
        Activity activity = startGame(POINTS, NO_DIALOG);
        AdManager manager = AdManager.getInstance(activity);

        // An unknown name falls back to the first adapter
        manager.showInterstitial("1");
        assertTrue(waitUntil(() -> shown("Admob")));
        // The dialog server was asked before the ad was shown.
        assertTrue(requested(AdServers.DIALOG_PATH));

        // This constant's point names Facebook in POINTS.
        manager.showInterstitialAd(AdManager.IAD_TYPE_GAMEGIFT);
        assertTrue(waitUntil(() -> shown("Facebook")));

        // Point 4 is Chartboost at percent 0, so nothing is shown.
        manager.showInterstitial("4");
        run(1000);
        assertFalse(shown("Chartboost"));
    }

    @Test
    public void aNetworkThatFailsHandsOverOnlyWhileAShowIsPending() throws Exception {
        // AdMob with an empty unit id is expected to fail every load.
        Activity activity = startGame("{\"FullAd\":[[\"Admob\",100,\"\"],[\"Facebook\",100,\"fb-placement\"]],\"bannerAd\":\"\"}",
                NO_DIALOG);
        AdManager manager = AdManager.getInstance(activity);
        manager.preloadInterstitialAd();
        // The first load and three reloads fail, and nobody asked to show
        assertTrue(waitUntil(() -> logged("FullScreenAdmob", "onAdFailedToLoad") == 4));
        run(500);
        // Still 4 after more time, because the fourth failure ends the retries without reloading.
        assertEquals(4, logged("FullScreenAdmob", "onAdFailedToLoad"));
        assertFalse(shown("Facebook"));

        // A pending show restarts AdMob's loads, and its next fourth failure hands over to
        // Facebook.
        manager.showInterstitial("1");
        assertTrue(waitUntil(() -> shown("Facebook")));
        // Four failures before the show and four after it.
        assertEquals(8, logged("FullScreenAdmob", "onAdFailedToLoad"));
    }

    @Test
    public void aLoadThatCompletesAfterStopIsNotShown() throws Exception {
        Activity activity = startGame(CONFIG, NO_DIALOG);
        AdManager manager = AdManager.getInstance(activity);
        manager.showInterstitial("1");
        assertTrue(waitUntil(() -> logged("FullScreenAdmob", "showAd") == 1));

        // Stopping while AdMob's load is pending lets the load finish but keeps its ad from
        // showing.
        manager.stopLoadingInterstitialAd();
        assertTrue(waitUntil(() -> logged("FullScreenAdmob", "onAdLoaded") == 1));
        assertFalse(shown("Admob"));
    }

    @Test
    public void unityVideoEventsReachTheGame() throws Exception {
        Activity activity = startGame("{\"FullAd\":[[\"Unity\",100,\"unity-game\"]],\"bannerAd\":\"\"}", NO_DIALOG);
        // Filled by the callbacks in the order they arrive.
        List<String> events = new ArrayList<String>();
        AdManager manager = AdManager.getInstance(activity);
        manager.setUnityAdListener(new UnityAdListener() {
            @Override
            public void onVideoClosed() {
                events.add("closed");
            }

            @Override
            public void onVideoCompleted(boolean skipped) {
                events.add("completed skipped=" + skipped);
            }
        });

        manager.showInterstitial("1");
        assertTrue(waitUntil(() -> events.size() == 2));
        // The completed event, with skipped false, arrives before closed.
        assertEquals(List.of("completed skipped=false", "closed"), events);
    }
}
