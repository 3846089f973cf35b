/*
 * Completion callback with a success path and an error path that carries a DownloadError.
 */
package android.support.v7;

// Told on the main thread when a download completes or fails.
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
