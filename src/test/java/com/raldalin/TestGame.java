package com.raldalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** A plain Activity playing the game, and waits for the library's threads and ad loads. */
public final class TestGame {
    public static final String CONFIG = "{\"FullAd\":[[\"Admob\",100,\"admob-unit\"],[\"Facebook\",100,\"fb-placement\"],"
            + "[\"Chartboost\",100,\"cb-app&cb-signature\"],[\"Unity\",100,\"unity-game\"]],\"bannerAd\":\"Admob:admob-banner\"}";
    public static final String NO_DIALOG = "{\"show\":\"false\"}";

    private TestGame() {
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new game activity whose first AdManager call has fetched and saved the config. */
    public static Activity withConfig() throws Exception {
        Activity activity = activity();
        com.raldalin.core.AdManager.getInstance(activity);
        waitUntil(() -> lad().contains("initAds"));
        return activity;
    }

    public static SharedPreferences lad() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Lad", 0);
    }

    /** Lets background threads and the main looper run until the condition holds, 5 s at most. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** Lets background threads and the main looper run for about the given time. */
    public static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** How many log lines of the tag start with the text. */
    public static int logged(String tag, String start) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /** Whether a stand-in ad SDK showed an ad of the network. */
    public static boolean shown(String network) {
        return logged("AdStandIn", network) > 0;
    }
}
