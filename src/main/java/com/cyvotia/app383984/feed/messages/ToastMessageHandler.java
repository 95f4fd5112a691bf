/*
 * Ends a pending refresh by hiding the slider's progress indicator and showing its refresh button.
 * It then shows the message bundle's "text" value in an error dialog through DialogUtils.
 */
package com.cyvotia.app383984.feed.messages;

import android.os.Message;
import android.view.View;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.messaging.MessageHandler;
import com.cyvotia.app383984.util.DialogUtils;

public final class ToastMessageHandler implements MessageHandler {

	@Override
	public void handle(BaseActivity activity, Message msg) {
		View sliderRefresh = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
		sliderRefresh.setVisibility(View.VISIBLE);
		String text = msg.getData().getString("text");
		DialogUtils.showErrorDialog(activity, text);
	}

}
