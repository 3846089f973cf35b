/*
 * A non-2xx reply carries its code and no exception; a thrown failure carries code 0.
 */
package android.support.v7;

// Why a download failed: the server's response code (0 when none came) and the failure.
public class DownloadError {

    public int responseCode;
    public Exception exception;

    public DownloadError(int responseCode, Exception exception) {
        this.responseCode = responseCode;
        this.exception = exception;
    }
}
