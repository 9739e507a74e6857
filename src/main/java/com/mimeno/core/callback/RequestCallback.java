/*
 * AccountApi calls these with a parsed bean, or with an error code and message.
 */
package com.mimeno.core.callback;

/**
 * The answer of one account server request, always on the main thread.
 */
public interface RequestCallback {
    void onSuccess(Object data);

    void onError(int errorCode, String errorMsg);
}
