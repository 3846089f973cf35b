/*
 * Sets up process-wide state when the app starts. It initialises Firebase and the ad objects,
 * restores or fetches a hashed API token, prepares working folders on external storage, and
 * watches connectivity. Most of this state lives in public static fields that other screens read
 * and write, such as the storage paths, the token, the ad instances and currentActivity. onCreate
 * sets the order: Firebase comes first because the topic subscription and the token fetch use it,
 * then the folders, then the connectivity monitors. The monitors' NetworkListener shows or
 * dismisses a non-cancelable dialog over currentActivity, and onTerminate stops those monitors.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.support.v7.AdUnits;
import android.support.v7.CategoriesResponse;
import android.support.v7.ConnectivityMonitor;
import android.support.v7.ConnectivityMonitorRegistry;
import android.support.v7.DefaultConnectivityMonitor;
import android.support.v7.NoInternetDialog;
import android.support.v7.NullConnectivityMonitor;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.model.UpdateModel;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.YourService;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * As the Application, onCreate runs once per process before any activity starts, and the static
 * fields below serve as state shared by every screen.
 */
public class MyApplication extends Application {

    /**
     * Updated by NetworkListener on every connectivity change and false until the first callback
     * arrives.
     */
    public static boolean networkAvailable;
    /**
     * Screens must set this for the connectivity dialog to appear; while it is null,
     * NetworkListener only records the state.
     */
    public static Activity currentActivity;
    /**
     * Holds the 32-character MD5 hex of the database key, or empty when none has been loaded or
     * the fetch failed.
     */
    public static String apiToken = "";
    public static String defaultPath;
    public static String appDirectory,fileDirectory, tempDirectory, overlayDirectory, tempVideoDirectory, tempImagesDirectory, overlayImagesDirectory, shareVideoDirectory, statusDirectory, tempAudioDirectory;
    public static boolean adLoaded = false;
    public static String label = "";
    public static int requestCode = 0, gridRows = 3, gridColumns = 3, counter = 0, initialStep = 1, stepCount = 5, durationSeconds = 30;
    public static Activity firstActivity = null, secondActivity = null, thirdActivity = null;
    public static String pendingUrl = null;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    public static com.facebook.ads.InterstitialAd facebookInterstitialAd;
    public static RewardedVideoAd rewardedVideoAd;
    public static CategoriesResponse categoriesResponse;
    public static boolean adsEnabled = false;
    public static String versionName;
    public static UpdateModel updateInfo = new UpdateModel();
    /**
     * Instance field rather than static, so the inner NetworkListener reaches it through the
     * application instance; it is swapped for a fresh instance after each dismiss.
     */
    public NoInternetDialog progressDialog;

    static {
        new ArrayList<>();
        // Paths are fixed when the class first loads, before onCreate creates the folders; each
        // ends in a slash. The app folders start with a dot and sit under one parent, while
        // statusDirectory is a visible folder in the storage root.
        appDirectory = Environment.getExternalStorageDirectory() + "/.com.daltenix.ly.lyricalphotovideomakerwithmusic/";
        tempDirectory = Environment.getExternalStorageDirectory() + "/.com.daltenix.ly.lyricalphotovideomakerwithmusic/.temp/";
        overlayDirectory = Environment.getExternalStorageDirectory() + "/.com.daltenix.ly.lyricalphotovideomakerwithmusic/.overlay/";
        tempImagesDirectory = Environment.getExternalStorageDirectory() + "/.com.daltenix.ly.lyricalphotovideomakerwithmusic/.tempImages/";
        tempVideoDirectory = Environment.getExternalStorageDirectory() + "/.com.daltenix.ly.lyricalphotovideomakerwithmusic/.tempvideo/";
        shareVideoDirectory = Environment.getExternalStorageDirectory() + "/.com.daltenix.ly.lyricalphotovideomakerwithmusic/.sharevideo/";
        overlayImagesDirectory = Environment.getExternalStorageDirectory() + "/.com.daltenix.ly.lyricalphotovideomakerwithmusic/.overlayImages/";
        tempAudioDirectory = Environment.getExternalStorageDirectory() + "/.com.daltenix.ly.lyricalphotovideomakerwithmusic/.tempAudio/";
        statusDirectory = Environment.getExternalStorageDirectory() + "/Lyrical status/";


    }

