/*
 * Every download shares both executors: a fixed pool for network work, and a main-looper poster
 * for listener calls.
 */
package android.support.v7;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The executors: the download threads, and the main thread, where the listeners are told.
public class DownloadExecutors {

    /**
     * The pool holds twice the processor count plus one threads, so 9 on four cores, and further
     * tasks wait in the pool's queue.
     */
    public final ExecutorService downloadExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
    public final Executor mainThreadExecutor = new Executor() {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };
}
