/*
 * A mutable record shared by the caller, DownloadQueue and DownloadTask. The task writes status
 * and byte counts on its own thread.
 */
package android.support.v7;

// One download request: the url, the folder and file name it is written to, its listeners and its
// state in the queue (DownloadQueue). DownloadTask carries it out.
public class Controller {

    public String url;
    public String dirPath;
    public String fileName;
    public int sequenceNumber;
    public long downloadedBytes;
    /**
     * Filled from the Content-Length header, so it is -1 when the server sends none.
     */
    public long totalBytes;
    public int readTimeout;
    public int connectTimeout;
    public OnProgressListener progressListener;
    public OnDownloadListener downloadListener;
    public ControllerListener listener;
    public OnPauseListener pauseListener;
    public int downloadId;
    public DownloadStatus status;

    public Controller(DownloadParams params) {
        this.url = params.url;
        this.dirPath = params.dirPath;
        this.fileName = params.fileName;
        // The timeouts are copied here, so DownloadSettings.init must run before requests are
        // built. Without a config, both fall back to 20000 ms.
        DownloadConfig config = DownloadSettings.INSTANCE.config;
        this.readTimeout = config == null ? 20000 : config.readTimeout;
        this.connectTimeout = config == null ? 20000 : config.connectTimeout;
    }
}
