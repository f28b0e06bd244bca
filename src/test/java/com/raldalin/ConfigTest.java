package com.raldalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adservers.AdServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private AdServers servers;

    @After
    public void stopServers() {
        if (servers != null) {
            servers.stop();
        }
    }

    @Test
    public void firstCallFetchesAndSavesTheConfig() throws Exception {
        servers = AdServers.start(TestGame.CONFIG, TestGame.NO_DIALOG);
        TestGame.withConfig();

        assertEquals("Admob,Facebook,Chartboost,Unity,", TestGame.lad().getString("initAds", ""));
        assertEquals("Facebook:100", TestGame.lad().getString("2", ""));
        assertEquals("cb-app&cb-signature", TestGame.lad().getString("Chartboost", ""));
        assertEquals("Admob", TestGame.lad().getString("banner", ""));
        assertEquals("admob-banner", TestGame.lad().getString("AdmobBannerId", ""));
        String request = servers.received().get(0);
        assertTrue(request, request.startsWith(AdServers.CONFIG_PATH + " country="));
        assertTrue(request, request.contains("packname=com.raldalin"));
    }
}
