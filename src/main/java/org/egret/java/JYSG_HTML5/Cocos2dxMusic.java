/*
 * Plays one background track at a time through a single MediaPlayer, which is replaced whenever a
 * different path is asked for. mCurrentPath records which source the player holds. mPaused records
 * that pauseBackgroundMusic, not the end of the track, stopped playback, so resume only restarts a
 * paused track. stopBackgroundMusic releases the player and clears both fields.
 */
package org.egret.java.JYSG_HTML5;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;

/**
 * Background music on one MediaPlayer. A path that starts with / is a file, any other an asset. A
 * file that cannot be opened is logged and leaves no music.
 */
public class Cocos2dxMusic {
	private static final String TAG = "Cocos2dxMusic";

	private final Context mContext;
	private MediaPlayer mBackgroundMediaPlayer;
	private String mCurrentPath;
	private boolean mPaused;

	public Cocos2dxMusic(Context context) {
		mContext = context;
	}

	public void preloadBackgroundMusic(String path) {
		// The same path keeps the prepared player, and a different one first releases the old
		// player. A failed load leaves mCurrentPath null, so the next call with that path tries
		// again.
		if (mCurrentPath == null || !mCurrentPath.equals(path)) {
			stopBackgroundMusic();
			mBackgroundMediaPlayer = createMediaPlayer(path);
			if (mBackgroundMediaPlayer != null) {
				mCurrentPath = path;
			}
		}
	}

	public void playBackgroundMusic(String path, boolean isLoop) {
		preloadBackgroundMusic(path);
		if (mBackgroundMediaPlayer == null) {
			return;
		}
		mBackgroundMediaPlayer.setLooping(isLoop);
		// Rewinds even when the path was already loaded, so playing the current track starts it
		// over.
		mBackgroundMediaPlayer.seekTo(0);
		mBackgroundMediaPlayer.start();
		mPaused = false;
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		// A track that stopped on its own is not resumed, since only pauseBackgroundMusic sets
		// mPaused.
		if (mBackgroundMediaPlayer != null && mPaused) {
			mBackgroundMediaPlayer.start();
			mPaused = false;
		}
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
		mCurrentPath = null;
		mPaused = false;
	}

	private MediaPlayer createMediaPlayer(String path) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			if (path.startsWith("/")) {
				FileInputStream fis = new FileInputStream(path);
				try {
					// The descriptor may be closed once setDataSource returns, so the finally
					// closes the stream whether or not the call succeeds.
					mediaPlayer.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
			} else {
				AssetFileDescriptor afd = mContext.getAssets().openFd(path);
				try {
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
			}
			// prepare is synchronous, so the returned player can start at once.
			mediaPlayer.prepare();
			return mediaPlayer;
		} catch (Exception e) {
			Log.e(TAG, "can not play " + path + ": " + e);
			// Releases the half-set-up player, so its native resources are freed on any failure.
			mediaPlayer.release();
			return null;
		}
	}
}
