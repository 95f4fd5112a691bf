/*
 * Commands that drive the audio service: setMediaInfo names what to play, prepare, play, pause,
 * resume and release move the player, and the getters report its state. registerCallback,
 * unregisterCallback and the progress-update pair decide which PlaybackCallback events reach the
 * client; unregisterCallback takes no argument, as only one callback is held.
 */
package com.cyvotia.playback;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The audio service's commands, as the client calls them through the binder.
 */
public interface PlaybackService extends IInterface {
	void setMediaInfo(String pageUrl, String mediaUrl, String title, String entryUrl) throws RemoteException;
	String getCurrentUrl() throws RemoteException;
	void seekTo(int time) throws RemoteException;
	int getDuration() throws RemoteException;
	float getBufferedPercent() throws RemoteException;
	boolean isPlaying() throws RemoteException;
	void prepare() throws RemoteException;
	void startProgressUpdates() throws RemoteException;
	void stopProgressUpdates() throws RemoteException;
	void play() throws RemoteException;
	void pause() throws RemoteException;
	void resume() throws RemoteException;
	void release() throws RemoteException;
	void registerCallback(PlaybackCallback callback) throws RemoteException;
	void unregisterCallback() throws RemoteException;
}
