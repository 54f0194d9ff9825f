/*
 * Tracks the app's live activities in one process-wide instance, so restartApp can finish them all
 * and relaunch the package's launch activity as a fresh task. getInstance must first be called
 * with a non-null Context, because restartApp reads the stored context.
 */
package com.zm.cccharge.ccuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, so that restartApp can finish them and start the app's launch
 * activity again.
 */
public class ZMPayUserHelper {

	private static ZMPayUserHelper mInst = null;
	private Context mCtx;
	private final List<Activity> mActivities = new ArrayList<Activity>();

	/**
	 * Stores the application context, not ctx itself, so the stored context outlives any one
	 * activity. A null ctx keeps the context stored before.
	 */
	public static synchronized ZMPayUserHelper getInstance(Context ctx) {
		if (mInst == null) {
			mInst = new ZMPayUserHelper();
		}
		if (ctx != null) {
			mInst.mCtx = ctx.getApplicationContext();
		}
		return mInst;
	}

	public void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	public static void restartApp() {
		ZMPayUserHelper helper = getInstance(null);
		// Iterates a copy, so a removeActivity reached from finish cannot change the list during
		// the loop.
		for (Activity activity : new ArrayList<Activity>(helper.mActivities)) {
			activity.finish();
		}
		helper.mActivities.clear();
		Context ctx = helper.mCtx;
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK drops
		// whatever remains of the old task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);
	}
}
