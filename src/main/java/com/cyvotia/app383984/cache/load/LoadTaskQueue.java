package com.cyvotia.app383984.cache.load;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hands requests one at a time to a QueueWorker thread. The worker object is both the lock and the
 * monitor it waits on.
 */
public final class LoadTaskQueue {
	boolean running = false;

	boolean stopped = false;

	private QueueWorker worker;

	LoadTask currentTask;

	ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();

	/**
	 * start must run before this, since the worker is used as the lock.
	 */
	public final boolean enqueue(LoadRequest request) {
		synchronized (worker) {
			boolean added = pending.add(request);
			worker.notifyAll();
			return added;
		}
	}

	/**
	 * Starting an already running queue drops its pending requests and cancels the current task,
	 * and waits for the old worker to end before a new worker takes over.
	 */
	public final void start() {
		if (running) {
			synchronized (worker) {
				running = false;
				pending.clear();
				cancelCurrent();
				worker.notifyAll();
			}
			try {
				worker.join();
			} catch (InterruptedException ex) {
				// ignored
			}
		}
		worker = new QueueWorker(this);
		worker.setDaemon(true);
		worker.start();
	}

	public final boolean isStopped() {
		return stopped;
	}

	public final void cancelCurrent() {
		if (currentTask != null) {
			currentTask.cancel(true);
		}
	}
}
