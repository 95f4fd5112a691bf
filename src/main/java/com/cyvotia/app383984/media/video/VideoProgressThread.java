package com.cyvotia.app383984.media.video;

import android.widget.VideoView;

/**
 * An abstract class which polls a {@link VideoView} asynchronously for acquiring its progress.
 * 
 * The attached {@link VideoView} must be a non-null instance with an active media source initialized so that it returns
 * a valid value from {@link VideoView#getDuration()} and has {@link VideoView#isPlaying()} in the OK state.<br>
 * <br>
 * Since this class is abstract, any inheritor must implement the {@link VideoProgressThread#onProgress(float)} method
 * that receives the media player's current progress as a value between zero and one, simply by dividing the
 * {@link VideoView#getCurrentPosition()} value by the total duration.<br>
 * <br>
 * This thread polls the provided media player no more than once every <i>pollIntervalMs</i>, unless an error or
 * unforeseen change to the player's state occurs that affects polling, to decrease the overhead caused by polling and
 * to save system resources. This behavior can be customized by pausing and/or resuming this thread when necessary (i.e.
 * through {@link VideoProgressThread#pause()}, {@link VideoProgressThread#resumePolling()}).
 */
public abstract class VideoProgressThread extends Thread
{

	/**
	 * Set before the thread starts, so a stopPolling that comes before run begins still holds.
	 */
	private boolean running = true;
	private long pollIntervalMs = 500;

	private VideoView videoView;
	private int duration;

	private int lastPosition = -1;
	/**
	 * Starts at -1 like lastPosition, so the first buffer value is always reported.
	 */
	private int lastBuffer = -1;
	
	private boolean paused = false;

	/**
	 * Creates a {@link VideoProgressThread} attached to the provided {@link VideoView} instance.
	 * 
	 * @param videoView
	 */
	public VideoProgressThread(VideoView videoView)
	{
		this.videoView = videoView;
		this.duration = videoView.getDuration();
		this.setDaemon(true);
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		while (this.running)
		{
			// Progress is reported only while playing. The buffer check below runs every cycle, so
			// buffering still reaches onBufferUpdate while paused.
			if (this.videoView.isPlaying())
			{
				int position = this.videoView.getCurrentPosition();

				if (this.lastPosition != position)
				{
					// For example, 45000 ms of 90000 ms gives 0.5.
					float progress = ((float)position / (float)this.duration);
					this.onProgress(progress);
					this.lastPosition = position;
				}
			}

			// A percentage from 0 to 100, unlike progress, which runs from 0 to 1.
			int buffer = this.videoView.getBufferPercentage();
			
			if (this.lastBuffer != buffer)
			{
				this.onBufferUpdate(buffer);
				this.lastBuffer = buffer;
			}
			
			// Checking running under the lock that stopPolling and resumePolling take means their
			// notifyAll cannot be missed by this wait.
			synchronized (this)
			{
				if (this.running)
				{
					try
					{
						if (this.paused)
						{
							// The wait has no timeout. Only resumePolling or stopPolling wakes it.
							this.wait();
						}
						else
						{
							this.wait(this.pollIntervalMs);
						}
					}
					catch (InterruptedException e)
					{
						//never mind.
					}
				}
			}
		}
	}

	/**
	 * Pause this thread. Use {@link VideoProgressThread#resumePolling()} to resume polling.
	 */
	public final synchronized void pause()
	{
		// Takes effect at the next wait. A poll already in progress still completes.
		this.paused = true;
	}
	
	/**
	 * Resume paused polling. The actual process of polling will depend upon whether or not this thread has been
	 * stopped. Use {@link VideoProgressThread#pause()} to pause polling execution.
	 */
	public final synchronized void resumePolling()
	{
		this.paused = false;
		// Wakes the thread if it is blocked in the untimed pause wait.
		this.notifyAll();
	}
	
	/**
	 * Stop the polling thread.
	 */
	public final synchronized void stopPolling()
	{
		this.running = false;
		// Also ends a pause, because the woken thread sees running false and leaves the loop.
		this.notifyAll();
	}
	
	/**
	 * Called whenever this thread successfully receives the current progress of the attached {@link VideoView}.
	 * 
	 * @param progress the current progress value between zero and one, as acquired from
	 * {@link VideoView#getCurrentPosition()}.
	 */
	public abstract void onProgress(float progress);
	
	/**
	 * Called whenever the {@link VideoView} buffer completion percentage is changed and updated.
	 * 
	 * @param percent an integer value between 0 and 100 percent.
	 * @see VideoView#getBufferPercentage()
	 */
	public abstract void onBufferUpdate(float percent);
}
