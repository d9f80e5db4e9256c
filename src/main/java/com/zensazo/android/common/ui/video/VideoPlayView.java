/*
 * Plays one video from a Uri on this surface through a MediaPlayer and reports ready, completion
 * or error to an optional delegate. init must be called first: it registers the surface callbacks,
 * creates the player with this view as each of its listeners and starts preparing it
 * asynchronously. Playback begins in onPrepared unless onStop ran first. error releases the player
 * and sets it to null, after which the null-checked methods do nothing or return 0.
 */
package com.zensazo.android.common.ui.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zensazo.android.common.app.util.Logger;

public class VideoPlayView extends SurfaceView implements MediaPlayer.OnCompletionListener, 
			MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
			MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback{
	
	private static String TAG = "VideoPlayView";
	
	private VideoPlayViewDelegate delegate;
	
	private MediaPlayer player;
	private SurfaceHolder holder;
	private boolean completed = false;
	private boolean paused = false;
	private boolean stoped = false;
	/**
	 * Playback position in milliseconds, saved by onPause or justPause and restored by onResume.
	 */
	private int pausePosition;
	private boolean isHolderSet = false;
	
	public void init(Context context, Uri videoUri){
		
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnInfoListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);
		try {
			player.setDataSource(context, videoUri);
			player.prepareAsync();
		} catch (Exception e) {
			Logger.error(TAG, null, e);
			error();
		}
		
		stoped = false;
		isHolderSet = false;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.error(TAG, "surfaceCreated()");
		if (player != null) {
			player.setDisplay(holder);
		}
		
		isHolderSet = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// completed is shared with error(), so the delegate gets at most one of onCompletion and
		// onError.
		if (!completed) {
			completed = true;
			if(delegate != null){
				delegate.onCompletion();
			}
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		error();
		// Returning true tells MediaPlayer the error is handled, so it does not go on to call
		// onCompletion.
		return true;
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == 951) {
			error();
		}
		return false;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.error(TAG, "onPrepared()");
		
		// A prepare that finishes after onStop does not start playback.
		if (stoped) {
			return;
		}
		
		// If surfaceCreated has not run yet, the holder is attached here so the player has a
		// display when start runs.
		if (!isHolderSet) {
			player.setDisplay(holder);
			isHolderSet = true;
		}
		player.start();
		
		if(delegate != null){
			delegate.onReady();
		}
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public void setPlayerSpeed(float speedRatio){
		if(player != null){
			PlaybackParams pp = player.getPlaybackParams().setSpeed(speedRatio);
			player.setPlaybackParams(pp);
		}
	}
	
	public void setVolume(float left, float right){
		if(player != null){
			player.setVolume(left, right);
		}
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		
	}
	
	public int getDuration(){
		if(player != null){
			return player.getDuration();
		} 
		return 0;
	}
	
	public int getCurrentPosition(){
		if(player != null){
			return player.getCurrentPosition();
		} 
		return 0;
	}
	
	public MediaPlayer getPlayer(){
		return player;
	}
	
	/**
	 * completed is shared with onCompletion, so this runs at most once and the delegate hears only
	 * one outcome. It stops the player if playing, releases it and clears the reference before
	 * notifying the delegate.
	 */
	private void error() {
		if (!completed) {
			completed = true;
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
			if(delegate != null){
				delegate.onError();
			}
		}
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public boolean isCompleted() {
		return completed;
	}
	
	public VideoPlayView(Context context) {
		super(context);
	}
	
	public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onResume(){
		if (paused) {
			Logger.error(TAG, "onResume() " + paused);
			// Playback resumes 100 ms later by seeking back to the saved position and starting.
			// The null check is repeated inside the Runnable because error may release the player
			// in the meantime.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (player != null) {
						player.seekTo(pausePosition);
						player.start();
					}
				}
			}, 100);
			paused = false;
		}
	}
	
	public void onPause(){
		// Unlike justPause, this leaves alone a player that has already completed or failed.
		if (!completed && player != null && player.isPlaying()) {
			Logger.error(TAG, "onPause() " + completed);
			paused = true;
			pausePosition = player.getCurrentPosition();
			player.pause();
		}
	}
	
	public void justPause(){
		if (player != null && player.isPlaying()) {
			Logger.error(TAG, "onPause() " + completed);
			paused = true;
			pausePosition = player.getCurrentPosition();
			player.pause();
		}
	}
	
	public void onStop(){
		// stoped is set first so a later onPrepared does not start playback. reset returns the
		// player to its idle state, so it needs a new data source before it can play again.
		stoped = true;
		if (player != null) {
			player.stop();
			player.reset();
		}
	}
	
	public void setDelegate(VideoPlayViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	public interface VideoPlayViewDelegate{
		public void onCompletion();
		public void onError();
		public void onReady();
	}
	
}
