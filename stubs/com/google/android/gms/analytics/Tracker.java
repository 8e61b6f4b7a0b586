// Stand-in for Google Analytics: a hit sent with the tracker's screen name is written to the log;
// nothing leaves the machine.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = "Tracker";
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<String, String>(hit);
        fields.put("&cd", screenName);
        Log.i(TAG, "send " + fields);
    }
}
