/*
 * Lets the user pick a required number of photos from the device's images, browsing them folder by
 * folder, then copies the picks into a temp directory and opens SwapAndEditActivity. A
 * CursorLoader yields all external images newest first, and loadFolders groups them by parent
 * directory into folders, which FolderAdapter shows in gridView. Tapping a folder swaps to
 * subGridView with an ImageAdapter for that folder. Each image tap appends a SelectionData to
 * selections, which SelectionAdapter shows in the horizontal recyclerView. The adapters and click
 * handlers share folders, selections and imageCount, and which grid is visible decides what back
 * does and whether a reload regroups. A separate thread may also download MyApplication.label into
 * the overlay directory.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.LoadingDialog;
import android.support.v7.PickRemoveListener;
import android.support.v7.Strings;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.Extera.SuccessToastView;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.model.FolderData;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.model.ImageData;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.model.SelectionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements the raw framework LoaderCallbacks, so the loader result arrives as an Object and is
 * cast to Cursor in onLoadFinished.
 */
public class GalleryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    /**
     * Picks in tap order. The same image can appear more than once, and the image grid's click
     * handler stops adding once the size reaches imageCount.
     */
    public ArrayList<SelectionData> selections;
    public RecyclerView recyclerView;
    public ImageAdapter imageAdapter;
    public GridView gridView;
    public FolderAdapter folderAdapter;
    public GridView subGridView;
    public int selectedFolder;
    public TextView countText, titleText;
    public ImageView backButton, nextButton;
    public LoadingDialog dialog;
    /**
     * Required number of photos, read from the ImageCount extra (3 if absent). It both caps
     * selection and gates the Next button.
     */
    public int imageCount = 0;
    public ProgressBar progressBar;
    /**
     * Scratch flag for the folder search in loadFolders; it is only meaningful during that loop.
     */
    public Boolean folderFound=false;
    public int spacing=5;
    public SelectionAdapter selectionAdapter;
    /**
     * One entry per parent directory, rebuilt by each regrouping in loadFolders. ImageAdapter and
     * SelectionData refer to folders and images by index into this list.
     */
    public ArrayList<FolderData> folders;

    /**
     * Both lists start empty, so the selection strip set up in onCreate starts with zero items.
     */
    public GalleryActivity() {
        this.folders = new ArrayList();
        this.selections = new ArrayList();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static references in MyApplication are pointed at this instance.
        MyApplication.currentActivity = this;
        MyApplication.firstActivity = this;
        setContentView(R.layout.activity_gallery);
        this.gridView = (GridView) findViewById(R.id.gridview);
        this.subGridView = (GridView) findViewById(R.id.gridview_sub);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.gridView.setNumColumns(3);
        this.subGridView.setNumColumns(3);
        // Spacing in pixels from the dimen resource replaces the default of 5 and is reapplied
        // when the folder adapter is set.
        spacing= (int) getResources().getDimension(R.dimen.verticalSpacing);
        this.gridView.setHorizontalSpacing(spacing);
        this.gridView.setVerticalSpacing(spacing);
        this.subGridView.setHorizontalSpacing(spacing);
        this.subGridView.setVerticalSpacing(spacing);
        this.countText = (TextView) findViewById(R.id.tv_count);
        this.titleText = (TextView) findViewById(R.id.tv_title);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.nextButton = (ImageView) findViewById(R.id.iv_next);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.imageCount = getIntent().getIntExtra("ImageCount", 3);
        this.dialog = new LoadingDialog();
        this.dialog.setCancelable(false);
        // The non-cancelable dialog stays up until loadFolders has grouped the images and
        // dismisses it.
        this.dialog.show(getSupportFragmentManager(), "");
        // Starts loader 0; its cursor reaches loadFolders through onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        // Orientation 0 is horizontal, so the picks form a single scrolling row.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.recyclerView.addItemDecoration(new SpacingDecoration(10));
        this.selectionAdapter = new SelectionAdapter();
        this.recyclerView.setAdapter(this.selectionAdapter);
        this.titleText.setText("Gallery");
        try {
            // Permits all operations on the main thread; the label download below runs on a
            // thread of its own.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The label is fetched, off the main thread, only when no file with its last path segment
        // is already in overlayImagesDirectory. If the download fails, downloadBitmap yields null,
        // saveBitmap then removes the file and throws IOException, and that is only printed.
        if (!(MyApplication.label == null)) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        File labelFile = new File(MyApplication.label);
                        if (!new File(MyApplication.overlayImagesDirectory, labelFile.getName()).exists()) {
                            try {
                                // The file is saved under the URL's last path segment, which is
                                // also the name checked above.
                                saveBitmap(downloadBitmap(MyApplication.label), labelFile.getName());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        PrintStream printStream = System.out;
                    }
                }
            }).start();
        }
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Visibility 0 is VISIBLE. At the folder grid, back leaves the activity; inside a
                // folder, it returns to the folder grid.
                if (GalleryActivity.this.gridView.getVisibility() == 0) {
                    GalleryActivity.this.finish();
                    return;
                }
                GalleryActivity.this.titleText.setText("Gallery");
                GalleryActivity.this.subGridView.setVisibility(View.GONE);
                GalleryActivity.this.gridView.setVisibility(View.VISIBLE);
            }
        });
        this.nextButton.setOnClickListener(new NextClickListener());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream. The nested finally blocks
     * close the output and then the input, even when a read or write throws. The input is also
     * closed if opening the output fails.
     */
    public static void copyFile(File sourceLocation, File targetLocation) throws IOException {
        InputStream in = new FileInputStream(sourceLocation);
        try {
            OutputStream out = new FileOutputStream(targetLocation);
            try {
                byte[] buf = new byte[1024];
                while (true) {
                    int len = in.read(buf);
                    if (len <= 0) {
                        break;
                    }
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
     * Deletes only the direct children; a non-empty subdirectory stays because File.delete fails
     * on it. If the path is not a listable directory, listFiles gives null and the loop throws
     * NullPointerException.
     */
    public void clearDirectory(File directory) {
        for (File file : directory.listFiles()) {
            file.delete();
        }
    }

    /**
     * Asks the media scanner to index the given paths so they appear in MediaStore; the callback
     * runs once per path.
     */
    public void scanFiles(String[] selectedFiles) {
        MediaScannerConnection.scanFile(this, selectedFiles, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                // uri is null when the scan failed.
                if (uri != null) {
                    GalleryActivity.this.getContentResolver().update(uri, null, null, null);
                }
            }
        });
    }

    /**
     * Queries every column of all images on external storage, newest first. As a result, each
     * folder's image list, and so its thumbnail, starts with its most recent photo.
     */
    public Loader onCreateLoader(int i, Bundle bundle) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return new CursorLoader(this, uri, null, null, null, "date_added DESC");
    }

    // Groups the loaded images by their parent folder
    public void loadFolders(Cursor cursor) {
        // While subGridView is visible, a new cursor is ignored, so the list that the current
        // ImageAdapter and the selection indexes point into is not replaced.
        if (this.subGridView.getVisibility() == View.GONE) {
            this.folders = new ArrayList();
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            folderFound = false;
            int index = 0;
            while (cursor.moveToNext()) {
                try {
                    String imagePath = cursor.getString(columnIndex);
                    // Reads the same _data path again to take its parent directory; the absolute
                    // parent path is the grouping key.
                    File parent = new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParentFile();
                    int j = 0;
                    // Linear search over folders. folderFound ends true with index set on a match,
                    // or false after the last mismatch. For the first image the list is empty, the
                    // loop doesn't run, and the false set above stands.
                    for (j = 0; j < this.folders.size(); j++) {
                        if (this.folders.get(j).getFolderName().equals(parent.getAbsolutePath())) {
                            folderFound = true;
                            index = j;
                            break;
                        }
                        this.folderFound = false;
                    }
                    if (this.folderFound) {
                        // Copies the folder's list, appends the new image with count 0, and stores
                        // the copy back.
                        ArrayList<ImageData> imageDatas = new ArrayList();
                        imageDatas.addAll(this.folders.get(index).getImageData());
                        imageDatas.add(new ImageData(imagePath, Boolean.valueOf(false), 0));
                        this.folders.get(index).setImageData(imageDatas);
                    } else {
                        // A new folder starts with this image, which, given the newest-first
                        // order, is its most recent.
                        ArrayList<ImageData> imageDatas2 = new ArrayList();
                        imageDatas2.add(new ImageData(imagePath, Boolean.valueOf(false), 0));
                        FolderData folderData = new FolderData();
                        folderData.setFolderName(parent.getAbsolutePath());
                        folderData.setImageData(imageDatas2);
                        this.folders.add(folderData);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The adapter reads folders directly, so it is set only after the list is complete.
            this.folderAdapter = new FolderAdapter();

            gridView.setHorizontalSpacing(spacing);
            gridView.setVerticalSpacing(spacing);


            this.gridView.setNumColumns(3);
            this.titleText.setText("Gallery");
            this.gridView.setAdapter(this.folderAdapter);
            try {
                // The early return only skips the dismiss, because the adapter is already in
                // place.
                if (this.dialog == null) {
                    return;
                }
                // isAdded keeps dismiss from running on a dialog not attached to the fragment
                // manager.
                if (this.dialog.isAdded()) {
                    try {
                        this.dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * loadFolders copies the paths into folders and keeps no reference to the cursor, so there is
     * nothing to release here.
     */
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // Each cursor, from the first load or a later reload, goes through loadFolders.
        loadFolders((Cursor) cursor);
    }

    /**
     * Returns null when connecting or reading fails, and decodeStream may also give null for
     * undecodable data. Once the input is open, the stream is closed and the connection dropped in
     * either case.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes PNG, where the quality of 100 has no effect because PNG is lossless. Any failure,
     * including a null bitmap, closes and removes the file and is rethrown as a bare IOException
     * without its cause.
     */
    public void saveBitmap(Bitmap bmp, String fileName) throws IOException {
        // Opening creates or truncates the target in overlayImagesDirectory before anything is
        // written, which is why the failure path deletes it.
        OutputStream outStream = new FileOutputStream(new File(MyApplication.overlayImagesDirectory, fileName));
        try {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            // The saved file is handed to the media scanner so it gets indexed.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{new File(MyApplication.overlayImagesDirectory, fileName).getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Strings.newBuilder("Scanned ").append(fileName).append(":").toString();
                    String file = "-> uri=" + uri;
                }
            });
        } catch (Exception e) {
            outStream.close();
            new File(MyApplication.overlayImagesDirectory, fileName).delete();
            throw new IOException();
        }
    }

    /**
     * Restores the Next button and hides the spinner that exportAndOpenEditor swaps, for example
     * when returning from the editor.
     */
    public void onResume() {
        super.onResume();
        try {
            progressBar.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon: leave from the folder grid; otherwise return to it from a
        // folder's images.
        if (gridView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        try {
            this.titleText.setText("Gallery");
            this.subGridView.setVisibility(View.GONE);
            this.gridView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingDecoration(int space) {
            this.spacing = space;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets the same inset on all four sides, so two neighbours in the row are
            // separated by twice the value: 20 px for the 10 used in onCreate.
            outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
        }
    }

    public class FolderAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public FolderAdapter() {
            new SparseBooleanArray();
            this.inflater = LayoutInflater.from(GalleryActivity.this.getApplicationContext());
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;

            if (convertView == null) {
                // Rows are inflated once and then reused with the holder stored in the tag, which
                // avoids repeated findViewById calls.
                convertView = this.inflater.inflate(R.layout.adepter_folder, parent, false);
                holder = new FolderViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_foldername);
                holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }
            try {
                // The first image, which is the folder's newest given the loader order, is its
                // thumbnail, and the count shown is the folder's image total.
                Glide.with(GalleryActivity.this.getApplicationContext()).load(GalleryActivity.this.folders.get(position).getImageData().get(0).getImagePath()).into(holder.imageView);
                final File file = new File(GalleryActivity.this.folders.get(position).getFolderName());
                holder.nameView.setText(file.getName());
                holder.countView.setText("" + GalleryActivity.this.folders.get(position).getImageData().size());
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Tapping a folder builds an ImageAdapter bound to its index and swaps
                            // the folder grid for the image grid, titled with the folder's
                            // directory name.
                            GalleryActivity.this.selectedFolder = position;
                            GalleryActivity.this.imageAdapter = new ImageAdapter(position);
                            GalleryActivity.this.gridView.setVisibility(View.GONE);
                            GalleryActivity.this.titleText.setText(file.getName());
                            GalleryActivity.this.subGridView.setAdapter(GalleryActivity.this.imageAdapter);
                            GalleryActivity.this.subGridView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class FolderViewHolder {
            public TextView countView;
            public ImageView imageView;
            public TextView nameView;
        }
    }


    public class ImageAdapter extends BaseAdapter {
        /**
         * Index into folders, fixed at creation; a new adapter is built for each folder tap.
         */
        public int folderIndex;
        public LayoutInflater inflater;

        public ImageAdapter(int index) {
            this.folderIndex = index;
            this.inflater = LayoutInflater.from(GalleryActivity.this);
        }

        public int getCount() {
            // Reads folders live, which works because loadFolders keeps the list unchanged while
            // this grid is visible.
            return GalleryActivity.this.folders.get(this.folderIndex).getImageData().size();
        }

        public Object getItem(int position) {
            return GalleryActivity.this.folders.get(this.folderIndex).getImageData().get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final ImageViewHolder holder;
            if (convertView == null) {
                view = this.inflater.inflate(R.layout.adepter_image, parent, false);
                holder = new ImageViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.imageview);
                holder.selectedLayout = (RelativeLayout) view.findViewById(R.id.lv_selected);
                holder.countText = (TextView) view.findViewById(R.id.tv_count);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ImageViewHolder) view.getTag();
            }
            try {
                Glide.with(GalleryActivity.this).load(GalleryActivity.this.folders.get(this.folderIndex).getImageData().get(position).getImagePath()).into(holder.imageView);
                // Count 0 hides the badge; any other count is shown on it. Rebinding reapplies
                // this because the view may have been recycled from another image.
                if (GalleryActivity.this.folders.get(this.folderIndex).getImageData().get(position).getCount() == 0) {
                    holder.selectedLayout.setVisibility(View.GONE);
                } else {
                    holder.countText.setText("" + GalleryActivity.this.folders.get(this.folderIndex).getImageData().get(position).getCount());
                    holder.selectedLayout.setVisibility(View.VISIBLE);
                }
                final ImageViewHolder imageViewHolder = holder;
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // When selections already hold imageCount entries, the tap only shows
                            // a toast; e.g. with imageCount 3, the fourth tap is refused.
                            if (GalleryActivity.this.selections.size() == GalleryActivity.this.imageCount) {
                                Toast.makeText(GalleryActivity.this.getApplicationContext(), "you have select maximum photos", Toast.LENGTH_SHORT).show();

                                return;
                            }
                            // Taps are not deduplicated: tapping the same image twice adds two
                            // SelectionData entries with the same folder index, position and path.
                            GalleryActivity.this.folders.get(ImageAdapter.this.folderIndex).getImageData().get(position).countadd();
                            GalleryActivity.this.selections.add(new SelectionData(ImageAdapter.this.folderIndex, position, GalleryActivity.this.folders.get(ImageAdapter.this.folderIndex).getImageData().get(position).getImagePath()));
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("(");
                            stringBuilder.append(GalleryActivity.this.selections.size());
                            stringBuilder.append(") Images");
                            // Shows the running total, e.g. "(2) Images" after the second pick.
                            GalleryActivity.this.countText.setText(stringBuilder.toString());
                            imageViewHolder.selectedLayout.setVisibility(View.VISIBLE);
                            TextView countTextView = imageViewHolder.countText;
                            StringBuilder stringBuilder2 = new StringBuilder();
                            stringBuilder2.append("");
                            stringBuilder2.append(GalleryActivity.this.folders.get(ImageAdapter.this.folderIndex).getImageData().get(position).getCount());
                            countTextView.setText(stringBuilder2.toString());
                            // The whole strip is rebound, then scrolled toward its end so the
                            // newest pick is in view.
                            GalleryActivity.this.selectionAdapter.notifyDataSetChanged();
                            GalleryActivity.this.recyclerView.smoothScrollToPosition(GalleryActivity.this.selections.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        public class ImageViewHolder {
            public TextView countText;
            public ImageView imageView;
            public RelativeLayout selectedLayout;
        }
    }

    public class SelectionAdapter extends RecyclerView.Adapter {
        public class SelectionViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public SelectionViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only creates SelectionViewHolder.
            SelectionViewHolder selectionViewHolder = (SelectionViewHolder) holder;
            try {
                // Thumbnails follow the order of selections; each gets a PickRemoveListener built
                // with this adapter and its bound position.
                Glide.with(GalleryActivity.this.getApplicationContext()).load(GalleryActivity.this.selections.get(position).getFilepath()).into(selectionViewHolder.imageView);
                selectionViewHolder.imageView.setOnClickListener(new PickRemoveListener(this, position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SelectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_image_recycle, parent, false));
        }

        @Override
        public int getItemCount() {
            // The strip has exactly one item per entry in selections.
            return selections.size();
        }
    }

    public class NextClickListener implements View.OnClickListener {
        NextClickListener() {
        }

        public void onClick(View v) {

            // The image grid stops adding at imageCount, so reaching it is what allows export.
            // Below it, a custom toast asks for the full number.
            if (selections.size() >= imageCount) {
                exportAndOpenEditor();
                return;
            }
            try {
                Toast toast =new Toast(getApplicationContext());
                // The toast view is inflated from success_toast_layout, and its SuccessToastView
                // animation starts before the toast is shown.
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.success_toast_layout, null, false);
                TextView successMessage = (TextView) view.findViewById(R.id.toastMessage);
                successMessage.setText("Select "+imageCount+" Photos.");
                successMessage.setBackgroundResource(R.drawable.success_toast);
                successMessage.setTextColor(Color.parseColor("#FFFFFF"));

                SuccessToastView successToastView =  (SuccessToastView) view.findViewById(R.id.successView);
                successToastView.startAnimation();
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void exportAndOpenEditor() {

        try {
            nextButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Ensures the temp directory exists and is emptied, so leftover image files from a
            // previous export don't reach the editor.
            File file = new File(MyApplication.tempImagesDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
            clearDirectory(file);
            ArrayList<String> arrayList = new ArrayList();
            int k = 0;
            // k advances with j, so both index the same selection. Copies are named by position
            // with two digits, keeping tap order in name order: j 3 gives img03.jpg and j 12 gives
            // img12.jpg.
            for (int j = 0; j < selections.size(); j++) {
                File imageFile = new File(selections.get(k).getFilepath());
                File destFile = new File(file, String.format("img%02d.jpg", new Object[]{Integer.valueOf(j)}));
                arrayList.add(destFile.getAbsolutePath());
                try {
                    // A failed copy is only printed. Its path is still listed and scanned, and the
                    // loop goes on.
                    copyFile(imageFile, destFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                k++;
            }
            // The media scanner indexes the copies asynchronously, which doesn't delay starting
            // the editor.
            scanFiles(arrayList.toArray(new String[arrayList.size()]));
            // The editor receives only the count; the copies sit in tempImagesDirectory under the
            // names above.
            Intent editIntent = new Intent(getApplicationContext(), SwapAndEditActivity.class);
            editIntent.putExtra("ImageCount", imageCount);
            startActivity(editIntent);
            // The spinner is reset right after starting the editor, and onResume resets it again
            // on return.
            progressBar.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            // A failure before the reset leaves the spinner showing and Next hidden until onResume
            // runs.
            ex.printStackTrace();
        }
    }
}
