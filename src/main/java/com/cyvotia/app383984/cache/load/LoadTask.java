/*
 * Runs one LoadRequest as an AsyncTask. The background step calls the entry's load, stores the
 * returned code with setResult and sends onUpdate from that thread. onPostExecute then sends
 * onSuccess with the same code on the main thread.
 */
package com.cyvotia.app383984.cache.load;

import android.os.AsyncTask;

import com.cyvotia.app383984.error.ErrorReporter;

public final class LoadTask extends AsyncTask<LoadRequest, Void, Integer> {

    private LoadRequest request;

    @Override
    protected final Integer doInBackground(LoadRequest... requests) {

        return loadData(requests);
    }

    private Integer loadData(LoadRequest... requests) {
        try {

            // Only the first request is used, and it is kept in the field so that onPostExecute
            // can reach its listener and entry later.
            request = requests[0];
            int result = request.getEntry().load(request.getContext(),
                    request.getListener());
            request.getEntry().setResult(result);
            if (request.getListener() != null) {
                request.getListener().onUpdate(request.getEntry(), result);
            }
            return result;
        } catch (Exception ex) {
            ErrorReporter.reportException(ex);
        }
        // Reached only after an exception, so setResult and onUpdate are skipped, but
        // onPostExecute still passes this code to onSuccess.
        return 268435712;
    }

    @Override
    protected final void onPostExecute(Integer result) {
        if (request != null && request.getListener() != null) {
            request.getListener().onSuccess(request.getEntry(), result);
        }
    }
}
