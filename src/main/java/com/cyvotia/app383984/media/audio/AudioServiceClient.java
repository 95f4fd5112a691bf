/*
 * Client-side handle that starts AudioService, binds to it and wraps each remote PlaybackService
 * call so that failures are reported instead of thrown. start must be called first: it stores the
 * media info and context, then starts and binds the service. AudioServiceConnection later fills
 * remoteService and sends the stored info. Query methods return defaults while no connection
 * exists, but prepare, play, pause, seekTo and sendMediaInfo call remoteService directly and rely
 * on their catch blocks when it is null. Events come back through ClientCallback to the listener.
 */
package com.cyvotia.app383984.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.playback.PlaybackCallbackStub;
import com.cyvotia.playback.PlaybackService;
import com.cyvotia.app383984.error.ErrorReporter;

public final class AudioServiceClient {
	/**
	 * Null until onServiceConnected runs and reset to null by onServiceDisconnected; every remote
	 * call depends on it.
	 */
	PlaybackService remoteService = null;
	final PlaybackCallbackStub callback = new ClientCallback(this);
	private String pageUrl;
	private String mediaUrl;
	private String title;
	private String currentUrl;
	private String entryUrl;
	private Context context;
	private Intent serviceIntent = null;
	private boolean bound = false;
	PlaybackListener listener = null;
	/**
	 * Raised by ClientCallback as buffering fractions arrive. getBufferedProgress asks the service
	 * instead of reading this field.
	 */
	float bufferedProgress = 0.0f;
	/**
	 * Set only after a successful bind in start. It guards releasePlayer so release is sent at
	 * most once per start.
	 */
	private boolean started = false;
	
	/**
	 * Prefers the service's answer, which may still be the previously played URL. It falls back to
	 * the URL given to start when unbound or when the call fails.
	 */
	public final String getCurrentUrl() {
		if (remoteService != null) {
			try {
				return remoteService.getCurrentUrl();
			} catch (RemoteException ex) {
				ErrorReporter.reportException(ex);
			}
		}
		return currentUrl;
	}
	
	public final void start(final Context context, final String pageUrl, final String title, final String entryUrl, 
			final String mediaUrl, PlaybackListener listener) {
		this.context = context;
		this.listener = listener;
		this.mediaUrl = mediaUrl;
		this.pageUrl = pageUrl;
		this.title = title;
        this.currentUrl = mediaUrl;
        this.entryUrl = entryUrl;
		serviceIntent = new Intent(context, AudioService.class);
        context.startService(serviceIntent);
		this.context = context;
        // When binding fails the listener gets an error and started stays false, so releasePlayer
        // will later do nothing.
        if (!bindService()) {
        	if (listener != null) {
        		listener.onError("Failed to bind to audio service");
        	}
        } else {
        	started = true;        	
        }		
	}
	
	public final float getBufferedProgress() {
		try {
			if (remoteService != null) {
				// The service returns a percentage from 0 to 100, not the 0 to 1 fraction that
				// onBuffering passes to the listener.
				return remoteService.getBufferedPercent();
			}
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);
		}
		return 0.0f;
	}
	
	public final int getDuration() {
		try {
			if (remoteService != null) {
				return remoteService.getDuration();
			}
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);			
		}
		return 0;
	}
	
	public final boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying =  remoteService != null && remoteService.isPlaying();
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);		
		}
		return isPlaying;
	}
	
	public final void updateProgress() {
		try {
			if (remoteService != null) {
				remoteService.startProgressUpdates();
			}
		} catch(Exception ex) {
			ErrorReporter.reportException(ex);			
		}
	}
	
	public final void stopProgressTracking() {
		try {
			if (remoteService != null) {
				remoteService.stopProgressUpdates();
			}
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);			
		}		
	}
	
	/**
	 * Unlike play, pause and seekTo, a failure here is also passed to the listener, including the
	 * exception thrown when remoteService is still null.
	 */
	public final void prepare() {
		try {
			remoteService.prepare();
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);
			if (listener != null) {
				listener.onError(ex.getMessage());
			}
		}
	}
	
	public final void play() {
		try {
			remoteService.play();
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);	
		}
	}
	
	public final void releasePlayer() {
		if (started) {
			try {
				remoteService.release();
			} catch (Exception ex) {
				ErrorReporter.reportException(ex);
			}
			started = false;
		}
	}
	
	/**
	 * While audio is playing, only the binding is dropped, so playback continues in the started
	 * service. Otherwise the player is released and the service stopped before unbinding.
	 */
	public final void stop() {
		if (!isPlaying()) {
			releasePlayer();
			context.stopService(serviceIntent);
		}
		unbindService();
	}
	
	public final void unbind() {
		unbindService();
	}
	
	public final void pause() {
		try {
			remoteService.pause();
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);			
		}
	}
	
	public final void seekTo(int time) {
		try {
			remoteService.seekTo(time);
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);
		}				
	}

	final void sendMediaInfo() {
		try {
			remoteService.setMediaInfo(pageUrl, mediaUrl, title, entryUrl);
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);
		}		
	}
	
    private ServiceConnection connection = new AudioServiceConnection(this);
    
    public final boolean bindService() {
    	// BIND_AUTO_CREATE creates the service if needed. The result is kept so that unbindService
    	// only undoes a successful binding.
    	bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    	return bound;
    }

    public final void unbindService() {
        // The callback is unregistered first so the service stops sending events to this client.
        // Clearing bound makes a second call a no-op.
        if (bound) {
            if (remoteService != null) {
                try {
					remoteService.unregisterCallback();
				} catch (Exception ex) {
					ErrorReporter.reportException(ex);
				}
            }
            context.unbindService(connection);
            bound = false;
        }
    }
}
