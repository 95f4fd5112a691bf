package com.cyvotia.app383984.cache.load;

import android.content.Context;

import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.cache.Cache;
import com.cyvotia.app383984.callback.ResultCallback;

/**
 * Cache whose Loadable entries are loaded through a LoadTaskQueue, with a limit on retries.
 */
public class QueuedCache extends Cache {
	
	private LoadTaskQueue loader;
	
	private int maxAttempts = 5;
	
	public QueuedCache(Context context, int initialCapacity, int maxCount){
		super(context, initialCapacity, maxCount);
	}
	
	/**
	 * Cancels the load that is currently running, entries currently
	 * in the queue will not be cancelled
	 */
	public final void refresh() {
		if(loader!=null) {
			loader.cancelCurrent();
		}
	}
	
	@Override
	public void initialize(Context c) {
		super.initialize(c);
		loader = new LoadTaskQueue();
		// initialize must run before load, because load uses loader without a null check.
		loader.start();
	}
	
	/**
	 * Queues the entry for loading unless it failed and has exceeded its
	 * retry count, otherwise the callback is sent immediately with the
	 * entry's current result.
	 */
	public final void load(Comparable key, ResultCallback callback) {

		Loadable entry = (Loadable)super.get(key);		
		if(entry!=null) {
			boolean queue = true;
			boolean force_load = isForceLoad();
			
			int result = entry.getResult();
			
			if(!force_load){
				// an entry that did not load successfully is only queued while within its retry count
				queue = ((entry.getResult() & 0x11000000) == 0x1000000);
				if(!queue) {
					// A maxAttempts of zero or less turns the limit off. With the default of 5, an
					// entry is still queued at 5 counted attempts and stops at 6, so six loads
					// run.
					if(maxAttempts > 0 && entry.getAttempts() > maxAttempts) {
						LogService.getLogger().info(
								"Max attempts for [" + key + "] of [" + maxAttempts
										+ "] exceeded");
						queue = false;
					}else{
						queue = true;
					}
				}
			}
			
			if(queue){
				// An entry already loaded in memory is not queued. The caller gets both callbacks at
				// once with the fixed code below.
				if(entry.isLoaded()) {
					callback.onUpdate(entry, 0x1000010);
					callback.onSuccess(entry, Integer.valueOf(0x1000010));
				}else{
					// The attempt is counted before the load runs, so a queued load already counts
					// toward the limit.
					entry.incrementAttempts();
					// Restarts the worker if its thread has ended.
					if(loader.isStopped()){
						LogService.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						loader.start();
					}
					loader.enqueue(new LoadRequest(entry, callback, context));
				}
			}else {
				callback.onUpdate(entry, result);
				callback.onSuccess(entry, Integer.valueOf(result));
			}
		}else{
			// A missing key still gets both callbacks, with a null entry.
			callback.onUpdate(null, 268435457);
			callback.onSuccess(null, Integer.valueOf(268435457));
		}
	}
	
	/**
	 * Default implementation returns false, if this method returns true then the
	 * loadable is always queued for loading, regardless of its retry count
	 */
	protected boolean isForceLoad() {
		return false;
	}
	
	/**
	 * Zero or a negative value disables the retry limit.
	 */
	public final void setMaxAttempts(int max){
		maxAttempts = max;
	}
}
