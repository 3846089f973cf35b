/*
 * DownloadTask sets RUNNING at the start, then COMPLETED or FAILED.
 */
package android.support.v7;

// The state of a download request.
public enum DownloadStatus {
    QUEUED,
    RUNNING,
    COMPLETED,
    FAILED
}
