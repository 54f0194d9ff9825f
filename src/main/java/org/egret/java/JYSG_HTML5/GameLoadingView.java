/*
 * A FrameLayout that holds only an indeterminate ProgressBar, centred at its natural size. The
 * engine shows it as the loading screen while the game starts.
 */
package org.egret.java.JYSG_HTML5;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The view the engine shows while the game loads: a spinning progress bar in the middle.
 */
public class GameLoadingView extends FrameLayout {

	public GameLoadingView(Context context) {
		super(context);
		ProgressBar progressBar = new ProgressBar(context);
		addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
