/*
 * Works on the shared Controller, writing status and byte counts there. It posts every listener
 * call through DownloadCore's executors and reads each listener field only when the call is
 * delivered. Both endings drop the request from DownloadQueue by its downloadId.
 */
package android.support.v7;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Carries out one download request on a download thread: reads the url into <folder>/<name>.temp
// through BufferedRandomFile and renames it to <folder>/<name> once the whole body is in. The start,
// each step of progress, the completion and a failure are told on the main thread.
public class DownloadTask implements Runnable {

    public final Controller request;

    public DownloadTask(Controller request) {
        this.request = request;
    }

    @Override
    public void run() {
        final DownloadExecutors executors = DownloadCore.getInstance().executors;
        request.status = DownloadStatus.RUNNING;
        // Posted before any network work, so the start is reported even when the download then
        // fails.
        executors.mainThreadExecutor.execute(new ListenerNotifier(request));
        File temp = new File(request.dirPath, request.fileName + ".temp");
        HttpURLConnection connection = null;
        InputStream input = null;
        BufferedRandomFile output = null;
        try {
            new File(request.dirPath).mkdirs();
            // Any .temp file left from an earlier attempt is removed, so the body goes into an
            // empty file.
            temp.delete();
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            int code = connection.getResponseCode();
            // Only a 2xx status counts as success. A 404, for example, goes to fail with code 404
            // and no exception, and the finally block still closes the connection.
            if (code < 200 || code > 299) {
                fail(executors, new DownloadError(code, null));
                return;
            }
            request.totalBytes = connection.getContentLength();
            request.downloadedBytes = 0;
            input = connection.getInputStream();
            output = new BufferedRandomFile(temp);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.output.write(buffer, 0, count);
                request.downloadedBytes += count;
                // A new snapshot for each chunk, because the runnable runs later while
                // downloadedBytes keeps growing. With full 8192-byte reads, a 20000-byte body
                // reports 8192, 16384, then 20000.
                final DownloadProgress progress = new DownloadProgress(request.downloadedBytes, request.totalBytes);
                executors.mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the call is delivered, so one that was set or
                        // cleared during the download is respected.
                        OnProgressListener listener = request.progressListener;
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }
                });
            }
            // Buffered bytes are flushed and synced to the device before the rename, so the file
            // under the final name holds the whole body.
            output.output.flush();
            output.descriptor.sync();
            output.file.close();
            // A failed rename becomes an IOException and reaches fail through the catch block with
            // code 0.
            if (!temp.renameTo(new File(request.dirPath, request.fileName))) {
                throw new IOException("Could not rename " + temp);
            }
            request.status = DownloadStatus.COMPLETED;
            DownloadQueue.getInstance().requests.remove(request.downloadId);
            executors.mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    OnDownloadListener listener = request.downloadListener;
                    if (listener != null) {
                        listener.onDownloadComplete();
                    }
                }
            });
        } catch (Exception e) {
            // Timeouts, I/O errors and the rename failure all end here and are reported with
            // response code 0.
            e.printStackTrace();
            fail(executors, new DownloadError(0, e));
        } finally {
            // Runs on every path, including the early return for a bad status; an error while
            // closing is only printed.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // A failed request leaves no partial file and leaves the queue.
    public void fail(DownloadExecutors executors, final DownloadError error) {
        // Deletes the same .temp path that run writes to, before the status changes and the error
        // is posted.
        new File(request.dirPath, request.fileName + ".temp").delete();
        request.status = DownloadStatus.FAILED;
        DownloadQueue.getInstance().requests.remove(request.downloadId);
        executors.mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                OnDownloadListener listener = request.downloadListener;
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
