package com.cyvotia.app383984.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.media.audio.AudioServiceClient;

/**
 * Restores persisted state, then requests the feed "url" and gives the callback a ready
 * WebViewActivity intent.
 */
public class FeedLaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.loading_screen);
			getWindow().setWindowAnimations(0);
			
			// make sure we restore the persistent data
			AppManager.getInstance().restore(this);
			AppManager.getInstance().getDatabaseService().restore(this);
			
			
			Intent intent = new Intent(this, WebViewActivity.class);
			// Every incoming extra is copied; with no extras this throws into the catch below.
			intent.putExtras(this.getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// fall back to the id when no entry url was given
			String id = this.getIntent().getExtras().getString("id");
			// Only fills the gap: an existing "entry_url" is never overwritten by the id.
			if (this.getIntent().getExtras().getString("entry_url") == null && id != null) {
				intent.putExtra("entry_url", id);
			}
	
			String url = this.getIntent().getExtras().getString("url");
			
			FeedLaunchCallback cb = new FeedLaunchCallback(this, intent);
			AppManager.getInstance().getFeedModule().getFeedService().loadFeed(url, cb);
			
		} catch (Exception e) {
			ErrorReporter.reportException(e);
			
			// something went wrong. Try to stop the audio service. 
			// Do it in a try catch just in case we need to unbind again as well.
			AudioServiceClient client;
			// Any step may throw; a failure skips the remaining steps and is only reported.
			try {
				client = new AudioServiceClient();
				client.bindService();
				client.releasePlayer();
				client.unbindService();
			}catch (Exception e2) {	// just report
				ErrorReporter.reportException(e2);
			} 
			// fall through to exit
			
		}

	}
}
