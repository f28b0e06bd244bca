/*
 * Checks how AdManager fetches, saves and rate-limits the ad config. Each test starts the config
 * server and builds an activity whose first getInstance call may request the config. It then
 * inspects the Lad preferences and the requests the server received.
 */
package com.raldalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adservers.AdServers;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.raldalin.Tools.DataReadUtil;
import com.raldalin.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConfigTest extends GameSession {

    @Test
    public void firstCallFetchesAndSavesTheConfig() throws Exception {
        startGame(CONFIG, NO_DIALOG);

        // The networks are saved as one string in FullAd order, each name followed by a comma.
        assertEquals("Admob,Facebook,Chartboost,Unity,", lad().getString("initAds", ""));
        // Point 2 maps to the second FullAd entry, saved as name:percent.
        assertEquals("Facebook:100", lad().getString("2", ""));
        // The third field of an entry is saved unchanged under the network's name.
        assertEquals("cb-app&cb-signature", lad().getString("Chartboost", ""));
        assertEquals("Admob", lad().getString("banner", ""));
        // bannerAd's name:id is saved as the banner name and under the network's banner id key.
        assertEquals("admob-banner", lad().getString("AdmobBannerId", ""));
        String request = servers.received().get(0);
        // The request carries the country and the package as parameters after the path.
        assertTrue(request, request.startsWith(AdServers.CONFIG_PATH + " country="));
        assertTrue(request, request.contains("packname=com.raldalin"));
    }

    @Test
    public void aFailedOrGarbledReplySavesNothing() throws Exception {
        // null: the server answers 404; the other is no JSON
        for (String reply : new String[] {null, "garbled"}) {
            servers = AdServers.start(reply, NO_DIALOG);
            // Clearing the default preferences removes the last-update time, so getInstance
            // requests the config again.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
            AdManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());

            assertTrue(waitUntil(() -> requested(AdServers.CONFIG_PATH)));
            // Waiting half a second after the request gives a late save time to show up.
            run(500);
            assertTrue(lad().getAll().isEmpty());
            servers.stop();
        }
        servers = null;
    }

    @Test
    public void aMissingAssetGivesTheDefault() {
        assertEquals("24", DataReadUtil.getAssetsData(RuntimeEnvironment.getApplication(), "updatetime", "", "Tm/ad.txt"));
        // A missing asset file yields the default passed in.
        assertEquals("none", DataReadUtil.getAssetsData(RuntimeEnvironment.getApplication(), "updatetime", "none", "Tm/missing.txt"));
    }

    @Test
    public void noRequestWithinTheUpdateInterval() throws Exception {
        servers = AdServers.start(CONFIG, NO_DIALOG);
        // A last update 23 hours ago counts as inside the interval, so no request goes out.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("UPPDATE", System.currentTimeMillis() - 23 * 3600 * 1000L).commit();
        AdManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());

        run(1000);
        assertFalse(requested(AdServers.CONFIG_PATH));
    }
}
