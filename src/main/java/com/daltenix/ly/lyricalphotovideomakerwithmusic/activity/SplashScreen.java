/*
 * Runs the launch screen. onCreate stops the image-creation services and starts an asynchronous
 * categories fetch into MyApplication.categoriesResponse. It also checks connectivity, posting app
 * info to a server when a network is up or showing a Retry dialog when not. Tapping start shows
 * the loading animation and, on API 23 and later, asks for storage permission if it is missing.
 * checkInternetAndProceed then shows a loaded interstitial and opens VideoSelectionActivity when
 * the ad closes, or opens it at once if no ad is ready. onRequestPermissionsResult resumes that
 * path for request code 110, and Back offers a rating dialog before exiting.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.ApiClient;
import android.support.v7.CategoriesResponse;
import android.support.v7.DialogButtonListener;
import android.support.v7.MessageDialog;
import android.support.v7.RateDialog;
import android.support.v7.UpdateVersionHandler;
import android.support.v7.VideoApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.snackbar.Snackbar;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService1;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService_RemoveWatermark;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends Activity
{
    public LinearLayout privacyPolicyLayout;
    public RelativeLayout startButton;
    public RelativeLayout touchLayout;
    /**
     * Anchor for the internet and permission Snackbars; assigned in onCreate after fetchConfig
     * starts.
     */
    public CoordinatorLayout rootLayout;
    public ImageView backgroundImage;
    public LottieAnimationView animationView;
    /**
     * Non-cancelable dialog shown when the first connectivity check succeeds. Within this class it
     * is dismissed only in onDestroy.
     */
    public Dialog loadingDialog;
    public String simpleName = SplashScreen.class.getSimpleName();

    /**
     * Decides whether the device looks online. If so, it hands off to the ad-and-navigate flow; if
     * not, it shows an indefinite Snackbar whose Close button finishes the screen.
     */
    public void checkInternetAndProceed()
    {
        Boolean internetAvailable;
        Context mContext = getApplicationContext();
        try
        {
            ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mgr.getActiveNetworkInfo();
            // First test: an active network that is connected or connecting counts as online, with
            // no probe.
            if ((netInfo != null && netInfo.isConnectedOrConnecting())
                    || (netInfo != null && netInfo.isConnected() && mgr.getActiveNetworkInfo().isAvailable()))
            {
                internetAvailable = true;
            } else if (netInfo != null && netInfo.isConnected())
            {
                // HTTP probe with a 3 second connect timeout, run on the calling thread. Only a
                // 200 response counts as online, and any I/O error counts as offline.
                try
                {
                    URL url = new URL("http://www.google.com");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    if (urlc.getResponseCode() == 200)
                    {
                        internetAvailable = true;
                    } else
                    {
                        internetAvailable = false;
                    }
                }
                catch (MalformedURLException e1)
                {
                    e1.printStackTrace();
                    internetAvailable = false;
                } catch (IOException e)
                {
                    e.printStackTrace();
                    internetAvailable = false;
                }
            } else
            {
                // With no usable active network, any WIFI or MOBILE entry in the full network list
                // that is connected and available still counts as online.
                internetAvailable = false;
                NetworkInfo[] netInfoAll;
                netInfoAll = mgr.getAllNetworkInfo();
                for (NetworkInfo ni : netInfoAll)
                {
                    if ((ni.getTypeName().equalsIgnoreCase("WIFI")
                            || ni.getTypeName().equalsIgnoreCase("MOBILE"))
                            && ni.isConnected() && ni.isAvailable())
                    {
                        internetAvailable = true;
                        break;
                    }
                }
            }
        } catch (Exception e)
        {
            // Any unexpected error during the check is treated as online, so the check itself
            // never holds the user on this screen.
            e.printStackTrace();
            internetAvailable = true;
        }
        if (internetAvailable)
        {
            // Ad order: a loaded AdMob interstitial is shown first. Otherwise a reload is
            // requested and a loaded Facebook interstitial is tried. With neither ready, the app
            // moves on at once.
            if (MyApplication.admobInterstitialAd.isLoaded())
            {
                MyApplication.admobInterstitialAd.show();
            } else
            {
                MyApplication.loadInterstitialAd();
                if(MyApplication.facebookInterstitialAd.isAdLoaded())
                {
                    MyApplication.facebookInterstitialAd.show();
                }
                else
                {
                    // No ad to show, so one is requested for later and the app navigates now,
                    // passing the same two extras as the ad-close paths.
                    MyApplication.facebookInterstitialAd.loadAd();
                    Intent intent = new Intent(SplashScreen.this, VideoSelectionActivity.class);
                    intent.putExtra("adsboolean", true);
                    intent.putExtra("NotificationBoolean", false);
                    SplashScreen.this.startActivity(intent);
                    // finishAffinity removes this screen and the activities below it in the task,
                    // so Back from the next screen does not return here.
                    SplashScreen.this.finishAffinity();
                    SplashScreen.this.finish();
                }
                // The Facebook listener acts only on dismissal: it queues a new ad and navigates,
                // matching the no-ad path. The other callbacks are empty.
                MyApplication.facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        MyApplication.facebookInterstitialAd.loadAd();
                        Intent intent = new Intent(SplashScreen.this, VideoSelectionActivity.class);
                        intent.putExtra("adsboolean", true);
                        intent.putExtra("NotificationBoolean", false);
                        SplashScreen.this.startActivity(intent);
                        SplashScreen.this.finishAffinity();
                        SplashScreen.this.finish();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
            // Registered on every online path, including the one that already navigated. When a
            // shown AdMob ad closes, it requests the next ad and then navigates.
            MyApplication.admobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    MyApplication.loadInterstitialAd();
                    Intent intent = new Intent(SplashScreen.this, VideoSelectionActivity.class);
                    intent.putExtra("adsboolean", true);
                    intent.putExtra("NotificationBoolean", false);
                    SplashScreen.this.startActivity(intent);
                    SplashScreen.this.finishAffinity();
                    SplashScreen.this.finish();
                    super.onAdClosed();
                }
            });
            // Returning here means the offline Snackbar below is reached only when no network was
            // found.
            return;
        }
        Snackbar.make(rootLayout, "Please check your internet connection ...", Snackbar.LENGTH_INDEFINITE)
                .setAction("Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SplashScreen.this.finish();
                    }
                }).show();
    }

    /**
     * Quick check of the active network only. If connected, it shows the blocking loading dialog
     * and posts app info. If not, it shows a non-cancelable dialog whose Retry reruns this method,
     * so the user stays in this loop until a network appears.
     */
    public void checkConnection() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            loadingDialog.show();
            sendAppInfo();
        } else {
            MessageDialog.Builder builder = new MessageDialog.Builder(this);
            builder.title = "Something went wrong";
            builder.message = "Something goes wrong please try again";
            builder.buttonText = "Retry";
            builder.buttonColor = "#05336e";
            builder.icon = R.drawable.no_internet;
            builder.cancelable = false;
            builder.buttonListener = new DialogButtonListener() {
                @Override
                public void onClick() {
                    checkConnection();
                }
            };
            builder.show();
        }
    }

    /**
     * Builds a JSON body with version_code, an empty firebase_id and the ANDROID_ID device_id, and
     * passes it to UpdateVersionHandler with the launch URL. Every failure is logged and swallowed.
     */
    public void sendAppInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            String versionName = "";
            // If the package lookup fails, packageInfo stays null, the version_code line throws
            // into the outer catch, and no request is sent.
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            jsonObject.put("version_code", packageInfo.versionCode);
            jsonObject.put("firebase_id", "");
            jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), "android_id"));
            UpdateVersionHandler updateVersionHandler = new UpdateVersionHandler(SplashScreen.this);
            // The completion callback is empty, so this screen neither waits for the reply nor
            // reacts to it.
            updateVersionHandler.post("http://app-server.example/api/launch_url.php", jsonObject.toString(), new UpdateVersionHandler.Callback() {
                public void onFinish() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Snackbar snackbar;
        // 110 is the request code used by requestStoragePermission.
        if (requestCode == 110) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Rechecks the permission directly before proceeding, rather than relying on
                // grantResults alone.
                Boolean storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (storage) {
                    checkInternetAndProceed();
                } else {
                    // Same prompt as the denial branch below.
                    try {
                        snackbar = Snackbar.make(rootLayout, "Please Give Storage Permission.", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Open", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                        SplashScreen.this.finish();
                                    }
                                });
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Denied or empty result: an indefinite Snackbar whose Open button launches this
                // app's system details page, where the permission can be granted, and finishes the
                // splash screen.
                try {
                    snackbar = Snackbar.make(rootLayout, "Please Give Storage Permission.", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Open", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    SplashScreen.this.finish();
                                }
                            });
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * True from API 26 upward; onCreate uses it to choose which background work to stop.
     */
    public Boolean isOreoOrLater() {

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);

    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. The start button calls it only from API 23, where this
     * permission is granted at run time.
     */
    public final boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Fills MyApplication.categoriesResponse on success. On failure it stays as before, so readers such as
     * SettingsActivity check it for null.
     */
    public void fetchConfig() {
        // Runs asynchronously through Retrofit, and onCreate does not wait for it. The config may
        // arrive before or after the user taps start.
        ApiClient.getInstance().create(VideoApi.class).getCategories().enqueue(new Callback<CategoriesResponse>() {

            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                try {
                    // An error status has no body and leaves the config as before. Assigned
                    // before getStatus() runs, so the new config stays in place even if getStatus() throws.
                    if (response.body() == null) return;
                    MyApplication.categoriesResponse = response.body();
                    MyApplication.categoriesResponse.getStatus();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable ex) {
                try {
                    // A failure is only printed; the call is cancelled and never retried.
                    System.out.print(ex);
                    String.valueOf(ex);
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The result arrives in onRequestPermissionsResult with request code 110.
     */
    public final void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 110);
    }

    /**
     * If "checkRateas" in the "Rate_As" preferences is unset or true, Back shows a non-cancelable
     * RateDialog with exit arguments instead of leaving. Once the flag is false, Back finishes
     * directly. Any error falls back to finish().
     */
    @Override
    public void onBackPressed() {
        try {
            SharedPreferences notificationPrefs = getSharedPreferences("Rate_As", MODE_PRIVATE);
            if (notificationPrefs.getBoolean("checkRateas", true)) {
                try {
                    DialogFragment ratingDialog = new RateDialog();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("subtext", "If you enjoy using Lyrical.Status, Please help us by rating.It only takes a few seconds!");
                    dataBundle.putString("button_name", "Exit");
                    dataBundle.putBoolean("exitboolean", true);
                    ratingDialog.setArguments(dataBundle);
                    ratingDialog.setCancelable(false);
                    ratingDialog.show(getFragmentManager(), "");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.currentActivity = this;
        setContentView(R.layout.activity_splash);
        // Built here, but shown only by checkConnection when a network is present.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.custom);
        loadingDialog.setCancelable(false);
        backgroundImage = (ImageView) findViewById(R.id.main_bg);
        backgroundImage.setImageResource(R.drawable.splash_bg);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        touchLayout = (RelativeLayout) findViewById(R.id.lv_tochview);
        // From API 26, both image-creation services are stopped. Earlier versions stop
        // ImageCreatorService1 and cancel notification 500 instead. Each step has its own catch,
        // so one failure does not skip the next.
        if (isOreoOrLater()) {
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService1.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService1.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nMgr.cancel(500);
                nMgr.cancel(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       // Started before the views are wired, so the categories request is in flight as early as
       // possible; SettingsActivity reads the result later.
       fetchConfig();
        rootLayout = (CoordinatorLayout) findViewById(R.id.root);
        this.privacyPolicyLayout = (LinearLayout) this.findViewById(R.id.lv_privacy_Policy);
        this.startButton = (RelativeLayout) this.findViewById(R.id.iv_start);
        // Shows the touch overlay and the animation first. It checks storage permission only from
        // API 23, where runtime permissions exist.
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchLayout.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (hasStoragePermission())
                        checkInternetAndProceed();
                    else
                        requestStoragePermission();
                } else
                    checkInternetAndProceed();
            }
        });

        this.privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://app-server.example/privacy-policy.html"));
                startActivity(browserIntent);
            }
        });
        // Runs last, once the views and the loading dialog exist.
        checkConnection();
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog if it is still showing, so its window is not left attached
        // to a destroyed activity.
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
