/*
 * Fetches the play-list configuration asynchronously. requestPlayList builds a query from the
 * client name, OS release and device model, then runs HttpFetcher.fetch on a shared thread pool.
 * The body, or null on failure, goes to the callback on that worker thread.
 */
package com.zalnera.ppysdk;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlayListConfigLoader {
    /**
     * A cached pool shared by all requests, so idle threads are reused.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public interface PlayListCallback {
        void onResult(String playListConfigStr);
    }

    public static void requestPlayList(final PlayListCallback callback) {
        String os = "Android" + Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // Each value is URI-encoded, so spaces in model names stay valid.
        final String url = "http://speedtest.example/cloud/play_list_config/?cpn=" + Uri.encode(PPYSdk.logClientName) + "&os="+Uri.encode(os)+"&model="+Uri.encode(model);
        Log.e("------PPYAPI----","url: "+url);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String result = HttpFetcher.fetch(url);
                // With a null callback the fetch still runs and its result is dropped.
                if (callback != null)
                {
                    callback.onResult(result);
                }
            }
        });
    }

}
