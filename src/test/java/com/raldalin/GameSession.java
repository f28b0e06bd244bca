/*
 * Shared base for the Robolectric tests. Each test starts the ad servers with a config and a
 * dialog reply, builds a plain activity and lets AdManager's first call save the config. The
 * helpers then drive time: waitUntil and run let the real threads and the main looper's clock
 * advance together, while idleUntil runs due work with the looper clock standing still. The log
 * helpers count lines written by the adapters and the ad SDK side. servers is replaced per test
 * and stopped afterwards.
 */
package com.raldalin;

import static org.robolectric.Shadows.shadowOf;

import adservers.AdServers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.raldalin.Tools.AdOperationUtil;
import com.raldalin.core.AdManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** A plain Activity playing the game against the ad-server stand-in, and waits for the library. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameSession {
    /**
     * Four networks at percent 100, each with its third field, plus an AdMob banner given as
     * name:id.
     */
    public static final String CONFIG = "{\"FullAd\":[[\"Admob\",100,\"admob-unit\"],[\"Facebook\",100,\"fb-placement\"],"
            + "[\"Chartboost\",100,\"cb-app&cb-signature\"],[\"Unity\",100,\"unity-game\"]],\"bannerAd\":\"Admob:admob-banner\"}";
    /**
     * A dialog reply whose show is "false", so no dialog opens.
     */
    public static final String NO_DIALOG = "{\"show\":\"false\"}";

    protected AdServers servers;

    @After
    public void stopServers() {
        // Null when a test built no servers or already stopped them.
        if (servers != null) {
            servers.stop();
        }
    }

    /** Starts the servers, then a game activity whose first AdManager call saved their config. */
    protected Activity startGame(String config, String dialog) throws Exception {
        servers = AdServers.start(config, dialog);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance(activity);
        // Waits about 5 s at most; the result is not checked, so a slow save shows up in the
        // test's own assertions.
        waitUntil(() -> lad().contains("initAds"));
        // initAds is saved before the banner keys: let the library's thread finish saving
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().startsWith(AdOperationUtil.class.getName()))) {
                // Each such thread gets up to 5 s to finish.
                thread.getKey().join(5000);
            }
        }
        return activity;
    }

    protected static SharedPreferences lad() {
        // The library's own preference file, opened with mode 0, which is private.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Lad", 0);
    }

    /** Lets the library's threads and the main looper run until the condition holds, 5 s at most. */
    protected static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        // 100 tries of 50 ms real time each, with the looper clock moved 100 ms per try, so up to
        // 10 s of looper time.
        return loopUntil(condition, Duration.ofMillis(100), 100);
    }

    /** Runs what is due on the main looper, its clock standing still, until the condition holds, 10 s at most. */
    protected static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // With a zero step, delayed messages such as timeouts never come due while it waits.
        return loopUntil(condition, Duration.ZERO, 200);
    }

    /** Every 50 ms of real time, moves the main looper's clock by the step and runs what is due. */
    private static boolean loopUntil(Callable<Boolean> condition, Duration step, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** Lets the library's threads and the main looper run for about the given time. */
    protected static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Bounded by waitUntil, so any period above about 5 s is cut short.
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** How many log lines of the tag start with the text. */
    protected static int logged(String tag, String start) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /** Whether an ad SDK stand-in showed an ad of the network. */
    protected static boolean shown(String network) {
        return logged("AdStandIn", network) > 0;
    }

    /** Whether a request on the path reached the servers. */
    protected boolean requested(String path) {
        // The trailing space keeps a longer path with the same prefix from matching.
        return servers.received().stream().anyMatch(r -> r.startsWith(path + " "));
    }
}
