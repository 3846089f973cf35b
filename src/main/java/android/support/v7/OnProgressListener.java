/*
 * Receives a DownloadProgress value for each progress report of a download.
 */
package android.support.v7;

// Told on the main thread how far a download has come.
public interface OnProgressListener {
    void onProgress(DownloadProgress progress);
}
