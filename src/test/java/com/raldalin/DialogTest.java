/*
 * Checks the cross-promotion dialog that can come before an interstitial. A game's
 * showInterstitial first asks the dialog server. If the reply allows it, the first listed app not
 * installed on the device is passed by intent extras to DialogUtil, and the interstitial waits for
 * a later call. DialogUtil is also built directly from such an intent. Its OK and cancel buttons
 * are checked for the page they open and the stats they report; the server's answer to that report
 * lets the stored counters clear.
 */
package com.raldalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adservers.AdServers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalin.Tools.DialogUtil;
import com.raldalin.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DialogTest extends GameSession {
    /**
     * show must be "true" and interval is 60000 ms; the tests that want the second ad picked
     * install the first ad's package.
     */
    private static final String DIALOG = "{\"show\":\"true\",\"interval\":60000,\"ads\":["
            + "{\"icon\":\"http://icons.example/old.png\",\"title\":\"Old\",\"content\":\"Installed\","
            + "\"packageName\":\"com.installed.game\",\"url\":\"\",\"params\":\"\"},"
            + "{\"icon\":\"http://icons.example/new.png\",\"title\":\"Try this\",\"content\":\"A new game\","
            + "\"packageName\":\"com.new.game\",\"url\":\"http://games.example/new\",\"params\":\"ref=promo\"}]}";

    @Test
    public void dialogShowsTheFirstAdNotInstalledThenTheInterstitialWithinTheInterval() throws Exception {
        // Registered with the shadow package manager, so the first ad is skipped as installed.
        install("com.installed.game");
        Activity activity = startGame(CONFIG, DIALOG);
        AdManager manager = AdManager.getInstance(activity);

        // The first call opens DialogUtil instead of an ad.
        manager.showInterstitial("1");
        assertTrue(waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogUtil.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://icons.example/new.png", intent.getStringExtra("dialogIcon"));
        assertEquals("Try this", intent.getStringExtra("dialogTitle"));
        assertEquals("A new game", intent.getStringExtra("dialogContent"));
        assertEquals("com.new.game", intent.getStringExtra("dialogPackageName"));
        assertEquals("http://games.example/new", intent.getStringExtra("dialogUrl"));
        assertEquals("ref=promo", intent.getStringExtra("dialogParams"));
        // The dialog took this turn, so AdMob has not shown.
        assertFalse(shown("Admob"));

        // A second call inside the 60000 ms interval skips the dialog and shows the interstitial.
        manager.showInterstitial("1");
        assertTrue(waitUntil(() -> shown("Admob")));
    }

    @Test
    public void theInterstitialShowsWhenTheDialogServerFailsOrEveryListedAppIsInstalled() throws Exception {
        // null: the dialog server answers 404, so the library reads an empty reply
        AdManager.getInstance(startGame(CONFIG, null)).showInterstitial("1");
        assertTrue(waitUntil(() -> shown("Admob")));
        // Stopped by hand so the next startGame can start fresh servers.
        servers.stop();

        install("com.new.game");
        // Both entries now name the installed package, so no app qualifies for the dialog.
        Activity activity = startGame(CONFIG, DIALOG.replace("com.installed.game", "com.new.game"));
        AdManager.getInstance(activity).showInterstitial("1");
        // Two AdMob shows in all, one from each half of this test, since the log keeps both.
        assertTrue(waitUntil(() -> logged("AdStandIn", "Admob") == 2));
        // null means no DialogUtil was started for this activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void okOpensTheUrlAndReportsTheClick() throws Exception {
        DialogUtil dialog = openDialog("http://games.example/new");
        assertEquals("Try this", text(dialog, 1));
        assertEquals("A new game", text(dialog, 2));
        assertNotNull(((ImageView) ((ViewGroup) rows(dialog).getChildAt(0)).getChildAt(0)).getDrawable());
        // Back does nothing
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.isFinishing());

        button(dialog, 1).performClick();
        Intent opened = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://games.example/new", opened.getDataString());
        // OK opens the url and closes the dialog, and ok=1 in the report records the click.
        assertTrue(dialog.isFinishing());
        assertReported("package=com.new.game&view=1&ok=1");
    }

    @Test
    public void okWithoutUrlOpensTheStore() throws Exception {
        DialogUtil dialog = openDialog("");

        button(dialog, 1).performClick();
        Intent opened = shadowOf(dialog).getNextStartedActivity();
        // With no url, OK builds a store link from the package name and the params and aims it at
        // the store app's package.
        assertEquals("market://details?id=com.new.game&ref=promo", opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
        // Only the request is awaited here; the report's contents are checked in the other tests.
        assertTrue(waitUntil(() -> requested(AdServers.STATS_PATH)));
    }

    @Test
    public void cancelReportsNoClick() throws Exception {
        DialogUtil dialog = openDialog("http://games.example/new");

        button(dialog, 0).performClick();
        assertEquals(null, shadowOf(dialog).getNextStartedActivity());
        assertTrue(dialog.isFinishing());
        // Cancel opens nothing, closes the dialog and reports ok=0.
        assertReported("package=com.new.game&view=1&ok=0");
    }

    private static void install(String packageName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    private DialogUtil openDialog(String url) throws Exception {
        // Started first so that the button clicks have a stats server to report to.
        servers = AdServers.start(CONFIG, NO_DIALOG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogUtil.class);
        intent.putExtra("dialogIcon", "http://icons.example/new.png");
        intent.putExtra("dialogTitle", "Try this");
        intent.putExtra("dialogContent", "A new game");
        intent.putExtra("dialogPackageName", "com.new.game");
        intent.putExtra("dialogUrl", url);
        intent.putExtra("dialogParams", "ref=promo");
        // Built straight from the intent, with the extras the first test saw AdManager send, so
        // AdManager plays no part.
        return Robolectric.buildActivity(DialogUtil.class, intent).setup().get();
    }

    /** The stats server got the report, and its status 1 cleared the counters. */
    private void assertReported(String report) throws Exception {
        // Matches a stats request whose parameters end with the expected report.
        assertTrue(waitUntil(() -> servers.received().stream()
                .anyMatch(r -> r.startsWith(AdServers.STATS_PATH) && r.endsWith(report))));
        // showTime, clickOk and package leave Lad only after the server's status reply.
        assertTrue(waitUntil(() -> !lad().contains("showTime") && !lad().contains("clickOk") && !lad().contains("package")));
    }

    /** The dialog's rows: icon, title, content, buttons. */
    private static ViewGroup rows(DialogUtil dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // Takes the content view's first child, whose second child holds the rows.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    private static String text(DialogUtil dialog, int row) {
        return ((TextView) rows(dialog).getChildAt(row)).getText().toString();
    }

    /** 0 is cancel, 1 is OK. */
    private static View button(DialogUtil dialog, int index) {
        // Row 3 holds the buttons, each wrapped in a container whose first child is the clickable
        // view.
        return ((ViewGroup) ((ViewGroup) rows(dialog).getChildAt(3)).getChildAt(index)).getChildAt(0);
    }
}
