/*
 * Describes a cache item that can load itself, keeps its last result code and counts its load
 * attempts, for QueuedCache and LoadTask.
 */
package com.cyvotia.app383984.cache.load;

import android.content.Context;

import com.cyvotia.app383984.cache.CacheItem;
import com.cyvotia.app383984.callback.ResultCallback;

public interface Loadable extends CacheItem {

	public int getResult();
	
	public void setResult(int result);
	
	public int load(Context c, ResultCallback callback);
	
	public int getAttempts();
	
	public void incrementAttempts();
	
	public boolean isLoaded();
	
}
