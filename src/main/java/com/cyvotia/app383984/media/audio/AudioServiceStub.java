/*
 * Binder implementation that carries out each PlaybackService request on the owning AudioService's
 * fields. prepare builds a new MediaPlayer for the stored mediaUrl and prepares it asynchronously.
 * play starts that player, posts a notification that leads back to the entry or main screen, and
 * starts a ProgressTracker. pause, release and stopProgressUpdates undo those parts. Failures in
 * seekTo, getDuration, isPlaying and play call prepare, so a fresh player replaces the failing
 * one.
 */
package com.cyvotia.app383984.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.playback.PlaybackCallback;
import com.cyvotia.playback.PlaybackServiceStub;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.FeedLaunchActivity;
import com.cyvotia.app383984.activity.MainActivity;
import com.cyvotia.app383984.util.StringUtils;
import com.cyvotia.app383984.services.LogService;

final class AudioServiceStub extends PlaybackServiceStub {
	final AudioService service;
	AudioServiceStub(AudioService service) {
		this.service = service;
	}
	@Override
	public final void setMediaInfo(String pageUrl, String mediaUrl, String title, String entryUrl) {
		try {
			LogService.getLogger().debug("MediaPlayerService init for " + entryUrl);
			// The old URL is kept so getCurrentUrl reports the old track until play runs. For
			// example, while A plays, setMediaInfo(B) sets previousUrl to A and getCurrentUrl
			// returns A until play sets previousUrl to B.
			if (!StringUtils.isEmpty(service.mediaUrl)) {
				service.previousUrl = service.mediaUrl;
			}
			service.mediaUrl = mediaUrl;
			service.pageUrl = pageUrl;
			service.entryUrl = entryUrl;
			service.title = title;
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}
	@Override
	public final String getCurrentUrl() {
		return StringUtils.isEmpty(service.previousUrl) ? service.mediaUrl : service.previousUrl;
	}
	@Override
	public final void seekTo(int time) {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.seekTo(time);
			}
		} catch (Exception ex) {
			// The player is rebuilt for the current mediaUrl before the error is reported.
			prepare();
			service.reportError(ex);
		}
	}
	@Override
	public final int getDuration() {
		if (service.mediaPlayer != null) {
			try {
				return service.mediaPlayer.getDuration();
			} catch (IllegalStateException ex) {
				prepare();
			}
		}
		return 0;
	}
	@Override
	public final float getBufferedPercent() {
		return service.bufferedPercent;
	}
	@Override
	public final boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying =  service.mediaPlayer != null && service.mediaPlayer.isPlaying();			
		} catch (IllegalStateException ex) {
			prepare();
		}
		return isPlaying;
	}
	@Override
	public final void prepare() {
		try {
			if (service.mediaPlayer != null) {
				// release stops the tracker, fires onReleased and resets the buffered percent
				// before the new player is created.
				release();
			}
			service.bufferedPercent = 0.0f;
			service.mediaPlayer = new MediaPlayer();
			service.mediaPlayer.setOnPreparedListener(service);
			service.mediaPlayer.setOnBufferingUpdateListener(service);
			service.mediaPlayer.setOnSeekCompleteListener(service);
			service.mediaPlayer.setOnCompletionListener(service);
			// Uses the mediaUrl stored by setMediaInfo, so setMediaInfo must come first. Any
			// failure here is reported through the catch.
			service.mediaPlayer.setDataSource(service, Uri.parse(service.mediaUrl));
			// prepareAsync returns at once; the service's onPrepared later tells the callback that
			// play may be called.
			service.mediaPlayer.prepareAsync();
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}
	@Override
	public final void startProgressUpdates() {
		startProgressTracking();
	}
	@Override
	public final void stopProgressUpdates() {
		if (service.tracker != null) {
			service.tracker.stopPolling();
			service.tracker = null;
		}		
	}
	private final void startProgressTracking() {
		// A tracker is started only when none is running and a player exists, so repeated play
		// calls do not create parallel trackers.
		if (service.tracker == null || !service.tracker.isRunning()) {
			if (service.mediaPlayer != null) {
				service.tracker = new ProgressTracker(this, service.mediaPlayer);		
				service.tracker.start();
			}
		} 		
	}
	@Override
	public final void play() { 
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.start();
		        // Any earlier notification is cancelled before a new one is posted under the same
		        // id.
		        service.cancelNotification();
		        CharSequence text = service.getText(R.string.audio_service_started);

		        Notification notification = new Notification(android.R.drawable.ic_media_play, text,
		                System.currentTimeMillis());
		        Intent intent; 
		        // With an entry URL, the notification opens FeedLaunchActivity with "url" and
		        // "entry_url" extras; otherwise it opens MainActivity.
		        if (!StringUtils.isEmpty(service.entryUrl)) {
		        	intent = new Intent(service, FeedLaunchActivity.class);
		        	Bundle extras = new Bundle();
					extras.putString("url", service.pageUrl);
					extras.putString("entry_url", service.entryUrl);
					LogService.getLogger().debug("Audio Service setting notification for entry [" + extras.toString() + "]");
					intent.putExtras(extras);
		        } else {
		        	intent = new Intent(service, MainActivity.class);
		        }
		        
		        // The PendingIntent to launch our activity if the user selects this notification
		        PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
		                intent, 
		                268500992);

		        // Set the info for the views that show in the notification panel.
		        notification.setLatestEventInfo(service, service.title,
		                service.getText(R.string.audio_service_hint), contentIntent);

		        // Send the notification.
		        // The string resource id serves as a unique number; it is used later to cancel.
		        service.notificationManager.notify(service.notificationId, notification);
		        if (service.callback != null) {
		        	service.callback.onStarted();
		        }
		        // Once previousUrl equals mediaUrl, getCurrentUrl reports the track now playing.
		        service.previousUrl = service.mediaUrl;
			    // start progress tracking
			    startProgressTracking();		        
			}
		} catch (Exception ex) {
			service.reportError(ex);
			// After the error is reported, a fresh player replaces the one that failed to start.
			prepare();
		}
	}
	@Override
	public final void pause() {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.pause();
		        service.cancelNotification();
		        if (service.callback != null) {
		        	service.callback.onPaused();
		        }
			}
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}
	@Override
	public final void resume() throws RemoteException {
		// Posts the same notification as play but leaves previousUrl and progress tracking
		// unchanged. It has no catch, so exceptions from start or the callback reach the caller.
		if (service.mediaPlayer != null) {
			service.mediaPlayer.start();
	        service.cancelNotification();
	        CharSequence text = service.getText(R.string.audio_service_started);

	        Notification notification = new Notification(android.R.drawable.ic_media_play, text,
	                System.currentTimeMillis());
	        Intent intent; 
	        if (!StringUtils.isEmpty(service.entryUrl)) {
	        	intent = new Intent(service, FeedLaunchActivity.class);
	        	Bundle extras = new Bundle();
				extras.putString("url", service.pageUrl);
				extras.putString("entry_url", service.entryUrl);
				LogService.getLogger().debug("Audio Service setting notification for entry [" + extras.toString() + "]");
				intent.putExtras(extras);
	        } else {
	        	intent = new Intent(service, MainActivity.class);
	        }
	        
	        // The PendingIntent to launch our activity if the user selects this notification
	        PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
	                intent, 
	                268500992);

	        // Set the info for the views that show in the notification panel.
	        notification.setLatestEventInfo(service, service.title,
	                service.getText(R.string.audio_service_hint), contentIntent);

	        // Send the notification.
	        // The string resource id serves as a unique number; it is used later to cancel.
	        service.notificationManager.notify(service.notificationId, notification);
	        if (service.callback != null) {
	        	service.callback.onResumed();
	        }
		}
	}
	@Override
	public final void release() {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.release();
				// A released player answers no further call, so it is not kept.
				service.mediaPlayer = null;
		        service.cancelNotification();	
		        if (service.callback != null) {
		        	service.callback.onReleased();
		        }
		        // The tracker polls this player, so it is stopped together with the player.
		        if (service.tracker != null) {
		        	service.tracker.stopPolling();
		        	service.tracker = null;
		        }
			}
			// Reset even when there was no player, so getBufferedPercent reads 0 afterwards.
			service.bufferedPercent = 0.0f;
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}
	@Override
	public final void registerCallback(PlaybackCallback callback) {
		// There is a single slot, so a second registration replaces the first client's callback.
		service.callback = callback;
	}
	@Override
	public final void unregisterCallback() {
		service.callback = null;
	}
}
