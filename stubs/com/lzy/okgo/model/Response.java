// Stand-in for the OkGo 3 HTTP library (not served by any registry): result of one request.
package com.lzy.okgo.model;

/**
 * Successful when no exception was raised; body is null on error.
 */
public final class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
