/*
 * Redraws the list through the shared adapter when the adapter reports itself enabled, and
 * otherwise asks it to suspend; the message content is never read.
 */
package com.cyvotia.app383984.feed.messages;

import android.os.Message;

import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.feed.FeedAdapter;
import com.cyvotia.app383984.messaging.MessageHandler;

public final class FeedRefreshHandler  implements MessageHandler {
	
	private FeedAdapter adapter;

	public FeedRefreshHandler(FeedAdapter _adapter){
		this.adapter = _adapter;
	}
	
	@Override
	public void handle(BaseActivity activity, Message msg) {
		if(adapter.isEnabled()){
			adapter.notifyDataSetChanged();
		}else{
			adapter.suspend();
		}
	}
}
