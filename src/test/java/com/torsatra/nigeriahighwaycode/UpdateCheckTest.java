/*
 * Tests the update check run on launch and checkForUpdates, which takes manifest XML as a string.
 * One test serves a manifest file over a local HTTP server during launch and expects the dialog,
 * one feeds manifests that must not prompt, and one answers the prompt with each button and checks
 * the market intent and notification.
 */
package com.torsatra.nigeriahighwaycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The app's manifest holds versionCode 5 and versionName 1.4. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The Play Store page expected from both the update button and the notification.
     */
    private static final String MARKET = "market://details?id=com.torsatra.nigeriahighwaycode";

    /**
     * Builds an apps document from groups of four arguments: name, platform, version, versionCode;
     * manifest("a", "android", "1.5", "6") gives one app element holding those four. Values are
     * not escaped, and a count not divisible by four throws ArrayIndexOutOfBoundsException.
     */
    private static String manifest(String... apps) {
        StringBuilder xml = new StringBuilder("<apps>");
        for (int i = 0; i < apps.length; i += 4) {
            xml.append("<app><name>").append(apps[i]).append("</name><platform>").append(apps[i + 1])
                    .append("</platform><version>").append(apps[i + 2]).append("</version><versionCode>")
                    .append(apps[i + 3]).append("</versionCode></app>");
        }
        return xml.append("</apps>").toString();
    }

    @Test
    public void startPromptsForTheServedNewerVersion() throws Exception {
        // Read relative to the working directory, so the test must run from the directory that
        // holds stubs.
        final byte[] body = Files.readAllBytes(Paths.get("stubs/versionManifest.xml"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/versionManifest.xml", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            // launch returns only after the check's task has finished, so the fetch is over before
            // the server stops.
            StartApp.launch();
        } finally {
            // Stops at once, even when launch throws, freeing port 80 for later runs.
            server.stop(0);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Version Available!", shadowOf(dialog).getTitle());
        assertEquals("Version 1.5 is now available in the Google Play Store. Please update!",
                shadowOf(dialog).getMessage());
    }

    @Test
    public void noPromptUnlessTheFirstEntryOfThisAppIsNewer() throws Exception {
        // Nothing serves the manifest here, so the start's own check ends in "Network problem".
        NigeriaHighwayCode activity = StartApp.launch().get();
        String free = "nigeriahighwaycodefree";
        // Each manifest must leave no dialog: versionCode 5, the app's own; an empty version name;
        // version 1.4, the app's own; only another app's name or the ios platform; a code that is
        // not a number; cut-off XML; and a newer entry after an older first match.
        activity.checkForUpdates(manifest(free, "android", "1.5", "5"));
        activity.checkForUpdates(manifest(free, "android", "", "6"));
        activity.checkForUpdates(manifest(free, "android", "1.4", "6"));
        activity.checkForUpdates(manifest("nigeriahighwaycode", "android", "1.5", "6", free, "ios", "1.5", "6"));
        activity.checkForUpdates(manifest(free, "android", "1.5", "six"));
        activity.checkForUpdates("<apps><app><name>" + free);
        activity.checkForUpdates(manifest(free, "android", "1.4", "5", free, "android", "1.5", "6"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Offers a newer manifest, clicks the given button of the resulting dialog and drains the main
     * looper so work posted by the click runs.
     */
    private static void answerPrompt(NigeriaHighwayCode activity, int button) {
        activity.checkForUpdates(manifest("nigeriahighwaycodefree", "android", "1.5", "6"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateOpensTheMarketAndLaterPostsOneNotification() throws Exception {
        NigeriaHighwayCode activity = StartApp.launch().get();
        answerPrompt(activity, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getDataString());

        // Two declines must leave exactly one notification, stored under id 1.
        answerPrompt(activity, DialogInterface.BUTTON_NEGATIVE);
        answerPrompt(activity, DialogInterface.BUTTON_NEGATIVE);
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(1);
        assertEquals("Nigeria Highway Code - New Version Available", shadowOf(notification).getContentTitle());
        assertEquals("A new version of the Nigeria Highway Code is now availale. Please update now.",
                shadowOf(notification).getContentText());
        // The notification's PendingIntent must open the same market page as the update button.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(MARKET, opened.getDataString());
    }
}
