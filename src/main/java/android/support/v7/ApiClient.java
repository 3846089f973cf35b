/*
 * Supplies one Retrofit client for the content server, built on the first request, with Gson
 * turning the JSON bodies into response classes.
 */
package android.support.v7;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the content server. Its callbacks are posted to the main thread.
 */
public class ApiClient {

    public static Retrofit retrofit;

    public static Retrofit getInstance() {
        // Later calls return the cached client, so the base URL, the converter and the executor
        // are fixed once the first call has built it.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://app-server.example/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
