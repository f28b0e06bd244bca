/*
 * Runs the library's AdManager inside a Robolectric Activity while AdServers answers its HTTP
 * traffic. Calls alternate with waits because the stub SDKs answer loads on the main looper after
 * a delay, so a step sees earlier results only after letTheLibraryRun has idled that looper.
 */
package com.raldalin.example;

import static org.robolectric.Shadows.shadowOf;

import adservers.AdServers;

import android.app.Activity;
import android.os.Looper;

import com.raldalin.core.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The example: a plain Activity plays a game that calls the library, against the ad-server and
 * ad SDK stand-ins. Run it with
 * mvn -B test -Dtest=Example -Drobolectric.logging=stdout
 * and read the library's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static final String CONFIG = "{\"FullAd\":[[\"Admob\",100,\"admob-interstitial\"],[\"Facebook\",50,\"fb-placement\"],"
            + "[\"Chartboost\",50,\"cb-app&cb-signature\"],[\"Unity\",100,\"unity-game\"]],\"bannerAd\":\"Admob:admob-banner\"}";
    private static final String DIALOG = "{\"show\":\"false\"}";

    @Test
    public void playTheGame() throws Exception {
        // Started before AdManager exists so the proxy properties already point the library's HTTP
        // at it.
        AdServers servers = AdServers.start(CONFIG, DIALOG);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        AdManager adManager = AdManager.getInstance(game);
        letTheLibraryRun(2);
        adManager.preloadInterstitialAd();
        adManager.preloadBannerAd();
        letTheLibraryRun(1);
        adManager.showBannerAd(AdManager.BAD_POS_BOTTOM_CENTER);
        adManager.showInterstitial("1");
        adManager.linkTo(AdManager.LINK_TYPE_MOREGAME);
        letTheLibraryRun(3);

        // Null if linkTo started no Activity; otherwise the Intent it sent.
        System.out.println("Opened by linkTo: " + shadowOf(game).getNextStartedActivity());
        servers.stop();
    }

    /** Lets the library's threads and the game's main looper run for some seconds. */
    private static void letTheLibraryRun(int seconds) throws InterruptedException {
        // Each round sleeps so background threads make progress, then moves the main looper's
        // clock 100 ms; letTheLibraryRun(1) gives 10 rounds, enough for the stubs' 200 ms delayed
        // answers to run.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
