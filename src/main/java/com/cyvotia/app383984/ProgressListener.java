package com.cyvotia.app383984;

/**
 * Callback for the outcome of a task: onDone on success, onFailed with an error code otherwise.
 */
public interface ProgressListener {
    void onFailed(int errorCode);

    void onDone();
}
