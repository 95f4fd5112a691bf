package com.cyvotia.app383984;

/**
 * Callback for reporting progress as an int, followed by completion.
 */
public interface ProgressListener {
    void onProgress(int progress);

    void onDone();
}
