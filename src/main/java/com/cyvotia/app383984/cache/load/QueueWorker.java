package com.cyvotia.app383984.cache.load;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import com.cyvotia.app383984.error.ErrorReporter;

/**
 * Daemon thread that drains the pending queue. It blocks on get() for each LoadTask, so loads run
 * strictly one after another.
 */
final class QueueWorker extends Thread {
	
	private LoadTaskQueue queue;
	
	public QueueWorker(LoadTaskQueue taskQueue) {
		super("CacheableLoadDataTaskQueue");
		queue = taskQueue;
	}
	
	@Override
	public final void run() {
		queue.running = true;
		queue.stopped = false;
		while(queue.running){
			while (!queue.pending.isEmpty()) {
				LoadRequest request = (LoadRequest)queue.pending.poll();
				queue.currentTask = new LoadTask();
				queue.currentTask.execute(new LoadRequest[]{request});
				try {
					queue.currentTask.get();
				}catch(InterruptedException ex){
					// ignored
				}catch(CancellationException ex){
					//eat this, it indicates the task got cancelled by the cancel call
				}catch (ExecutionException e) {
					ErrorReporter.reportException(e);
				}catch (Exception exception) {
					ErrorReporter.reportException(exception);
				}
			}
			// running and the queue are checked again under the lock before waiting. enqueue adds
			// a request and notifies this same object under that lock.
			if(queue.running) {
				synchronized(this) {
					if(queue.running && queue.pending.isEmpty()){
						try{
							this.wait();
						}catch(InterruptedException ex){
							// ignored
						}
					}
				}
			}
		}
		// Marks the worker as ended so QueuedCache can restart it.
		queue.stopped = true;
	}
}
