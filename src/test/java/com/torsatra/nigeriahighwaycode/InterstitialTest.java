/*
 * Checks against wall-clock time that the activity's interstitial timers act only while it is
 * resumed: one activity is launched and paused, and a second, launched a second later, stays
 * active. At 20.5 s after each start the main looper is drained; the paused one must log nothing
 * and is destroyed, and the active one logs loadAd. At 50.5 s only the active one posts work,
 * adding show.
 */
package com.torsatra.nigeriahighwaycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs on the code's real schedule: loads from 20 s on, a shown check every 30 s from 20 s. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private static void sleepUntil(long startNanos, double seconds) throws InterruptedException {
        // Milliseconds left until the target; for 20.5 s after a start made 3 s ago that is 17500,
        // and a target already passed gives zero or less, so there is no sleep.
        long millis = (startNanos + (long) (seconds * 1e9) - System.nanoTime()) / 1000000;
        if (millis > 0) {
            Thread.sleep(millis);
        }
    }

    @Test
    public void loadsAndShowsOnlyWhileActive() throws Exception {
        ActivityController<NigeriaHighwayCode> paused = StartApp.launch().pause();
        long pausedStarted = System.nanoTime();
        // The active activity starts a second later, so its ticks come after the paused one's.
        Thread.sleep(1000);
        StartApp.launch();
        long activeStarted = System.nanoTime();

        sleepUntil(pausedStarted, 20.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), NigeriaHighwayCodeTest.logs("InterstitialAd"));
        paused.stop().destroy();

        sleepUntil(activeStarted, 20.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loadAd INTERSTITIAL_AD_UNIT_ID", NigeriaHighwayCodeTest.logs("InterstitialAd").get(0));

        // The destroyed activity's 50 s check comes before the active one's and posts nothing.
        sleepUntil(pausedStarted, 50.5);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        sleepUntil(activeStarted, 50.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loadAd INTERSTITIAL_AD_UNIT_ID", "show INTERSTITIAL_AD_UNIT_ID"),
                NigeriaHighwayCodeTest.logs("InterstitialAd"));
    }
}
