/*
 * Background service that owns one MediaPlayer and passes its prepared, buffering, seek-complete
 * and completion events to the single PlaybackCallback that is registered. Remote clients drive it
 * through the binder that onBind returns, and that binder writes the shared fields (player, URLs,
 * title, callback, buffered percent) directly. Any error is reported and, when a callback is set,
 * also sent to it as a message. Destroying the service releases the player and removes the
 * playback notification.
 */
package com.cyvotia.app383984.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.playback.PlaybackCallback;
import com.cyvotia.playback.PlaybackServiceStub;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.media.MediaProgressThread;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
	MediaProgressThread tracker;
	MediaPlayer mediaPlayer;
	NotificationManager notificationManager;
	/**
	 * A string resource id is used as the notification id, so play, pause, release and destroy all
	 * post or cancel the same notification.
	 */
	int notificationId = R.string.audio_service_started;
	String pageUrl;
	String mediaUrl;
	String entryUrl;
	String title;
	String previousUrl;
	PlaybackCallback callback;
	/**
	 * Highest buffering percentage seen, from 0 to 100. It is reset to 0 whenever a player is
	 * prepared or released.
	 */
	float bufferedPercent = 0.0f;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogService.getLogger().debug("MediaPlayerService onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed; apart from
		// logging, no work is done here.
		return Service.START_STICKY;
	}
	
    @Override
    public void onCreate() {
    	// cancelNotification relies on this field, so onCreate must run before any play, pause,
    	// release or destroy.
    	notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }
	@Override
	public void onDestroy() {
		LogService.getLogger().debug("MediaPlayerService onDestroy");
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception ex) {
				reportError(ex);
			}
		}
		cancelNotification();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/**
	 * One stub is created per service and returned to every bind, so all clients share the same
	 * player and callback slot.
	 */
	private final PlaybackServiceStub binder = new AudioServiceStub(this);

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (callback != null) {
			try {
				callback.onPrepared();
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only increases are forwarded. For example, updates of 40, 35 and 60 send 0.4 and 0.6 and
		// skip 35, because 35 is below the stored 40.
		if (callback != null && bufferedPercent < percent) {
			try {
				bufferedPercent = percent;
				callback.onBuffering(percent / 100.0f);
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (callback != null) {
			try {
				callback.onSeekComplete();
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (callback != null) {
			try {
				callback.onCompleted();
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	/**
	 * The error always goes to ErrorReporter first. If delivery to the callback fails, that
	 * failure is also reported but not rethrown, so the caller's catch block still ends normally.
	 */
	final void reportError(Exception ex) {
		ErrorReporter.reportException(ex);
		if (callback != null) {
			try {
				callback.onError(ex.getMessage());
			} catch (RemoteException ex2) {
				ErrorReporter.reportException(ex2);
			}
		}		
	}
	final void cancelNotification() {
        notificationManager.cancel(notificationId);	
	}
}
