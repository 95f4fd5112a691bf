/*
 * A client implements all ten events, usually by extending PlaybackCallbackStub, and passes the
 * object to PlaybackService.registerCallback; onError is the only event that carries text.
 */
package com.cyvotia.playback;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The player events the audio service sends back to its one registered client.
 */
public interface PlaybackCallback extends IInterface {
	void onBuffering(float buffered) throws RemoteException;
	void onPrepared() throws RemoteException;
	void onProgress(float progress) throws RemoteException;
	void onStarted() throws RemoteException;
	void onReleased() throws RemoteException;
	void onPaused() throws RemoteException;
	void onResumed() throws RemoteException;
	void onSeekComplete() throws RemoteException;
	void onCompleted() throws RemoteException;
	void onError(String message) throws RemoteException;
}
