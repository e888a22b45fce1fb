// Stand-in for the OkGo 3 HTTP library (not served by any registry): a GET request run with HttpURLConnection.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the url on a background thread; the callback converts the body there and gets
 * onSuccess or onError on the main thread. A status outside 2xx is an error.
 */
public class GetRequest<T> {
    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        // Here the tag only names the worker thread; in OkGo 3 it also lets pending requests be
        // cancelled by tag.
        this.tag = tag;
        return this;
    }

    public void execute(Callback<T> callback) {
        new Thread(() -> {
            Response<T> response;
            int code = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    code = connection.getResponseCode();
                    if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
                    try (InputStream body = connection.getInputStream()) {
                        response = new Response<>(callback.convertResponse(body), code, null);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Throwable e) {
                response = new Response<>(null, code, e);
            }
            Response<T> result = response;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result.isSuccessful()) callback.onSuccess(result);
                else callback.onError(result);
            });
        }, "OkGo " + tag).start();
    }
}
