package com.cyvotia.app383984.media;

import android.media.MediaPlayer;

import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.error.ErrorReporter;

/**
 * An abstract class which polls a {@link MediaPlayer} asynchronously for acquiring its progress.
 * 
 * The attached {@link MediaPlayer} must be a non-null instance with an active media source initialized so that it
 * returns a valid value from {@link MediaPlayer#getDuration()} and has {@link MediaPlayer#isPlaying()} in the OK
 * state.<br>
 * <br>
 * Since this class is abstract, any inheritor must implement the {@link MediaProgressThread#onProgress(float)} method
 * that receives the media player's current progress as a value between zero and one, simply by dividing the
 * {@link MediaPlayer#getCurrentPosition()} value by the total duration.<br>
 * <br>
 * This thread polls the provided media player no more than once every <i>pollIntervalMs</i>, unless an error or
 * unforeseen change to the player's state occurs that affects polling, to decrease the overhead caused by polling and
 * to save system resources.
 */
public abstract class MediaProgressThread extends Thread
{

	/**
	 * Set before the thread starts, so a stopPolling that comes before run begins still holds.
	 */
	private boolean running = true;
	/**
	 * Upper bound on each wait. A notifyAll from stopPolling ends it early.
	 */
	private long pollIntervalMs = 500;

	private MediaPlayer player;
	private int duration;

	/**
	 * -1 is never a playback position, so the first position read is always reported.
	 */
	private int lastPosition = -1;
	
	private boolean paused = false;

	/**
	 * Creates a {@link MediaProgressThread} attached to the provided {@link MediaPlayer} instance.
	 * 
	 * @param player
	 */
	public MediaProgressThread(MediaPlayer player)
	{
		this.player = player;
		// Read once, so progress assumes a fixed duration. For example, 30000 ms of 120000 ms
		// gives 0.25.
		this.duration = player.getDuration();
		// Daemon, so this thread alone does not keep the JVM alive.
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
			try
			{
				// Nothing is reported while the player is not playing, but polling continues.
				if (this.player.isPlaying())
				{
					int position = this.player.getCurrentPosition();

					if (this.lastPosition != position)
					{
						LogService.getLogger().info("MediaPlayer current position is " + position);
						
						float progress = ((float)position / (float)this.duration);
						this.onProgress(progress);
						this.lastPosition = position;
					}
				}
			}
			catch (IllegalStateException e)
			{
				// IllegalStateException means the player can no longer be queried, so polling
				// ends. Other exceptions are reported and polling goes on.
				ErrorReporter.reportException(e);
				this.running = false;
			}
			catch (Exception e)
			{
				ErrorReporter.reportException(e);
			}
			
			// Checking running under the same lock that stopPolling takes means a stop either
			// skips this wait or wakes it through notifyAll.
			synchronized (this)
			{
				if (this.running)
				{
					try
					{
						if (this.paused)
						{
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
	 * Stop the polling thread.
	 */
	public final synchronized void stopPolling()
	{
		// Takes effect after the current iteration, so onProgress may be called once more.
		this.running = false;
		this.notifyAll();
	}
	
	/**
	 * False once polling stops.
	 */
	public final boolean isRunning()
	{
		return this.running;
	}
	
	/**
	 * Called whenever this thread successfully receives the current progress of the attached {@link MediaPlayer}.
	 * 
	 * @param progress the current progress value between zero and one, as acquired from {@link MediaPlayer#getCurrentPosition()}
	 */
	public abstract void onProgress(float progress);
}
