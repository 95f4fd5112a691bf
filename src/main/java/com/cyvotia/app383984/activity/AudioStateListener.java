/*
 * Handles a URL by starting or restarting audio for the activity's current entry; the URL itself
 * is not read. It shows the audio bar and compares the player's current URL with the entry's
 * playable URL. If a different track is playing, it releases the player. Unless the same track is
 * already playing, it puts the bar into a loading state and calls prepare.
 */
package com.cyvotia.app383984.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.web.UrlHandler;

final class AudioStateListener implements UrlHandler {

    private WebViewActivity activity;

    AudioStateListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleUrl(String url) {
        WebViewActivity.showAudioBar(activity);
        boolean isPlaying = activity.audioPlayer.isPlaying();
        String mediaUrl = activity.audioPlayer.getCurrentUrl();
        // A null current URL counts as different, so a player with no URL always goes through
        // prepare.
        boolean diffUrl = (mediaUrl == null || !activity.entry.getPlayableAudioUrl().equals(mediaUrl));
        if (diffUrl && isPlaying) {
            activity.audioPlayer.releasePlayer(); // stop playback
        }
        if (!isPlaying || diffUrl) {
            View audioBar = activity.findViewById(R.id.audio_player);
            ImageView playButton = (ImageView) audioBar.findViewById(R.id.audiobar_play),
                    pauseButton = (ImageView) audioBar.findViewById(R.id.audiobar_pause);
            ProgressBar progressBar = (ProgressBar) audioBar.findViewById(R.id.audiobar_spinner);
            progressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            activity.seekBar.setProgress(0);
            activity.seekBar.setSecondaryProgress(0);
            activity.audioPlayer.prepare();
        }
    }
}
