package com.torsatra.nigeriahighwaycode;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Cordova web activity that adds a top banner, periodic interstitial ads, an update check against
 * a remote manifest, and analytics.
 */
public class NigeriaHighwayCode extends CordovaActivity implements AsyncResponse{
    private static final String PROPERTY_ID = BuildConfig.DEBUG ? null : null;
    private InterstitialAd interstitial;
    private AdView adView;
    private AdRequest adRequest;
    private static final String AD_UNIT_ID = "BANNER_AD_UNIT_ID";
    private ScheduledExecutorService loadInterstitialExecutor;
    private ScheduledExecutorService displayInterstitialExecutor;
    /**
     * True only while the activity is started or resumed, so the scheduled ad tasks do nothing
     * while it is in the background.
     */
    private boolean adShowable =  true;
    /**
     * False means an interstitial load was requested and still waits to be shown.
     */
    private boolean adShown = true;
    TheTask myAsyncTask =  new TheTask();

    public enum TrackerName{
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        /*Here we specify the activity that will be notified when the
        async task is complete*/
        myAsyncTask.delegate = this;
        setContentView(R.layout.main);
        // Started only after delegate is assigned above, so the finished task has a target to
        // report to.
        myAsyncTask.execute("http://updates.example/versionManifest.xml");
        super.init();
        // The value is in milliseconds, so 70000 is a 70 second limit. It is set after init() and
        // before loadUrl so the start page uses it.
        super.setIntegerProperty("loadUrlTimeoutValue", 70000);
        super.loadUrl(Config.getStartUrl());
        //Create an interstitial ad and sets the ad unit id.
        interstitial = new InterstitialAd(this);
        // The ad unit must be set before the first loadAd, which runs 20 seconds later from
        // loadInterstitial.
        interstitial.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");
        // Comes after super.init(), because the banner is inserted into root.
        loadBannerAd();
        loadInterstitial();
        displayInterstitial();

