/*
 * Plays short sound effects through one SoundPool with at most five simultaneous streams.
 * preloadEffect loads each path once and caches its sound ID. playEffect plays from that cache and
 * records every stream ID, so stopAllEffects can stop them all together.
 */
package org.egret.java.JYSG_HTML5;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sound effects on one SoundPool. A path that starts with / is a file, any other an asset. A sound
 * that cannot be loaded is logged and does not play.
 */
public class Cocos2dxSound {
	private static final String TAG = "Cocos2dxSound";
	/**
	 * Marks a failed load. playEffect then plays nothing and returns 0.
	 */
	private static final int INVALID_SOUND_ID = 0;
	private static final int MAX_STREAMS = 5;

	private final Context mContext;
	private final SoundPool mSoundPool;
	private final HashMap<String, Integer> mPathSoundIDMap = new HashMap<String, Integer>();
	private final ArrayList<Integer> mStreamIDs = new ArrayList<Integer>();

	public Cocos2dxSound(Context context) {
		mContext = context;
		mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
	}

	public int preloadEffect(String path) {
		Integer soundID = mPathSoundIDMap.get(path);
		if (soundID == null) {
			soundID = createSoundIDFromPath(path);
			// Failed loads are not cached, so a later call retries the path.
			if (soundID != INVALID_SOUND_ID) {
				mPathSoundIDMap.put(path, soundID);
			}
		}
		return soundID;
	}

	public int playEffect(String path, boolean isLoop, float pitch, float pan, float gain) {
		int soundID = preloadEffect(path);
		if (soundID == INVALID_SOUND_ID) {
			return 0;
		}
		// Pan runs from -1 to 1 and lowers the opposite side. With gain 1, pan 0.5 gives left 0.5
		// and right 1, and pan -0.25 gives left 1 and right 0.75.
		float left = gain * (pan > 0 ? 1 - pan : 1);
		float right = gain * (pan < 0 ? 1 + pan : 1);
		// Clamped to SoundPool's rate range of 0.5 to 2.0: pitch 3 plays at 2.0, and pitch 0.2
		// plays at 0.5.
		float rate = Math.max(0.5f, Math.min(2.0f, pitch));
		// Loop -1 repeats until stopped and 0 plays once. Every effect gets priority 1.
		int streamID = mSoundPool.play(soundID, left, right, 1, isLoop ? -1 : 0, rate);
		// A zero stream ID means nothing played, so it is not recorded.
		if (streamID != 0) {
			mStreamIDs.add(streamID);
		}
		return streamID;
	}

	public void stopAllEffects() {
		for (Integer streamID : mStreamIDs) {
			mSoundPool.stop(streamID);
		}
		mStreamIDs.clear();
	}

	private int createSoundIDFromPath(String path) {
		try {
			if (path.startsWith("/")) {
				// Checked first, so a missing file is logged and gives INVALID_SOUND_ID, the same
				// as a missing asset.
				if (!new File(path).isFile()) {
					throw new IOException("no such file");
				}
				return mSoundPool.load(path, 1);
			}
			AssetFileDescriptor afd = mContext.getAssets().openFd(path);
			try {
				return mSoundPool.load(afd, 1);
			} finally {
				afd.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "can not load " + path + ": " + e);
			return INVALID_SOUND_ID;
		}
	}
}