    public static void syncSecurityKey(final Context context) {

        // addValueEventListener stays registered, so onDataChange runs once with the current value
        // and again whenever the securitykey node changes, each time rehashing and saving the
        // token.
        FirebaseDatabase.getInstance().getReference("securitykey")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        try {

                            // Only the hash is stored, and onCreate reads it back as is, so it is
                            // never hashed twice; a missing value makes md5 throw on null, and the
                            // catch below resets the token to empty.
                            apiToken = md5(snapshot.getValue(String.class));
                            // Same preference file and key that onCreate reads at startup.
                            SharedPreferences.Editor editor = context.getSharedPreferences("securitykey", Context.MODE_PRIVATE).edit();
                            editor.putString("apitoken", apiToken);
                            editor.apply();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            apiToken = "";
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        apiToken = "";
                    }
                });

    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, 32
     * characters for the 16-byte digest, or empty if MD5 is unavailable.
     */
    public static String md5(final String s) {
        try {
            @SuppressLint("GetInstance") MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes ff rather
                // than ffffffff; a value below 16 gives one digit, for example 10 gives a, which
                // the loop pads to 0a.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * admobInterstitialAd is created in onCreate, before any screen can call this.
     */
    public static void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call builds a new request with default settings.
        admobInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before the topic subscription and before any database access in
        // syncSecurityKey.
        FirebaseApp.initializeApp(this);

        FirebaseMessaging.getInstance().subscribeToTopic("LyricallyNews");

        // All three ad objects are built with the application context rather than a screen, so the
        // static fields stay usable across activities.
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdUnits.FACEBOOK_PLACEMENT_ID);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        try {
            // A saved token skips the network fetch; only an empty one triggers syncSecurityKey,
            // and a preference error leaves the token at its previous value.
            apiToken = getSharedPreferences("securitykey", Context.MODE_PRIVATE).getString("apitoken", "");
            if (apiToken.equals(""))
                syncSecurityKey(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        new ArrayList<>();
        // Only missing folders are created, and existing content is kept.
        createDirectory(MyApplication.appDirectory);
        createDirectory(MyApplication.tempDirectory);
        createDirectory(MyApplication.overlayDirectory);
        createDirectory(MyApplication.tempVideoDirectory);
        createDirectory(MyApplication.shareVideoDirectory);
        createDirectory(MyApplication.statusDirectory);
        createDirectory(MyApplication.overlayImagesDirectory);
        // Temporary images, temporary video and the images folder are emptied on each start, and a
        // folder that does not exist is created instead; tempVideoDirectory was created just
        // above, so it is always cleared.
        clearDirectory(MyApplication.tempImagesDirectory);
        clearDirectory(MyApplication.tempVideoDirectory);
        clearDirectory(MyApplication.appDirectory + "/images/");

        // Made non-cancelable so the user cannot close it while offline; NetworkListener removes
        // it when the connection returns.
        progressDialog = new NoInternetDialog();
        progressDialog.setCancelable(false);


        // The listener reaches the system through a monitor added to the shared registry; each
        // registered monitor, including any added earlier, is then started here and stopped in
        // onTerminate.
        ConnectivityMonitorRegistry networkMonitor = ConnectivityMonitorRegistry.get(this);
        NetworkListener networkListener = new NetworkListener();
        Context context = networkMonitor.context.get();

        // A real connectivity monitor needs the network state permission; otherwise a no-op one is used
        if (context != null) {
            networkMonitor.monitors.add(ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
                    ? new DefaultConnectivityMonitor(context, networkListener, -1) : new NullConnectivityMonitor());
        }
        for (ConnectivityMonitor monitor : networkMonitor.monitors) {
            monitor.onStart();
        }
        networkMonitor.monitors.size();

        // Removes notification 500 if it is showing.
        cancelNotification();


        // Android O and later restrict starting services from the background, so YourService is
        // started this way only on older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            startService(new Intent(getApplicationContext(), YourService.class));
    }

    @Override
    public void onTerminate() {
        // Mirrors onCreate: the notification is cancelled and every registered monitor is stopped
        // before the superclass call.
        cancelNotification();
        for (ConnectivityMonitor monitor : ConnectivityMonitorRegistry.get(this).monitors) {
            monitor.onStop();
        }
        super.onTerminate();
    }

    /**
     * Inner rather than static because it reads and replaces the application's progressDialog.
     */
    public class NetworkListener implements ConnectivityMonitor.Listener {
        @Override
        public void onConnectivityChanged(int type, boolean isConnected, boolean isConnectionFast) {

            networkAvailable = isConnected;

            // Without a screen there is nowhere to show the dialog, but the flag above is still
            // updated.
            if (currentActivity == null) {
                return;
            }

            try {
                if (isConnected) {
                    try {
                        // isAdded tells whether the dialog is currently attached; only then is it
                        // dismissed, and a new instance is prepared for the next outage.
                        if (progressDialog != null && progressDialog.isAdded()) {
                            progressDialog.dismiss();
                            progressDialog = new NoInternetDialog();
                            progressDialog.setCancelable(false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        // An attached dialog cannot be shown again, so it is dismissed and
                        // replaced first; otherwise the existing one is shown.
                        if (progressDialog == null || progressDialog.isAdded()) {
                            progressDialog.dismiss();
                            progressDialog = new NoInternetDialog();
                            progressDialog.setCancelable(false);
                            progressDialog.show(currentActivity.getFragmentManager(), "");
                        } else
                            progressDialog.show(currentActivity.getFragmentManager(), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    /**
     * Returns a Boolean wrapper, which is unboxed where cancelNotification tests it.
     */
    public Boolean isOreoOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    /**
     * mkdirs also creates missing parents, so a nested path is made in one call; a failure is not
     * reported.
     */
    public void createDirectory(String file) {

        File f = new File(file);
        if (!f.exists()) {
            f.mkdirs();
            f.mkdir();
        }
    }

    public void cancelNotification() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Fixed id, so this only cancels a notification that this app posted under 500.
        int notificationId = 500;

        // Both branches cancel the same id when the manager exists; an exception is logged and the
        // method returns.
        if (isOreoOrLater()) {
            if (notificationManager != null) {
                try {
                    notificationManager.cancel(notificationId);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else
                return;
        } else {
            try {
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                }
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Deletes only the direct children; File.delete fails on a non-empty subfolder, so nested
     * content stays, and a null listing, as for an unreadable path or a plain file, is skipped.
     */
    public void clearDirectory(String dirPath) {

        File directory = new File(dirPath);

        if (directory.exists()) {
            try {
                File[] files = directory.listFiles();
                if (files != null) {
                    try {
                        for (File f : files) {
                            try {
                                f.delete();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            createDirectory(dirPath);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
