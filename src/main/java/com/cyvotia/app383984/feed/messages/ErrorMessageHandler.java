/*
 * Shows a failed feed load. It reads the result code, view id and section name from the message
 * bundle and puts the matching ResultMessages text into the error view. It then swaps the slider's
 * progress indicator for its refresh button and has the view service show the error view, tagged
 * with that view and section.
 */
package com.cyvotia.app383984.feed.messages;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.cache.ResultMessages;
import com.cyvotia.app383984.messaging.MessageHandler;

public final class ErrorMessageHandler  implements MessageHandler {
	
	@Override
	public void handle(BaseActivity activity, Message msg) {
		TextView view 			 			   = (TextView) activity.findViewById(R.id.slider_text);
		TextView errorTextView   			   = (TextView) activity.findViewById(R.id.error_text);
		int  resultCode          			   = msg.getData().getInt("result");
		int  viewId              			   = msg.getData().getInt("view");
		String  section              		   = msg.getData().getString("section");
		errorTextView.setText(ResultMessages.getResultMessage(activity, resultCode));
		// The slider heading gets fixed text, while the specific reason for the result code goes
		// to the error text view.
		view.setText("Aw Snap!");
		
		View sliderButton = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
		sliderButton.setVisibility(View.VISIBLE);
		
		AppManager.getInstance().getViewService().showViewWithTag(R.id.errorview, viewId, section);
	}
}
