/*
 * Declares the hooks a component goes through: a readiness check, start, pause, resume and stop,
 * plus persisting and restoring its state, which may throw.
 */
package com.cyvotia.app383984.services;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Lifecycle {
    boolean isReady();

    void onStart(Context context);

    void onPause(Context context);

    void onResume(Context context);

    void onStop(Context context);

    void persist(Context context) throws IOException;

    void restore(Context context) throws IOException, JSONException, IllegalAccessException, InstantiationException, ClassNotFoundException;
}
