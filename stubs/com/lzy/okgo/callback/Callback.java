// Stand-in for the OkGo 3 HTTP library (not served by any registry): callback of one request.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.InputStream;

/**
 * convertResponse runs on the request thread; onSuccess and onError run on the main thread.
 */
public interface Callback<T> {
    /**
     * OkGo 3 passes an okhttp3.Response here, not a stream.
     */
    T convertResponse(InputStream body) throws Exception;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
