/*
 * Plays the video named by the "url" extra full screen in landscape, with play and back buttons, a
 * seek bar and fading controls. onCreate starts an AudioServiceClient with a video callback and
 * reads video.buffer.percent. It then shows a cancellable loading dialog and attaches listener
 * objects to the video view, buttons and seek bar before setting the URI. showControls and
 * hideControls fade both control views and keep controlsVisible in step. scheduleControlsHide
 * replaces any pending hide task with a new one on a daemon timer. onDestroy stops the timer,
 * polling, playback and audio binding.
 */
package com.cyvotia.app383984.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.media.audio.AudioServiceClient;
import com.cyvotia.app383984.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {

	/**
	 * At most one hide task is pending; each scheduling cancels the previous one first.
	 */
	private VideoViewTimerTask hideTask;

	VideoView videoView;
	VideoProgressThread videoController;
	AudioServiceClient audioPlayer;
	/**
	 * Formats with no decimals, so 42.7 gives "43".
	 */
	final NumberFormat percentFormat = new DecimalFormat("#0");
	/**
	 * Controls start visible, so the first showControls call does nothing until they are hidden.
	 */
	boolean controlsVisible = true;
	
	/**
	 * A daemon timer, so a pending hide never keeps the process alive.
	 */
	private final Timer hideTimer = new Timer(true);
	private final int controlsHideDelay;

	boolean playbackStarted;
	float bufferPercent;
	ImageButton playButton;
	
	public VideoViewActivityNew() {
		controlsHideDelay = 5000;
		playbackStarted = false;
		bufferPercent = 0.0f;
		playButton = null;
	}

	final boolean markPlaybackStarted() {
		// Always returns true after setting the flag.
		playbackStarted = true;
		return true;
	}

	final void hideControls() {
		// The guard keeps a second hide from restarting the fade-out.
		if (controlsVisible) {
			View videoControls = findViewById(R.id.video_controls);
			View videoNavigation = findViewById(R.id.video_navigation);

			fadeOutView(videoControls);
			fadeOutView(videoNavigation);

			controlsVisible = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Ensure that the video is played at the media stream volume level, instead of ringtone
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.videoview);

		audioPlayer = new AudioServiceClient();
		// Started with null arguments except for the callback.
		audioPlayer.start(this, null, null, null, null,	new VideoAudioPlayerCallback(this));
		

		bufferPercent = AppManager.getInstance().getConfigService().getConfigManager()
				.getFloat("video.buffer.percent");

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
		// full screen
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// prevent hinting
		window.setFormat(PixelFormat.TRANSLUCENT);

		final SeekBar progressBar = (SeekBar) this
				.findViewById(R.id.video_progress);
		playButton = (ImageButton) findViewById(R.id.btn_video_play);
		final Button backButton = (Button) findViewById(R.id.btn_video_back);

		Uri url = Uri.parse(getIntent().getExtras().getString("url"));

		// Indeterminate and cancellable; cancelling goes to VideoCancelListener.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				"Loading...", true, true);

		progressDialog.setOnCancelListener(new VideoCancelListener(this));


		videoView = ((VideoView) this.findViewById(R.id.video_surface));
		videoView.setKeepScreenOn(true);
		videoView.setOnErrorListener(new VideoErrorListener(this, progressDialog));
		
		playButton.setOnClickListener(new VideoPlayPauseListener(this));
		backButton.setOnClickListener(new VideoBackClickListener(this));
		  videoView.setOnPreparedListener(new VideoPreparedListener(this, progressBar, progressDialog));
		  videoView.setOnCompletionListener(new VideoCompletionListener(this));
		
		 // register touch listener at movie
        videoView.setOnTouchListener(new VideoTouchListener(this)); 
		
		// and assign the video
		videoView.setVideoURI(url);

		progressBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

	}

	@Override
	protected void onDestroy() {
		// Cancels the hide timer and any pending hide, stops polling, then playback, then unbinds
		// audio; each of the last three steps is skipped if never created.
		hideTimer.cancel();
		if (videoController != null) {
			videoController.stopPolling();
		}

		if (videoView != null) {
			videoView.stopPlayback();
		}

		if (audioPlayer != null) {
			audioPlayer.unbind();
		}

		playbackStarted = false;

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			videoView.pause();
			// The button shows the play icon so that it matches the paused state.
			playButton.setImageResource(R.drawable.play_icon);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		showControls();
		// Each resume shows the controls and restarts the countdown to hide them.
		scheduleControlsHide();
		super.onResume();
	}


	final void cancelHideTask() {
		if (hideTask != null) {
			// Cancelling stops the task only if it has not run yet.
			hideTask.cancel();
		}

	}

	final void scheduleControlsHide() {
		cancelHideTask();
		hideTask = new VideoViewTimerTask(this);
		// Repeated calls push the hide to 5000 ms after the latest call.
		hideTimer.schedule(hideTask, controlsHideDelay);
	}

	final void showControls() {
		if (!controlsVisible) {
			View videoControls = findViewById(R.id.video_controls);
			View videoNavigation = findViewById(R.id.video_navigation);

			fadeInView(videoControls);
			fadeInView(videoNavigation);

			controlsVisible = true;
		}
	}

	private final void fadeInView(View view) {
		// Raising the view within its parent draws it above the video surface.
		view.getParent().bringChildToFront(view);

		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		anim.reset();
		
		anim.setAnimationListener(new VideoShowAnimationListener(this, view));
		
		// Keeps the final alpha after the animation; without it, the faded-out controls would snap
		// back to visible.
		anim.setFillAfter(true);

		view.startAnimation(anim);
	}

	final void fadeOutView(View view) {
		Animation anim = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		anim.reset();

		anim.setAnimationListener(new VideoHideAnimationListener(this,view));
		
		anim.setFillAfter(true);

		view.startAnimation(anim);
	}
}
