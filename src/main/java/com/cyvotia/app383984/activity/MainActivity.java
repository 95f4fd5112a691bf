/*
 * Main screen with a sections drawer, a status line, an album grid, a feed list and an optional
 * ad. onCreate restores app and database state, applies the header style and wires the drawer, its
 * refresh image and the three lists. It then shows the progress image and opens either the current
 * navigation entry or the home section. refresh reloads that same url through FeedLoader, into the
 * grid for album sections and into the feed list otherwise. Lifecycle callbacks forward to
 * AppManager and the database service before calling super, and any exception they throw is only
 * reported.
 */
package com.cyvotia.app383984.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.gallery.click.AlbumItemClickListener;
import com.cyvotia.app383984.config.AppConfig;
import com.cyvotia.app383984.config.AppInfo;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.feed.FeedLoader;
import com.cyvotia.app383984.feed.callback.FeedLoadCallback;
import com.cyvotia.app383984.feed.listeners.EntryClickListener;
import com.cyvotia.app383984.history.HistoryEntry;
import com.cyvotia.app383984.section.SectionItemClickListener;
import com.cyvotia.app383984.section.SectionListBinder;
import com.cyvotia.app383984.services.ViewService;
import com.cyvotia.app383984.ui.CustomImageView;
import com.cyvotia.app383984.util.DialogUtils;
import com.cyvotia.app383984.util.HttpStatusUtil;
import com.cyvotia.app383984.util.StringUtils;

public class MainActivity extends BaseActivity {

    /**
     * The drawer's slider text view; a 10099 message writes into it.
     */
    private TextView statusText;
    /**
     * Null when ads are disabled. Otherwise it is handed to the section click listener, shown
     * again on refresh, and removed in onDestroy.
     */
    View adView;

    // visible area of the slider refresh image, slightly enlarged
    static void updateSliderRect(CustomImageView view, Rect rect) {
        view.getGlobalVisibleRect(rect);
        // Grows every side by 4 px, so a visible area of (10,10,30,30) becomes (6,6,34,34).
        rect.inset(-4, -4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Setup runs in one try block, so an exception is reported and every later wiring step is
        // skipped.
        try {
	        setContentView(R.layout.main);
	        
	        // make sure we restore the persistent data
			AppManager.getInstance().restore(this);
			AppManager.getInstance().getDatabaseService().restore(this);
	
	        AppConfig appConfig = AppManager.getInstance().getConfigService().getConfig();
	        
	        appConfig.getHeaderStyle().applyTo(this, appConfig.getDisplayName());
	        
	        LinearLayout adMarker = (LinearLayout)this.findViewById(R.id.ad_marker);
	
	        View slider = findViewById(R.id.slider_text);
	        final CustomImageView refresh = (CustomImageView)findViewById(R.id.slider_refresh);
	
	        final SlidingDrawer drawer = (SlidingDrawer)findViewById(R.id.slider);
	
	        // One Rect object is shared by the layout listener and the three drawer listeners, so
	        // all of them read the same bounds.
	        final Rect sliderDimen = new Rect();
	        
	        refresh.setOnLayoutListener(new ImageLayoutListener(this, refresh, sliderDimen));
	
	        drawer.setOnTouchListener(new SliderTouchListener(this, sliderDimen));
	        drawer.setOnDrawerOpenListener(new SliderOpenListener(this, refresh, sliderDimen));
	        drawer.setOnDrawerCloseListener(new SliderCloseListener(this, refresh, sliderDimen));
	
	        // The layout must make slider_text a TextView; otherwise this cast throws and the
	        // catch below reports it.
	        statusText = (TextView)slider;
	        
			// if the ad service is active, we make another copy of the view for this screen
			if (AppManager.getInstance().getAdManager().isAdsEnabled()) {
				adView = AppManager.getInstance().getAdManager().getAdView(this, adMarker);
	
				BannerAddListener bl = new BannerAddListener(this, adMarker);
				AppManager.getInstance().getAdManager().showAd(adView, bl);
	
			}
			
			((GridView) findViewById(R.id.albumview)).setOnItemClickListener(new AlbumItemClickListener(this));
			((ListView) findViewById(R.id.feedview)).setOnItemClickListener(new EntryClickListener(this));
	        
	        // adView may be null here when ads are disabled.
	        SectionListBinder.bind(this, new SectionItemClickListener(this, adView));
	
			// The progress image replaces the refresh image before any navigation starts loading.
			showRefreshProgress();
			
			// if we have a current view, use it
			if (AppManager.getInstance().getNavigationService().getCurrentEntry() != null) {
				
				// A restored current entry takes priority over the home section.
				AppManager.getInstance().getNavigationService().navigateTo(this, AppManager.getInstance().getNavigationService().getCurrentEntry());
			}
			// otherwise use the home URL
			else {
				AppInfo appInfo = AppManager.getInstance().getConfigService().getConfig().getAppInfo();
				// Maps the home section's type name to the id of the view that shows it.
				int viewId = ViewService.idForName(appInfo.getType());
				AppManager.getInstance().getNavigationService().open(this, appInfo.getUrl(), appInfo.getName(), viewId);
			}
        }
        catch(Exception e) {
        	ErrorReporter.reportException(e);
        }
        
    }

    /**
     * A section picked on the html screen opens here as if picked in this screen's own drawer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER is 1, so result code 3 clicks list position 2. RESULT_OK (-1) and
        // RESULT_CANCELED (0) fall below it and do nothing.
        if (resultCode >= RESULT_FIRST_USER) {
            ((ListView) findViewById(R.id.section_list)).performItemClick(null, resultCode - RESULT_FIRST_USER, 0);
        }
    }

    @Override
    protected final void onMessage(Message message) {
        switch (message.what) {
            case 10099:
                String text = message.getData().getString("text");
                // Text that StringUtils.isEmpty rejects leaves the previous status in place.
                if (!StringUtils.isEmpty(text)) {
                    statusText.setText(text);
                }
                break;
            default:
                AppManager.getInstance().getMessageDispatcher().dispatch(this, message);
                break;
        }
    }

    @Override 
    protected void onDestroy() {
    	// State is persisted first, database then app, and a failure there is reported without
    	// skipping the ad cleanup.
    	try {
			AppManager.getInstance().getDatabaseService().persist(this);
			AppManager.getInstance().persist(this);
    	}catch(Exception e) {
    		ErrorReporter.reportException(e);
    	}
    	
    	
    	if (adView != null) {
    		// An ad that never loaded has no parent.
    		ViewGroup adParent = (ViewGroup)adView.getParent();
    		if (adParent != null)
    			adParent.removeView(adView);
    		
    		// Only WebView ads are destroyed; other ad views are just detached.
    		if (adView instanceof WebView) {
    			// clean up the view
    			((WebView)adView).destroy();
    		}
    		adView = null;
    	}
    	
    	super.onDestroy();
    }
    
    /**
     * Forwards to the app and database services before super. The catch ensures super.onPause
     * still runs if they throw; the same pattern holds in onResume, onStart and onStop.
     */
    protected void onPause() {
    	
    	try {
			AppManager.getInstance().onPause(this);
			AppManager.getInstance().getDatabaseService().onPause(this);
    	}
    	catch(Exception e) {
    		ErrorReporter.reportException(e);
    	}
        super.onPause();
    }
    
    protected void onResume() {
    	
    	try {
			AppManager.getInstance().onResume(this);
			AppManager.getInstance().getDatabaseService().onResume(this);
    	}catch(Exception e) {
    		ErrorReporter.reportException(e);
    	}
        super.onResume();
    }
    
    protected void onStart() {
    	
    	try {
			AppManager.getInstance().onStart(this);
			AppManager.getInstance().getDatabaseService().onStart(this);
    	}catch(Exception e) {
    		ErrorReporter.reportException(e);
    	}
        super.onStart();
    }
    
    protected void onStop() {
    	
    	try {
			AppManager.getInstance().onStop(this);
			AppManager.getInstance().getDatabaseService().onStop(this);
    	}catch(Exception e) {
    		ErrorReporter.reportException(e);
    	}
        super.onStop();
    }
   
    public void onBackPressed() {
        SlidingDrawer drawer = (SlidingDrawer)this.findViewById(R.id.slider);
        if( drawer != null ) {
            // Closing the drawer does not consume the press; the navigation service is still asked
            // to go back.
            if(drawer.isOpened()) {
                drawer.animateClose();
            }
        }
        
        // The default back action, which finishes the activity, runs only when navigateTo reports
        // there was nowhere to go.
        if( !AppManager.getInstance().getNavigationService().navigateTo(this) ) {
            super.onBackPressed();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        return true;
    }

    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // The requested animations are ignored, so every transition started from this activity
        // runs without animation.
        super.overridePendingTransition(0, 0);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        final SlidingDrawer drawer;

        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.mnu_sections:
                drawer = (SlidingDrawer)this.findViewById(R.id.slider);
                if( drawer != null ) {
                    drawer.animateOpen();
                }
                handled = true;
                break;
            case R.id.mnu_refresh:
                refresh();
                handled = true;
                break;
        }
        // Only the sections and refresh items report true; any other item returns false.
        return handled;
    }

