/*
 * Checks the banner overlay through AdManager: where a banner sits and how big it is, how a
 * failing network hands its spot to the next, and how closing clears the overlay. Each test starts
 * a game against the servers and asks AdManager for a banner. It then polls the overlay's
 * children, whose texts name the network shown.
 */
package com.raldalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldalin.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BannerTest extends GameSession {

    @Test
    public void bannerSitsInTheOverlayAtItsPosition() throws Exception {
        Activity activity = startGame(CONFIG, NO_DIALOG);
        AdManager manager = AdManager.getInstance(activity);
        manager.preloadBannerAd();
        manager.showBannerAd(AdManager.BAD_POS_BOTTOM_CENTER);

        assertTrue(waitUntil(() -> banners(activity).equals("AdMob")));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay(activity).getChildAt(0).getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // AdMob's banner is 320 by 50 dp, stored in pixels; at density 2, for example, that is 640
        // by 100.
        assertEquals((int) (320 * density), params.width);
        assertEquals((int) (50 * density), params.height);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);

        // A new activity, as after a rotation, gets the banner in an overlay of its own
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance(next).showBannerAd(AdManager.BAD_POS_TOP_LEFT);
        assertTrue(waitUntil(() -> banners(next).equals("AdMob")));
    }

    @Test
    public void aFailingBannerHandsOverToTheNextAtTheSamePosition() throws Exception {
        // bannerAd is empty here, and the test expects AdMob's banner loads to fail; the saved
        // Facebook id gives the next network something to load.
        Activity activity = startGame("{\"FullAd\":[],\"bannerAd\":\"\"}", NO_DIALOG);
        lad().edit().putString("FacebookBannerId", "fb-banner").commit();
        AdManager manager = AdManager.getInstance(activity);
        manager.preloadBannerAd();
        // The first load plus three retries, all before any show, so there is no hand-over yet.
        assertTrue(waitUntil(() -> logged("AdBannerAdmob", "onAdFailedToLoad") == 4));

        manager.showBannerAd(AdManager.BAD_POS_TOP_RIGHT);
        // Showing restarts AdMob's loads, and its fourth failure, now with a show pending, adds
        // Facebook after AdMob's empty view, hence the leading comma.
        assertTrue(waitUntil(() -> banners(activity).equals(",Facebook")));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay(activity).getChildAt(1).getLayoutParams();
        // Facebook's banner, the second child, keeps the position asked for in showBannerAd.
        assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
    }

    @Test
    public void closeEmptiesTheOverlay() throws Exception {
        Activity activity = startGame(CONFIG, NO_DIALOG);
        AdManager manager = AdManager.getInstance(activity);
        manager.showBannerAd(AdManager.BAD_POS_TOP_LEFT);
        assertTrue(waitUntil(() -> banners(activity).equals("AdMob")));

        manager.closeBannerAd();
        assertTrue(waitUntil(() -> overlay(activity).getChildCount() == 0));
    }

    private static FrameLayout overlay(Activity activity) {
        // Looks the overlay up by resource name in the activity's package; the result is null
        // until AdManager has added it.
        return activity.findViewById(activity.getResources().getIdentifier("ad_banner_layout", "id", activity.getPackageName()));
    }

    /** The texts of the banners in the overlay, joined by commas. */
    private static String banners(Activity activity) {
        FrameLayout overlay = overlay(activity);
        StringBuilder texts = new StringBuilder();
        // The null check in the loop condition gives an empty string before the overlay exists;
        // each child is read as a TextView.
        for (int i = 0; overlay != null && i < overlay.getChildCount(); i++) {
            texts.append(i > 0 ? "," : "").append(((TextView) overlay.getChildAt(i)).getText());
        }
        return texts.toString();
    }
}
