package android.support.v7;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The executors: a the download threads, b the main thread, where the listeners are told.
public class rh {

    public final ExecutorService a = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
    public final Executor b = new Executor() {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };
}
