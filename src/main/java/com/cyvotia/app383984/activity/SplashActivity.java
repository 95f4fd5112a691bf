/*
 * Start screen that restores stored state for the storage, config, navigation, database, image and
 * feed services. When a splash url is configured, it shows the splash layout and starts loading
 * the current entry's url or the home url with a SplashAdListener. Alongside that load it starts a
 * daemon SplashWaitThread bounded by splash.max.ms, default 5000. A 10001 message tops up the wait
 * until splash.min.ms, default 3000, has passed since the start. goToNextScreen then opens
 * LoginActivity, or MainActivity when login is disabled, without animation and finishes the
 * splash.
 */
package com.cyvotia.app383984.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.history.HistoryEntry;
import com.cyvotia.app383984.login.LoginActivity;
import com.cyvotia.app383984.util.StringUtils;

public class SplashActivity extends BaseActivity {

	/**
	 * Set when a 10001 message arrives and reset on each onCreate.
	 */
	boolean minDelayPassed = false;
	
	/**
	 * Set only when the splash layout is shown.
	 */
	long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		minDelayPassed = false;

		// A failure anywhere in restore or setup is reported, and the screen moves straight on.
		try {
			// ensure we read all serialized data at startup
			AppManager.getInstance().getStorageService().restore(this);
			AppManager.getInstance().getConfigService().restore(this);
			AppManager.getInstance().getNavigationService().restore(this);
			AppManager.getInstance().getDatabaseService().restore(this);
			AppManager.getInstance().getImageService().restore(this);
			AppManager.getInstance().getDatabaseService().restore(this);
			AppManager.getInstance().getFeedModule().restore(this);
			
			LogService.getLogger().debug("Splash Activity Starting");
	
			getWindow().setWindowAnimations(0);
	
			// check if this app has a splash screen
			if (!StringUtils.isEmptyOrNull(AppManager.getInstance()
					.getConfigService().getConfig().getSplashUrl())) {
				setContentView(R.layout.splash_screen);
	
				startTime = System.currentTimeMillis();
	
				int maxDelay = AppManager.getInstance().getConfigService().getConfigManager()
						.getIntOr("splash.max.ms", 5000);
	
				HistoryEntry he = AppManager.getInstance().getNavigationService()
						.getCurrentEntry();
				// The current navigation entry takes priority over the home url.
				String url = (he != null) ? he.url : AppManager.getInstance()
						.getConfigService().getConfig().getAppInfo().getUrl();
	
				SplashAdListener callback = new SplashAdListener(this);
	
				AppManager.getInstance().getFeedModule().getFeedService().loadFeed(url, callback);
	
				// waits at most maxDelay before moving on
				SplashWaitThread st = new SplashWaitThread(this, maxDelay,
						callback);
				// As a daemon thread, the wait thread does not keep the process alive on its own.
				st.setDaemon(true);
				st.start();
			} else {
	
				goToNextScreen();
			}

		} catch (Exception e) {
			ErrorReporter.reportException(e);
			goToNextScreen();
		}
	}

	final void goToNextScreen() {

		LogService.getLogger().debug("Splash screen going to main...");

		if (AppManager.getInstance().getConfigService().getConfig().isLoginEnabled()) {

			String loginUrl = AppManager.getInstance().getConfigService().getConfig()
					.getLoginUrl();
			Intent intent = new Intent(this, LoginActivity.class);
			// The login screen reads its start url from this extra.
			intent.putExtra("com.cyvotia.app383984.UiExtra.URL", loginUrl);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			// Runs after finish so the splash also leaves without an exit animation.
			overridePendingTransition(0, 0);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		}

	}

	@Override
	protected final void onMessage(Message message) {
		switch (message.what) {
		case 10001:

			try {
				minDelayPassed = true;
	
				int delay = AppManager.getInstance().getConfigService().getConfigManager()
						.getIntOr("splash.min.ms", 3000);
				long endTime = System.currentTimeMillis();
				// Elapsed time since the splash was shown. With a 3000 ms minimum and 1200 ms
				// elapsed, the sleep lasts 1800 ms.
				long diff = endTime - startTime;
				if (diff < delay) {
					try {
						Thread.sleep((delay - diff));
					} catch (InterruptedException e) {
					}
				}
			}catch(Exception e) {
				ErrorReporter.reportException(e);
			}
			finally {
				// The finally block moves on even when reading the config fails.
				goToNextScreen();
			}
			break;
		}
	}
}
