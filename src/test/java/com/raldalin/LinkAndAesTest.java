/*
 * Checks where AdManager.linkTo sends the user and runs an AesUtil round trip. Links are read from
 * the intent the activity started. The cipher test makes a key, encrypts text to hex and decrypts
 * it with the right key and with a wrong one.
 */
package com.raldalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.raldalin.Tools.AesUtil;
import com.raldalin.core.AdManager;

import org.junit.Test;

public class LinkAndAesTest extends GameSession {

    @Test
    public void linksOpenTheMoreGamesPageOrTheStore() throws Exception {
        Activity activity = startGame(CONFIG, NO_DIALOG);
        AdManager manager = AdManager.getInstance(activity);

        // Both link types open the same more-games page in a view intent.
        for (String type : new String[] {AdManager.LINK_TYPE_MOREGAME, AdManager.LINK_TYPE_GAINCOINS}) {
            manager.linkTo(type);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://moregames.example/list.html", intent.getDataString());
        }

        manager.linkTo(AdManager.LINK_TYPE_GAMESCORE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The score link points at the store page of the app's own package.
        assertEquals("market://details?id=com.raldalin", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void aesRoundTripGivesTheTextBackOnlyWithItsKey() {
        String key = AesUtil.generateKey();
        assertNotNull(key);
        String hex = AesUtil.encrypt(key, "score=42");

        assertEquals("score=42", AesUtil.decrypt(key, hex));
        // A different key does not give the text back.
        assertNotEquals("score=42", AesUtil.decrypt("another key", hex));
    }
}