        /*
         * Google analytics where "NigeriaHighwayCodeFree_Android"
         * is the app name for Google analytics tracking
         */
        Tracker t = getTracker(TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("NigeriaHighwayCodeFree_Android");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /* Checks for new versions of the app and alerts the user if a new version is available*/
    public void checkForUpdates(String versionManifest){
        // Any failure (bad XML, a missing tag, a non-numeric versionCode) lands in the empty
        // catch, so no prompt is shown.
        try{
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);

            String appVersion = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            String webVersion = "";
            int newversionCode = 0;

            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(versionManifest); // getting DOM element

            NodeList nl = doc.getElementsByTagName("app");

            // Only the first entry matching this app and platform counts.
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                // getting values from selected  item
                String appName = parser.getValue(e, "name");
                String appPlatform = parser.getValue(e, "platform");
                String manifestVersion = parser.getValue(e, "version");
                String appVersionCode = parser.getValue(e, "versionCode");

                if(appName.equals("nigeriahighwaycodefree") && appPlatform.equals("android")){
                    webVersion = manifestVersion;
                    newversionCode = Integer.parseInt(appVersionCode);
                    break;
                }
            }

            // The user is prompted only when the manifest code is higher and the version name is
            // non-empty and differs. For example, installed 5/"1.4" against manifest 6/"1.5" shows
            // the dialog, while 6/"1.4" does not.
            if(newversionCode > 0){
                if(versionCode < newversionCode && !webVersion.equals("") &&
                        !webVersion.equals(appVersion)){
                    new AlertDialog.Builder(this)
                            .setTitle("New Version Available!")
                            .setMessage("Version " + webVersion + " is now available " +
                                    "in the Google Play Store. Please update!")
                            .setCancelable(true)
                            .setPositiveButton("Update",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            String url = "market://details?id=com.torsatra.nigeriahighwaycode";
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(url));
                                            startActivity(i);
                                        }
                                    })
                            .setNegativeButton("Later",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // remind the user later through a notification
                                            createNotification();
                                            dialog.dismiss();
                                        }
                                    })
                            .create().show();
                }
            }

        }catch(Exception e){ /*Throw no exception*/}
    }

    /*Create notifications to invite the user to update the app*/
    public void createNotification(){
        try{
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle("Nigeria Highway Code - New Version Available")
                            .setContentText("A new version of the Nigeria Highway Code is now availale. Please update now." );
            /*
             * Opens the app's page in the market
             */
            String url = "market://details?id=com.torsatra.nigeriahighwaycode";
            Intent resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse(url));

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // mId allows you to update the notification later on.
            int mId = 1;
            // With the fixed id 1, repeated "Later" choices replace the single notification
            // instead of stacking new ones.
            mNotificationManager.notify(mId, mBuilder.build());
        }catch(Exception e){/*Throw no exception*/}
    }

    @Override
    public void processFinish(String output){
        if(output != "" && output != "Network problem" && output != null){
            checkForUpdates(output);
        }
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Creates at most one Tracker per name and caches it. APP_TRACKER uses PROPERTY_ID, and the
     * others are built from XML configuration.
     */
    synchronized Tracker getTracker(TrackerName trackerId){
        if(!mTrackers.containsKey(trackerId)){
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = trackerId == TrackerName.APP_TRACKER ? analytics.newTracker(PROPERTY_ID)
                    : trackerId == TrackerName.GLOBAL_TRACKER ? analytics.newTracker(R.xml.global_tracker)
                    : analytics.newTracker(R.xml.ecommerce_tracker);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /*loads an ad banner on the top of the app*/
    public void loadBannerAd(){
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        // Index 0 places the banner above the web content.
        root.addView(adView, 0);
        // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
        adView.loadAd(adRequest);
    }

    /*Handles loading of interstitial advert in the background of the app*/
    public void loadInterstitial(){
        loadInterstitialExecutor = Executors.newScheduledThreadPool(1);
        // The first request is sent after 20 seconds, then every 180 seconds. Work is posted to
        // the UI thread because the ad objects are used there.
        loadInterstitialExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                NigeriaHighwayCode.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if(adShowable){
                            // Create the adRequest.
                            adRequest = new AdRequest.Builder().build();
                            // Begin loading your interstitial.
                            interstitial.loadAd(adRequest);
                            adShown = false;
                        }
                    }
                });
            }
        }, 20, 180, TimeUnit.SECONDS);
    }

    /*Handles displaying of interstitial advert in the background of the app*/
    public void displayInterstitial() {
        displayInterstitialExecutor = Executors.newScheduledThreadPool(1);
        // The check runs every 30 seconds from 20 seconds on, so a loaded ad appears within about
        // 30 seconds. For example, a load requested at 20 seconds that finishes by 50 seconds is
        // shown at the 50 second tick.
        displayInterstitialExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                NigeriaHighwayCode.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if(adShowable){
                            if(!adShown){
                                // An ad is shown only once per load. adShown stays false until a
                                // loaded ad is actually displayed.
                                if(interstitial.isLoaded()){
                                    interstitial.show();
                                    adShown = true;
                                }
                            }
                        }
                    }
                });
            }
        }, 20, 30, TimeUnit.SECONDS);
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    protected void onStart(){
        super.onStart();
        adShowable =  true;
    }

    /**
     * Called when the activity is being restarted after having been stopped.
     */
    @Override
    protected void onRestart(){
        adShowable =  true;
        super.onRestart();
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    protected void onResume(){
        super.onResume();
        adShowable =  true;
        if(adView != null){
            adView.resume();
        }
    }

    /**
     * Called when the system is about to start resuming another activity.
     */
    @Override
    protected void onPause(){
        if(adView != null){
            adView.pause();
        }
        // Cleared before super.onPause, so ticks that arrive while paused neither load nor show
        // ads.
        adShowable = false;
        super.onPause();
    }

    /**
     * Called when the activity is no longer visible to the user, because another activity
     * has been resumed and is covering this one.
     */
    @Override
    protected void onStop(){
        adShowable = false;
        super.onStop();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy(){
        // Cleared first, so UI runnables already posted before shutdownNow skip their ad calls.
        adShowable = false;
        // Destroy the AdView.
        if(adView != null){
            adView.destroy();
        }
        if(loadInterstitialExecutor != null){
            // shutdownNow stops further ticks. Runnables already queued on the UI thread are
            // unaffected.
            loadInterstitialExecutor.shutdownNow();
        }
        if(displayInterstitialExecutor != null){
            displayInterstitialExecutor.shutdownNow();
        }
        super.onDestroy();
    }
}
