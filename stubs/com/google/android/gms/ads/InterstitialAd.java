// Stand-in for the Google Mobile Ads SDK: a load completes at once and show uses the loaded ad
// up; both are written to the log, and nothing leaves the machine.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "loadAd " + adUnitId);
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Logs even with no ad loaded; the SDK shows nothing then.
     */
    public void show() {
        Log.i(TAG, "show " + adUnitId);
        loaded = false;
    }
}
