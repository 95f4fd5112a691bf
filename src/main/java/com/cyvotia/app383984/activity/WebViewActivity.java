/*
 * Displays one feed entry. onCreate reads the feed and entry URLs from the intent and looks the
 * entry up. It then either hands off to an external viewer or a map view, or builds an HTML page
 * of stylesheet, config snippets, header and linkified body and loads it into a WebView whose
 * links go to audio, video, map and general handlers. When the entry has playable audio, a
 * slide-in bar drives an AudioServiceClient whose callbacks post progress through onMessage, and
 * the seeking flag coordinates them with the seek listener. onDestroy tears down audio, the
 * WebView and the ad view.
 */
package com.cyvotia.app383984.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.ads.AdLoadListener;
import com.cyvotia.app383984.config.AppInfo;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.feed.FeedConstants;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.media.audio.AudioServiceClient;
import com.cyvotia.app383984.socialize.SocializeActionBar;
import com.cyvotia.app383984.util.DateFormats;
import com.cyvotia.app383984.util.DialogUtils;
import com.cyvotia.app383984.util.StreamUtils;
import com.cyvotia.app383984.util.StringUtils;
import com.cyvotia.app383984.web.IntentUtils;
import com.cyvotia.app383984.web.UrlOverrideClient;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {

    /**
     * Created in startAudioPlayer only when the entry has playable audio; null otherwise, so
     * onDestroy checks it.
     */
    AudioServiceClient audioPlayer;

    /**
     * The entry being shown; stays null if the lookup fails, and onCreateOptionsMenu relies on
     * that to disable its items.
     */
    Entity entry;

    private IntentUtils mediaHelper;
    private final FeedConstants feedConstants;
    /**
     * True while the audio bar is shown; the bar's buttons and seek listener do nothing while it
     * is false.
     */
    boolean audioBarVisible;
    /**
     * Set by the seek listener while the user drags, so progress callbacks stop moving the thumb
     * under the finger.
     */
    boolean seeking;
    /**
     * Set in startAudioPlayer; onMessage skips its updates while this is null.
     */
    SeekBar seekBar;
    private WebView webView;

    // ad: the ad view (per entry)
    View adView;
    /**
     * Feed URL from the intent extras; also the key for this feed's config module.
     */
    private String url;
    /**
     * URL of the entry within that feed, used for the lookup and passed to the action bar and the
     * audio player.
     */
    private String entryUrl;

    public WebViewActivity() {
        super();

        feedConstants = new FeedConstants();
        audioBarVisible = false;
        seeking = false;
        seekBar = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Held outside the inner try so its finally block can close the stream.
        InputStream css = null;
        super.onCreate(savedInstanceState);

        try {
            // Missing extras throw here and land in the outer catch, which returns to the main
            // screen.
            this.url = getIntent().getExtras().getString("url");
            this.entryUrl = getIntent().getExtras().getString("entry_url");

            // Both services are restored before any feed lookup below uses them.
            AppManager.getInstance().restore(this);
            AppManager.getInstance().getDatabaseService().restore(this);

            setContentView(SocializeActionBar.show(this, R.layout.feed_web_view, entryUrl));
            this.webView = (WebView) findViewById(R.id.feed_entry_webview);

            mediaHelper = new IntentUtils();
            WebSettings settings = this.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setPluginsEnabled(true);
            settings.setGeolocationEnabled(true);

            LogService.getLogger().debug("Loading entry for URL "+entryUrl);

            boolean display = true;

            // If this lookup yields null, feed.getUrl below throws and the outer catch returns to
            // the main screen.
            Feed feed = AppManager.getInstance().getFeedModule().getFeedService().getFeed(url);
            if (url != null)

            {
                entry = AppManager.getInstance().getFeedModule().getFeedService().findEntry(feed.getUrl(), entryUrl);

                if (entry != null) {
                    // If the entry contains a YouTube video, then launch the YouTube player...
                    if(!StringUtils.isEmptyOrNull(entry.getLink()) && entry.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                        // If no intent comes back, display stays true and the entry falls through
                        // to the map check and the normal page.
                        Intent youtube = IntentUtils.resolveViewIntent(this, entry.getLink());
                        if(youtube != null) {
                            // Request code 9000 makes onActivityResult close this screen when the
                            // viewer returns.
                            startActivityForResult(youtube, 9000);
                            display = false;
                        }
                    }

                    // If the entry has a location but no content, then display a map view
                    if(display && !StringUtils.isEmptyOrNull(entry.getGeoPointLat()) && StringUtils.isEmptyOrNull(entry.getContent())) {
                        Intent geoviewer = new Intent(this, MapViewActivity.class);
                        geoviewer.putExtra("lat", entry.getGeoPointLat());
                        geoviewer.putExtra("long", entry.getGeoPointLong());
                        geoviewer.putExtra("caption", entry.getTitle());
                        startActivityForResult(geoviewer, 9000);
                        display = false;
                    }

                    // Reached only when neither handoff happened.
                    if (display) {
                        if (!StringUtils.isEmptyOrNull(entry.getPlayableAudioUrl())) {
                            // Audio starts before the page is built; a failure there is reported
                            // inside startAudioPlayer and the page still loads.
                            startAudioPlayer(entryUrl);
                        }

                        /* Build the HTML for the header bar */
                        StringBuilder header = new StringBuilder();

                        header.append("<style>");
                        // All three header lines use the same configured header colour.
                        header.append("#cyvotia-header-title {font-size:16pt;color:");
                        header.append(AppManager.getInstance().getConfigService().getConfig().getHeaderStyle().getColorString());
                        header.append("}");
                        header.append("#cyvotia-header-author {font-size:12pt;color:");
                        header.append(AppManager.getInstance().getConfigService().getConfig().getHeaderStyle().getColorString());
                        header.append("}");
                        header.append("#cyvotia-header-date {font-size:10pt;color:");
                        header.append(AppManager.getInstance().getConfigService().getConfig().getHeaderStyle().getColorString());
                        header.append("}");
                        header.append("</style>");

                        if (!StringUtils.isEmptyOrNull(entry.getTitle())) {
                            header.append("<p id='cyvotia-header-title'>");
                            // Title and author are HTML-escaped so any markup in them shows as
                            // text in the header.
                            header.append(TextUtils.htmlEncode(entry.getTitle()));
                            header.append("</p>");
                        }
                        if (!StringUtils.isEmptyOrNull(entry.getAuthorName())) {
                            header.append("<p id='cyvotia-header-author'>");
                            header.append(TextUtils.htmlEncode(entry.getAuthorName()));
                            header.append("</p>");
                        }
                        // The publication date is an object, so null is the only absent case
                        // checked.
                        if (entry.getPubdate() != null) {
                            header.append("<p id='cyvotia-header-date'>");
                            header.append(DateFormats.shortDateFormat.format(entry.getPubdate()));
                            header.append("</p>");
                        }

                        /* Show media buttons (audio, video, map...) */
                        if (!StringUtils.isEmptyOrNull(entry.getPlayableAudioUrl())) {

                            // Each button is a link with its own scheme; clicks on page links go
                            // to the UrlOverrideClient built below from the audio, video, map and
                            // general handlers.
                            header.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' ");
                            header.append("class='UIButton UIButton-audio'>");
                            header.append("<span>");
                            header.append(getString(R.string.button_audio));
                            header.append("</span>");
                            header.append("</a>");
                        }

                        if (!StringUtils.isEmptyOrNull(entry.getPlayableVideoUrl())) {

                            header.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' ");
                            header.append("class='UIButton UIButton-video'>");
                            header.append("<span>");
                            header.append(getString(R.string.button_video));
                            header.append("</span>");
                            header.append("</a>");
                        }

                        if (!StringUtils.isEmptyOrNull(entry.getGeoPointLat())) {

                            header.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' ");
                            header.append("class='UIButton UIButton-geo'>");
                            header.append("<span>");
                            header.append(getString(R.string.button_map));
                            header.append("</span>");
                            header.append("</a>");
                        }

                        /* Build the HTML for the entry content itself */
                        String body = entry.getContent() == null ? "" : entry.getContent().replaceAll("\n", " ");
                        // The body is reduced to plain text and linkified. Only if Linkify found a
                        // web URL or email address is body replaced with HTML regenerated from
                        // that text, which keeps the new links but not the original formatting.
                        // Otherwise the original HTML is used unchanged.
                        Spanned doc = Html.fromHtml(body);
                        SpannableString spannable = new SpannableString(doc.toString());
                        if (Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
                            body = Html.toHtml(spannable);
                        }

                        /* Create the final HTML output */
                        StringBuilder output = new StringBuilder();

                        // Load the CSS for the page
                        try {
                            // The stylesheet comes from the app's assets and goes first in the
                            // output.
                            css = this.getAssets().open("main.css");

                            String contents = StreamUtils.readToString(css, "UTF-8");
                            output.append("<style>");
                            output.append(contents);
                            output.append("</style>");

                            // The link handlers are installed inside this try, after the
                            // stylesheet is read, so an IOException leaves the page with neither
                            // the stylesheet nor this WebViewClient.
                            AudioStateListener audio = new AudioStateListener(this);
                            VideoLaunchListener video = new VideoLaunchListener(this, this, entry);
                            MapLaunchListener map = new MapLaunchListener(this, this, entry);
                            WebViewLinkListener main = new WebViewLinkListener(this);

                            UrlOverrideClient client = new UrlOverrideClient(audio, video, map, main);
                            this.webView.setWebViewClient(client);

                        }

                        catch (IOException ie) {
                            ErrorReporter.reportException(ie);
                        }
                        finally {
                            // Closing is guarded and reported separately so that a close failure
                            // does not escape the method.
                            if (css != null) {
                                try {
                                    css.close();
                                }
                                catch (IOException e) {
                                    ErrorReporter.reportException(e);
                                }
                            }
                        }

                        //----------------------------------------------
                        // Include CSS and JS snippets from Feed Config
                        //----------------------------------------------
                        AppInfo info = (AppInfo) AppManager.getInstance().getConfigService().getConfig().getModules().get(url);

                        if ( info != null) {
                            // Snippets are appended raw, after the asset stylesheet and before the
                            // header, so their CSS rules come later in the page.
                            if ( !StringUtils.isEmpty(info.getCssSnippet())) {
                                output.append(info.getCssSnippet());
                            }
                            if ( !StringUtils.isEmpty(info.getJsSnippet())) {
                                output.append(info.getJsSnippet());
                            }
                        }
                        // Final order: asset stylesheet, config snippets, header, then body.
                        output.append(header).append(body);
                        LinearLayout adLayout = ((LinearLayout) findViewById(R.id.web_ad_marker));


                        // The ad view is created and asked to load here, but WebAdListener adds it
                        // to the layout only after it has loaded.
                        if ( AppManager.getInstance().getAdManager().isAdsEnabled()) {
                            this.adView = AppManager.getInstance().getAdManager().getAdView(this, adLayout);

                            // we'll use a loadlistener to monitor ad load, if we got one, only then
                            // should
                            // we actually add the ad to the view
                            WebAdListener adLoadListener = new WebAdListener(this, adLayout);
                            AppManager.getInstance().getAdManager().showAd(this.adView, adLoadListener);
                        }
                        // Loading with the feed's base URL lets relative links and images in the
                        // content resolve against the feed's site.
                        this.webView.loadDataWithBaseURL(feed.getBaseUrl(), output.toString(), "text/html",
                                "utf-8", null);
                    }
                }
                else {
                    // No matching entry in the feed: go back to the main screen.
                    returnToMain();
                }

            }
            else
                returnToMain();

        }
        catch (Exception ex) {
            // Any failure during setup is reported and the user is sent to the main screen.
            ErrorReporter.reportException(ex);
            returnToMain();
        }
    }


    @Override
    public void onBackPressed() {

        Bundle params = getIntent().getExtras();
        // if we have a feed section name, we're coming from a specific feed section, and not
        // main activity
        String section = params.getString("section");

        if (StringUtils.isEmpty(section)) {
            returnToMain();
        }
        else {
            super.onBackPressed();
        }

    }


    /**
     * Return to the MainActivity class without an animation.
     */
    private void returnToMain() {
        // No animation is requested both on the intent and through overridePendingTransition, and
        // finish closes this screen.
        Intent main = new Intent(this, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0,0);
        startActivity(main);
        finish();

    }

    /**
     * Show the bar that displays the audio playback info.
     */
    static void showAudioBar(WebViewActivity activity) {
        // Does nothing when the bar is already shown, so repeated calls start at most one
        // animation.
        View playerBar = activity.findViewById(R.id.audio_player);
        if (!activity.audioBarVisible) {
            // Brought to the front so the bar draws over the WebView.
            playerBar.getParent().bringChildToFront(playerBar);
            playerBar.setVisibility(View.VISIBLE);

            Animation slideDown = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
            // setFillAfter keeps the bar in its slid-down position after the animation ends.
            slideDown.setFillAfter(true);
            playerBar.startAnimation(slideDown);
            activity.audioBarVisible = true;

            // Progress updates start only once the bar is visible; hideAudioBar stops them.
            activity.audioPlayer.updateProgress();
        }
    }

    /**
     * Hide the bar that displays the audio playback info.
     */
    final void hideAudioBar() {
        // Only acts while the bar is visible, which also keeps the call in onDestroy from touching
        // a null audioPlayer when there is no audio.
        if (audioBarVisible) {
            View playerBar = findViewById(R.id.audio_player);

            // create the "touchdown/liftoff" animation for the control bar
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            slideUp.setAnimationListener(new AudioBarHideAnimationListener(this, playerBar));
            // Alternation implementation to keep view invisible after
            // animation ends
            slideUp.setFillAfter(true);
            playerBar.startAnimation(slideUp);
            // The flag flips at once, before the animation ends, so bar buttons are ignored from
            // this point.
            audioBarVisible = false;

            // Progress tracking stops with the bar; showAudioBar restarts it.
            audioPlayer.stopProgressTracking();
        }
    }

    /**
     * Set up the audio player and the controls of its playback bar.
     * <p>
     * Returns true if the audio player was successfully initialized, false if there was an error
     * initializing.
     */
    private final boolean startAudioPlayer(String pageUrl) {
        boolean running = true;
        try {
            audioPlayer = new AudioServiceClient();

            View playerBar = findViewById(R.id.audio_player);

            final ImageView playToggleBtn = (ImageView) playerBar.findViewById(R.id.audiobar_play);
            final ImageView pauseBtn = (ImageView) playerBar.findViewById(R.id.audiobar_pause);
            final ImageView audClose = (ImageView) playerBar.findViewById(R.id.audiobar_close);
            final ProgressBar pBar = (ProgressBar) playerBar.findViewById(R.id.audiobar_spinner);
            seekBar = (SeekBar) playerBar.findViewById(R.id.audiobar_progress);

            // Until the player calls back, only the spinner shows; the callback passed to start
            // switches the views as playback events arrive.
            pBar.setVisibility(View.VISIBLE);
            playToggleBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);

            // Starts playback with the feed URL, entry title, page URL and audio URL. Events come
            // back through WebViewAudioPlayerCallback, which relays them with runOnUiThread or the
            // activity's handler.
            this.audioPlayer.start(this, url, entry.getTitle(), pageUrl, entry.getPlayableAudioUrl(),
                    new WebViewAudioPlayerCallback(this, pBar, playToggleBtn, pauseBtn));

            // Listeners are attached after start; each ignores input while the audio bar is
            // hidden.
            seekBar.setOnSeekBarChangeListener(new WebViewSeekBarListener(this));

            playToggleBtn.setOnClickListener(new WebViewPlayToggleListener(this));
            pauseBtn.setOnClickListener(new WebViewPauseListener(this));
            audClose.setOnClickListener(new WebViewCloseListener(this));
        }
        catch (Exception ex) {
            ErrorReporter.reportException(ex);
            running = false;
        }

        return running;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu pMenu) {
        super.onCreateOptionsMenu(pMenu);
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.entry_context_menu, pMenu);

        // Without an entry or link, the first two items of entry_context_menu are disabled by
        // position, so reordering that menu changes which items are affected.
        if (entry == null || StringUtils.isEmptyOrNull(entry.getLink())) {
            // disable the buttons
            pMenu.getItem(0).setEnabled(false);
            pMenu.getItem(1).setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for handled items; unknown IDs fall through and return false.
        boolean handled = false;

        switch (item.getItemId()) {

            case R.id.mnu_share:
                handled = true;
                // The configured host goes into the share text after the entry title and URL.
                String appUrl = AppManager.getInstance().getConfigService().getConfig().getHost();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                // Email MIME type (text/plain)
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_content, entry.getTitle(), entry.getUrl(), appUrl));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
                startActivity(Intent.createChooser(shareIntent, "Share"));

                break;
            case R.id.mnu_link:
                handled = true;
                // If no app opens the URL, an error dialog shows it and the item counts as not
                // handled.
                if (!IntentUtils.openUrl(this, entry.getUrl())) {
                    DialogUtils.showErrorDialog(this, getString(R.string.url_link_error_message)
                            + ": " + entry.getUrl());
                    handled = false;
                }

                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code closes the screen, including a cancelled one.
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the video player or the map view closes this view as well
        if (requestCode == 9000)
            finish();
    }

    @Override
    protected void onDestroy() {
        // The bar is hidden before the player is stopped, since hideAudioBar still needs
        // audioPlayer to stop progress tracking.
        hideAudioBar();

        if (this.audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }

        // The WebView is detached from its parent before destroy is called, and the field is
        // cleared so no later call reaches a destroyed view.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        if (this.adView != null) {
            if (this.adView.getParent() != null)
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            // Only WebView-based ad views need an explicit destroy.
            if (this.adView instanceof WebView) {
                ((WebView) adView).destroy();
            }
            this.adView = null;
        }

        super.onDestroy();
    }


    @Override
    protected final void onMessage(Message pMessage) {
        // Receives progress posted by WebViewAudioPlayerCallback, already scaled to the seek bar's
        // max: 10002 carries buffered progress for the secondary bar, and 10001 carries playback
        // progress.
        switch (pMessage.what) {
            case 10002:
                LogService.getLogger().debug("Buffer update " + pMessage.getData().getInt("progress"));
                // The null checks skip updates when no audio bar was set up.
                if (seekBar != null) {
                    int progress = pMessage.getData().getInt("progress");
                    seekBar.setSecondaryProgress(progress);
                }
                break;

            case 10001:
                if (seekBar != null) {
                    int progress = pMessage.getData().getInt("progress");
                    seekBar.setProgress(progress);
                }
                break;

            default:
                break;
        }
    }
}
