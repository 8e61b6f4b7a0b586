package com.torsatra.nigeriahighwaycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NigeriaHighwayCodeTest {

    /**
     * Messages under tag in the order they were written, without level, so tests compare plain
     * strings.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startShowsBannerAboveStartPage() throws Exception {
        NigeriaHighwayCode activity = StartApp.launch().get();
        ViewGroup root = StartApp.root(activity);
        assertTrue(root.getChildAt(0) instanceof AdView);
        assertEquals("file:///android_asset/www/index.html",
                shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        assertEquals(70000, activity.getIntent().getIntExtra("loadurltimeoutvalue", 0));
    }

    @Test
    public void bannerFollowsTheActivity() throws Exception {
        ActivityController<NigeriaHighwayCode> controller = StartApp.launch();
        // setup already resumed once, logging loadAd then resume; stop logs nothing, so this chain
        // adds pause, resume, pause, destroy.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("loadAd BANNER_AD_UNIT_ID 320x50", "resume", "pause", "resume", "pause",
                "destroy"), logs("AdView"));
    }

    @Test
    public void startSendsOneScreenView() throws Exception {
        NigeriaHighwayCode activity = StartApp.launch().get();
        assertEquals(Arrays.asList("send {&cd=NigeriaHighwayCodeFree_Android, &t=screenview}"), logs("Tracker"));
        // getTracker must hand back the same instance on repeated calls.
        assertSame(activity.getTracker(NigeriaHighwayCode.TrackerName.APP_TRACKER),
                activity.getTracker(NigeriaHighwayCode.TrackerName.APP_TRACKER));
    }
}
