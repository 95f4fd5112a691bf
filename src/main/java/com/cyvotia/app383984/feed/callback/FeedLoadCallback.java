/*
 * Turns feed load outcomes into Handler messages for the owning activity. onMessage posts status
 * text under 10099. onError posts that text, reports the exception and posts a result message
 * under exceptionWhat. onUpdate posts the load result and, on success, a caption. After cancel,
 * onMessage and onUpdate post nothing, but onError still reports and posts its result message.
 */
package com.cyvotia.app383984.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.util.StringUtils;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.cache.ResultMessages;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.error.ErrorReporter;

public final class FeedLoadCallback implements ResultCallback {
    private String url;
    private String section;
    private int view;
    /**
     * Always R.id.slider, since the constructor takes no value for it.
     */
    private int sectionView;
    private int successWhat;
    private int exceptionWhat;
    private BaseActivity activity;
    /**
     * Set by cancel() and checked before posting in onMessage and onUpdate.
     */
    private boolean cancelled = false;
    /**
     * When true, a failed update also pops the current navigation entry.
     */
    private boolean popEntryOnError;

    public FeedLoadCallback(BaseActivity activity, String url, String section, int view, int successWhat, int exceptionWhat, boolean popEntryOnError) {
        this.activity = activity;
        this.section = section;
        this.url = url;
        this.view = view;
        this.sectionView = R.id.slider;
        this.successWhat = successWhat;
        this.exceptionWhat = exceptionWhat;
        this.popEntryOnError = popEntryOnError;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * result is unboxed, so it must not be null; its text comes from ResultMessages for the owning
     * activity.
     */
    @Override
    public final void onError(Exception exception, Integer result) {
        onMessage("Error");
        ErrorReporter.reportException(exception);
        Message message = new Message();
        message.what = this.exceptionWhat;
        Bundle bundle = new Bundle();
        bundle.putString("text", ResultMessages.getResultMessage(this.activity, result.intValue()));
        bundle.putInt("result", result.intValue());
        message.setData(bundle);
        this.activity.getHandler().sendMessage(message);
    }

    @Override
    public final void onMessage(String text) {
        if (!this.cancelled) {
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            Message message = new Message();
            message.setData(bundle);
            message.what = 10099;
            this.activity.getHandler().sendMessage(message);
        }
    }

    @Override
    public final void onSuccess(Object cachedObject, Integer result) {

    }

    /**
     * The result picks the message code. Masked with 0x11000000 it must equal 16777216 to use
     * successWhat, so 16777217 passes and 268435457 does not. Any other result uses 10006, or
     * 10008 for exactly 268439824, and its name is logged.
     */
    @Override
    public final void onUpdate(Object cachedObject, Integer result) {
        Feed feed = (Feed) cachedObject;
        int what = 10006;
        
        if (!this.cancelled) {
            if ((result.intValue() & 0x11000000) == 16777216) {
                what = successWhat;
            } else {
                if (result.intValue() == 268439824) {
                    what = 10008;
                }
                LogService.getLogger().warn("Feed load failed with error [" + ResultMessages.getResultName(result.intValue()) + "]");
                if (this.popEntryOnError) {
                    AppManager.getInstance().getNavigationService().popEntry();
                }
            }
            // This bundle echoes the constructor values and the raw result, whichever code was
            // chosen.
            Bundle bundle = new Bundle();
            bundle.putString("url", this.url);
            bundle.putString("section", this.section);
            bundle.putInt("view", this.view);
            bundle.putInt("section_view", this.sectionView);
            bundle.putInt("result", result);
            Message message = new Message();
            message.setData(bundle);
            message.what = what;
            this.activity.getHandler().sendMessage(message);
            if ((result.intValue() & 0x11000000) == 16777216) {
                // On success a second 10099 message carries the section name, or the feed title
                // when the section is empty; feed is dereferenced only there.
                Bundle bundle2 = new Bundle();
                bundle2.putString("text", !StringUtils.isEmpty(this.section) ? this.section : feed.getTitle());
                Message message2 = new Message();
                message2.setData(bundle2);
                message2.what = 10099;
                this.activity.getHandler().sendMessage(message2);
            }
        }
    }
}