    final void refresh() {

        // When offline, only an error dialog is shown and nothing is reloaded.
        if (HttpStatusUtil.isOnline(this)) {
            showRefreshProgress();
                    
            FeedLoadCallback cb = null;
            String url ;
            String title ;
            
			AppInfo item;
			
			if (AppManager.getInstance().getNavigationService().getCurrentEntry() != null) {
				
				HistoryEntry entry = AppManager.getInstance().getNavigationService().getCurrentEntry();
				url = entry.url;
			 	title = entry.title;
			}
			else {
				AppInfo homeSection = AppManager.getInstance().getConfigService().getConfig().getAppInfo();
				url = homeSection.getUrl();
				title = homeSection.getName();
			}
		
			// item is null when the url is not a key in the sections map.
			item = (AppInfo) AppManager.getInstance().getConfigService().getConfig().getModules().get(url);
			   
			 // Albums load into the grid with 10003, everything else (including an entry that is no
			 // section, or a section without a type) into the feed list with 10001; both pass 10007.
			 if (item != null && "album".equals(item.getType())) {
			     cb = new FeedLoadCallback(this, url, title, R.id.albumview, 10003, 10007, false);
			 }
			 else {
			     cb = new FeedLoadCallback(this, url, title, R.id.feedview, 10001, 10007, false);
			 }
                
            FeedLoader.getInstance().loadFeed(this, url, cb);
            // The ad is shown again with no listener.
            if (adView != null) {
                AppManager.getInstance().getAdManager().showAd(adView, null);
            }
        }
        else {
            DialogUtils.showErrorDialog(this, "No Internet Connection");
        }
    }

    private final void showRefreshProgress() {
        View refreshImage = findViewById(R.id.slider_refresh);
        View progressImage = findViewById(R.id.slider_progress);

  		progressImage.setVisibility(View.VISIBLE);
        // GONE also frees the refresh image's space in the layout.
        refreshImage.setVisibility(View.GONE);
    }

}
