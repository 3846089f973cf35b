/*
 * DownloadTask makes a fresh one for each chunk it reads; totalBytes is -1 when there is no
 * Content-Length.
 */
package android.support.v7;

// Progress of a download: the bytes so far and the total.
public class DownloadProgress {

    public long currentBytes;
    public long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
