package com.torsatra.nigeriahighwaycode;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as its Android host: run with {@code mvn test -Dtest=StartApp}.
 * It prints what the screen holds once the update check has answered.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the launcher activity as Android does and runs the main looper until the update check has answered. */
    static ActivityController<NigeriaHighwayCode> launch() throws InterruptedException {
        ActivityController<NigeriaHighwayCode> controller = Robolectric.buildActivity(NigeriaHighwayCode.class).setup();
        // The status becomes FINISHED only after onPostExecute runs on the main looper, which
        // happens only when idle() drains it, so each pass sleeps 10 ms and then idles; nothing
        // bounds the wait.
        while (controller.get().myAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /** Cordova's root: the views that the activity shows, in order. */
    static ViewGroup root(NigeriaHighwayCode activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void start() throws InterruptedException {
        NigeriaHighwayCode activity = launch().get();
        ViewGroup root = root(activity);
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            System.out.println("view " + i + ": " + view.getClass().getName());
            if (view instanceof WebView) {
                System.out.println("  loaded " + shadowOf((WebView) view).getLastLoadedUrl());
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // matches needs the whole tag to equal one of these three names.
            if (item.tag.matches("AdView|InterstitialAd|Tracker")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog was shown.
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
        }
    }
}
