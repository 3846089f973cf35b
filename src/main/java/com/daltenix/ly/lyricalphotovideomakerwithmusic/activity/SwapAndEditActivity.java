/*
 * Lets the user reorder the chosen photos in a two-column grid by dragging, then copies them into
 * the app's images folder as numbered files and opens VideoViewActivity with the slot count.
 * onCreate builds the path list from the temp images folder and hands it to ReorderAdapter, whose
 * items are moved by an attached ItemTouchHelper. onStartDrag and the next button both read the
 * adapter's list back into imagePaths, so the copy follows the order on screen. The copy runs on a
 * worker thread, and the next screen is started back on the main thread afterwards. A banner ad
 * loads at creation and falls back to a Facebook ads banner when the first request fails.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.AdUnits;
import android.support.v7.EffectDbHelper;
import android.support.v7.ItemTouchCallback;
import android.support.v7.OnPhotoClickListener;
import android.support.v7.ReorderAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SwapAndEditActivity extends AppCompatActivity implements ReorderAdapter.OnStartDragListener ,OnPhotoClickListener, View.OnClickListener{

    public ReorderAdapter adapter;
    public AdView adView;
    public com.facebook.ads.AdView facebookAdView;
    public LinearLayout bannerContainer;
    public ProgressBar progressBar;
    /**
     * Ordered image paths; rebound to the adapter's list before copying, so the copy uses the
     * order the user dragged into.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Number of numbered files to write. It is read from the "ImageCount" extra, with 3 when the
     * extra is absent, and passed on to the next screen.
     */
    public int imageCount = 0;
    public ImageView nextButton;
    public ItemTouchHelper itemTouchHelper;

    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        try {
            this.itemTouchHelper.startDrag(viewHolder);
            // Takes the adapter's current list so that later steps see its order rather than the
            // order first built in onCreate.
            imagePaths = adapter.items;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_next:
                // Hiding the button keeps a second tap from starting another copy while this one
                // runs; onResume shows it again.
                nextButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);


                imagePaths = adapter.items;

                // The copies run off the main thread, so the spinner shows; the next screen is
                // started back on the main thread once they are done.
                new Thread(new Runnable() {
                    public void run() {
                        File parentDir = new File(MyApplication.appDirectory);

                        if (!parentDir.exists()) {
                            parentDir.mkdirs();
                        }

                        File imageDir = new File(parentDir, "/images/");
                        if (!imageDir.exists()) {
                            imageDir.mkdirs();
                        }
                        // Emptying the folder first leaves only this run's files, so no imgNN.jpg
                        // from an earlier, longer run is picked up by the next screen.
                        clearDirectory(imageDir);

                        // Fill all slots by cycling through the ordered image list
                        int pathsIndex = 0;
                        for (int i = 0; i < imageCount; i++) {
                            try {
                                // Wraps back to the first photo once every photo has been used.
                                // For example, 5 slots and 2 photos write img00 from the first
                                // photo, img01 from the second, img02 from the first, img03 from
                                // the second and img04 from the first.
                                if(i % imagePaths.size() == 0){
                                    pathsIndex = 0;
                                }
                                try {
                                    // %02d pads the slot number to two digits, so slot 7 becomes
                                    // img07.jpg and slot 12 becomes img12.jpg. A failed copy is
                                    // logged and the loop moves on, leaving that slot without a
                                    // file.
                                    copyFile(new File(imagePaths.get(pathsIndex)), new File(imageDir, String.format("img%02d.jpg", i)));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                pathsIndex++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Starting an activity has to happen on the main thread. Finishing here
                        // means going back from the next screen does not return to this one.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
                                intent.putExtra("ImageCount", imageCount);
                                startActivity(intent);

                                finish();
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    /**
     * Streams src into dst in 1 KB chunks, overwriting dst. Both streams are closed in finally
     * blocks even when a read or write throws, and the IOException still reaches the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes each direct entry of the folder; File.delete only removes a subfolder when it is
     * empty.
     */
    public void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    public void loadBannerAd() {

        bannerContainer = findViewById(R.id.banner_container);
        adView = new AdView(this);
        bannerContainer.addView(adView);
        adView.setVisibility(View.VISIBLE);
        adView.setAdUnitId(AdUnits.BANNER_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener is attached after loadAd. On a failed request the first banner is removed
        // from the container and a Facebook ads banner 50 dp high is added and loaded in its
        // place.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                bannerContainer.removeAllViews();
                facebookAdView = new com.facebook.ads.AdView(SwapAndEditActivity.this, AdUnits.FACEBOOK_PLACEMENT_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                bannerContainer.addView(facebookAdView);
                facebookAdView.loadAd();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers itself in shared static fields so that VideoViewActivitySecond can finish it
        // when the user leaves the result screen.
        MyApplication.currentActivity = SwapAndEditActivity.this;
        MyApplication.secondActivity = SwapAndEditActivity.this;
        setContentView(R.layout.activity_swap_and_edit);
        ImageView iv_back = findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.iv_next);
        loadBannerAd();
        progressBar = findViewById(R.id.progress_bar);
        new EffectDbHelper(getApplicationContext());

        imageCount = getIntent().getIntExtra("ImageCount",3);


        File internalStorageDir = new File(MyApplication.tempImagesDirectory);
        if(!internalStorageDir.exists()){
            internalStorageDir.mkdirs();
        }

        // Only the number of entries is used: paths are rebuilt as img00.jpg, img01.jpg and so on.
        // Three files therefore give img00 to img02, whatever the files are actually named.
        File[] images = internalStorageDir.listFiles();
        for (int i = 0; i < images.length; i++){
            imagePaths.add(new File(internalStorageDir,String.format("img%02d.jpg",i)).getAbsolutePath());
        }


        RecyclerView rv = findViewById(R.id.rv_image);
        rv.hasFixedSize();
        rv.addItemDecoration(new SpacingItemDecoration(8));
        rv.setLayoutManager(new GridLayoutManager(this,2));

        // The adapter is built on imagePaths and reports drag starts back through onStartDrag.
        adapter = new ReorderAdapter(this, this,imagePaths,this);
        adapter.setHasStableIds(false);
        rv.setAdapter(adapter);
        // The callback is given the adapter so that drag gestures on the grid act on its items.
        this.itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(this.adapter));
        this.itemTouchHelper.attachToRecyclerView(rv);

        nextButton.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Adds spacing pixels on all four sides of every cell, so neighbouring cells sit twice that
     * far apart; with the 8 used here that is 16 px.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public SpacingItemDecoration(int spacingPx) {
            spacing = spacingPx;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    public void onPhotoClick(int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Restores the controls that the next button hid, for example when this screen is
            // shown again.
            progressBar.setVisibility(View.GONE);

            nextButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
