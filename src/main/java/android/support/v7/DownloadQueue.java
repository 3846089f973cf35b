/*
 * One instance for the whole process. DownloadTask removes a request's entry by downloadId once
 * the request completes or fails.
 */
package android.support.v7;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// The download queue: the requests by id while they run, and the sequence numbers handed out.
public class DownloadQueue {

    public static DownloadQueue instance;
    /**
     * A concurrent map, because download threads remove entries while other threads may use it.
     */
    public final Map<Integer, Controller> requests = new ConcurrentHashMap<>();
    public final AtomicInteger sequence = new AtomicInteger();

    public static synchronized DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }
}
