/*
 * Plays a video bundled in the app's resources with a MediaPlayer drawn on the view's surface.
 * initPlayer must run first, since it creates the player and registers the view, which has to be a
 * VideoActivity, for every player and surface callback. prepare, onStart and the lifecycle methods
 * all assume the player exists. Flags record whether the page was closed, whether playback ended
 * and whether the user paused it, and onPause and onResume use them to decide whether to restart.
 */
package com.vallenix.android.leo.presenter;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.vallenix.android.leo.activity.VideoActivity;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.mvp.BasePresenterImpl;

import java.io.File;

public class VideoPresenter extends BasePresenterImpl<VideoContract.View, VideoContract.Model> implements VideoContract.Presenter {

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;

    /**
     * Cleared by onPause, so onResume acts only after a pause.
     */
    private boolean started = false;
    private boolean closed = false;
    /**
     * Set when playback stops for good; onPause then leaves the player alone.
     */
    private boolean ended = false;
    private boolean shouldAutoPlay;
    private boolean pausedByUser = false;

    public void initPlayer() {
        started = true;
        surfaceHolder = mView.getSurfaceHolder();
        surfaceHolder.addCallback((VideoActivity)mView);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener((VideoActivity)mView);
        mediaPlayer.setOnErrorListener((VideoActivity)mView);
        mediaPlayer.setOnPreparedListener((VideoActivity)mView);
        mediaPlayer.setOnInfoListener((VideoActivity)mView);
        mediaPlayer.setOnSeekCompleteListener((VideoActivity)mView);
        mediaPlayer.setOnVideoSizeChangedListener((VideoActivity)mView);
        try {

            // Points the player at a raw resource of this package; any failure here is swallowed.
            mediaPlayer.setDataSource(mView.getContext(), Uri.parse("android.resource://" + ((VideoActivity)mView).getPackageName() + "/2131689502"));
        } catch (Exception e) {

        }

        // The autoplay choice is read once here and kept for onResume.
        shouldAutoPlay = mView.isAutoPlay();
        if(shouldAutoPlay) {
            // For autoplay, the code -1 goes through onPlaybackFailed, which marks playback ended,
            // releases the player and closes the page.
            onPlaybackFailed(-1);
        }
    }

    public void prepare() {
        // The surface is attached before the asynchronous prepare; errors are ignored, and
        // completion is reported to the activity's prepared listener.
        mediaPlayer.setDisplay(surfaceHolder);
        try {

            mediaPlayer.prepareAsync();
        } catch (Throwable t) {

        }
    }

    public void onClose() {
        closed = true;
        releaseAndClose(false);
    }

    public void onPause() {
        try {

            // Only a video still playing is paused and flagged as paused by the user.
            if (!ended && mediaPlayer.isPlaying()) {
                pausedByUser = true;
                mediaPlayer.pause();
            }
        } catch (Throwable t) {

        }
        started = false;
    }

    public void onResume() {
        if(!started) {
            // Restarts only after a user pause or when autoplay is off; a closed page ends
            // playback instead of restarting it.
            if (pausedByUser || !shouldAutoPlay) {
                if(closed) {
                    onPlaybackFailed(-1);
                    return;
                }
                // Resumes at the player's current position.
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                mediaPlayer.start();
                pausedByUser = false;
            }
        }
    }

    public void onStart() {
        mediaPlayer.start();
        markPlayed();
    }

    public void onPlayerInfo(int what) {
        if (what == 951) {
            onPlaybackFailed(what);
        }
    }

    public void markPlayed() {
        // Creates an empty tmp file in the app's files directory if it is absent, ignoring errors,
        // then sets the foreground flag in PrefStore.
        File tmp = new File(mView.getContext().getFilesDir(), "tmp");
        if (!tmp.exists()) {
            try {
                tmp.createNewFile();
            } catch (Exception ignore) {
            }
        }
        PrefStore.getInstance().onAppForeground(true);
    }


    private void releaseAndClose(boolean close) {
        // Does nothing unless close is true; with true it releases the player and asks the view to
        // close the page.
        if (close) {
            release();
            mView.closePage();
        }
    }

    public void release() {
        try {
            // Pauses before releasing; any exception, for example from a player already released,
            // is swallowed.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
        } catch (Throwable t) {

        }
    }

    public void onPlaybackFailed(int what) {
        // Only the codes 951 and -1 end playback; all others are ignored.
        if (what == 951 || what == -1) {
            ended = true;
            releaseAndClose(true);
        }
    }
}
