// Stand-in for the Egret runtime engine (the host that runs the HTML5 game). It is not the engine:
// it keeps the options, the loading view, a plain game view and its pause/resume/stop state,
// holds the callbacks the native side registers, records what the native side sends to the script
// side, and lets a caller play the script side with invokeRuntimeInterface.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EgretGameEngine {
	private HashMap<String, Object> mOptions;
	private View mLoadingView;
	private View mGameView;
	private String mState = "created";
	private final LinkedHashMap<String, Object> mInterfaces = new LinkedHashMap<String, Object>();
	private final List<String[]> mSent = new ArrayList<String[]>();

	public void game_engine_set_options(HashMap<String, Object> options) {
		mOptions = options;
	}

	public void game_engine_set_loading_view(View view) {
		mLoadingView = view;
	}

	public void game_engine_init(Context context) {
		mGameView = new View(context);
		mGameView.setBackgroundColor(Color.BLACK);
		mState = "running";
	}

	public View game_engine_get_view() {
		return mGameView;
	}

	public void game_engine_onPause() {
		mState = "paused";
	}

	public void game_engine_onResume() {
		mState = "running";
	}

	public void game_engine_onStop() {
		mState = "stopped";
	}

	/** callback: any object with a method callback(String). */
	public void setRuntimeInterface(String name, Object callback) {
		mInterfaces.put(name, callback);
	}

	public void callEgretInterface(String name, String message) {
		mSent.add(new String[] { name, message });
	}

	/** The script side calls the native callback registered under name; false when none is. */
	public boolean invokeRuntimeInterface(String name, String message) {
		Object callback = mInterfaces.get(name);
		if (callback == null) {
			return false;
		}
		try {
			Method method = callback.getClass().getMethod("callback", String.class);
			method.setAccessible(true);
			method.invoke(callback, message);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(name, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
		return true;
	}

	public HashMap<String, Object> getOptions() {
		return mOptions;
	}

	public View getLoadingView() {
		return mLoadingView;
	}

	public String getState() {
		return mState;
	}

	public List<String> getRuntimeInterfaceNames() {
		return new ArrayList<String>(mInterfaces.keySet());
	}

	/** What callEgretInterface sent, in order: {name, message}. */
	public List<String[]> getSent() {
		return mSent;
	}
}
