/*
 * Reports a missing connection. The slider heading and the error text both get the same fixed
 * message, and the slider swaps its progress indicator for its refresh button. The error view is
 * then shown, tagged with the view id and section name from the message bundle, just as for failed
 * results.
 */
package com.cyvotia.app383984.feed.messages;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.BaseActivity;
import com.cyvotia.app383984.messaging.MessageHandler;

public final class NoInternetHandler  implements MessageHandler {

	@Override
	public void handle(BaseActivity activity, Message msg) {
		TextView view 			 			   = (TextView) activity.findViewById(R.id.slider_text);
		TextView errorTextView   			   = (TextView) activity.findViewById(R.id.error_text);
		int  viewId              			   = msg.getData().getInt("view");
		String  section              		   = msg.getData().getString("section");
		errorTextView.setText("No Internet Connection");
		view.setText("No Internet Connection");
		
		View sliderButton = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
		sliderButton.setVisibility(View.VISIBLE);
		
		AppManager.getInstance().getViewService().showViewWithTag(R.id.errorview, viewId, section);
	}
}
