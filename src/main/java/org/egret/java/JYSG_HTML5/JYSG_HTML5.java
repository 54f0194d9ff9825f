/*
 * Hosts the Egret game engine in a full-screen activity, with a logo and a notice image laid over
 * the game view while it starts up. onCreate fills the engine options from fields, registers
 * native callbacks that script can call ("startready", "sendchannelid"), initialises the engine,
 * and then builds the layout. The logo comes off after at least SHOW_TIME_MIN ms through a polling
 * Runnable, unless "startready" removes it first. Lifecycle and back-key events are passed on to
 * the engine, SoundMgr and AEECCCharge.
 */
package org.egret.java.JYSG_HTML5;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.zm.cccharge.ccuser.ZMPayUserHelper;
import com.zm.cccharge.yisdk.AEECCCharge;
import com.zm.cccharge.yisdk.Charge1Sdk;
import com.zm.util.ZCocos2dxHelper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;

public class JYSG_HTML5 extends Activity {
	private static class LoaderUrl {
		/**
		 * Used as loaderUrl when setLoaderUrl receives OFFICIAL_SELF_UPDATE, which is what
		 * onCreate passes.
		 */
		private static final String OFFICIAL_SELF_UPDATE_URL = "https://game-host.example/sanguoH5/loader.csp";
	}

	/**
	 * Selectors for setLoaderUrl; any other int falls to its default branch.
	 */
	private static class LoadType {
		private static final int OFFICIAL_SELF_UPDATE = 1;
		private static final int TEST_ZM_VER = 2;
	}

	/**
	 * Anonymous instances are handed to setRuntimeInterface; result carries the string that game
	 * script sends to native.
	 */
	private interface IRuntimeInterface {
		public void callback(String result);// 上传到native的回调
	}

	private static final String EGRET_ROOT = "egret";// 项目根目录,默认不需要修改
	/**
	 * In setLoaderUrl's default branch this file name itself becomes loaderUrl.
	 */
	private static final String EGRET_PUBLISH_ZIP = "game_code_1.1.60.1012.zip";// 发布资源包默认不需要修改
	private EgretGameEngine gameEngine;
	private String egretRoot;
	private String gameId;
	private String loaderUrl;
	private String updateUrl;
	private SoundMgr msoundmgr;
	private ImageView logoSplash;
	private ImageView noticeSplash;

	private Context cxt;
	protected static final String TAG = "JYSG_HTML5";
	private Charge1Sdk charge1sdk;
	private boolean bUsingPlugin = false;
	/**
	 * Time in ms of the last "press again" prompt, which onCloseGameCheck measures against.
	 */
	private long lasttime;
	private int touchnum = 0;
	private FrameLayout layout;
	int SHOW_TIME_MIN = 4000; // 最少显示4s
	/**
	 * Stays 0 until onCreate stamps it just before building the splash layout; both splash timers
	 * measure from it.
	 */
	private long splashStartTime = 0;
	private Handler mSplashHandler = new Handler();
	String channelid = "";

	/**
	 * Pushes the pay channel to script through the "getchannelid" interface; it only runs when
	 * script invokes "sendchannelid".
	 */
	private void getChannelid() {
		gameEngine.callEgretInterface("getchannelid",
				ZCocos2dxHelper.getPayChannel());
	}

	/**
	 * Reads the fields as they stand, so egretRoot, gameId and setLoaderUrl must already have run,
	 * as they do in onCreate.
	 */
	private HashMap<String, Object> getGameOptions() {
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put("egret.runtime.egretRoot", egretRoot);
		options.put("egret.runtime.gameId", gameId);
		options.put("egret.runtime.loaderUrl", loaderUrl);
		options.put("egret.runtime.updateUrl", updateUrl);

		// Only when bUsingPlugin is true do the GL view flag and the plugin JSON go in; otherwise
		// the map holds just the four runtime keys.
		if (bUsingPlugin) {
			// 配置插件示例
			options.put("egret.runtime.gl2jniview", "true");
			String pluginConf = "{'plugins':[{'name':'androidca','class':'org.egret.egretframeworknative.CameraAudio','types':'jar,so'}]}";
			options.put("egret.runtime.pluginconfiguration", pluginConf);
		}

		return options;
	}

	private final Runnable removeLogoRunnable = new Runnable() {
		@Override
		public void run() {
			// Re-posts itself every 10 ms until 4000 ms have passed. For example, at 3995 ms it
			// waits again, and at 4005 ms it removes the logo.
			if (System.currentTimeMillis() - splashStartTime >= SHOW_TIME_MIN) {
				secSplashShow();
				mSplashHandler.removeCallbacks(this);
			} else {
				mSplashHandler.postDelayed(this, 10);
			}
		}
	};

	/**
	 * Closes only on a second call that falls inside the window onCloseGameCheck accepts;
	 * otherwise it shows the prompt and restarts the window.
	 */
	public void onCloseGame() {
		if (onCloseGameCheck()) {
			gameEngine.game_engine_onStop();
			msoundmgr.stopAllEffect();
			msoundmgr.stopMusic();
			this.finish();
		} else {
			touchnum = 0;
			Toast.makeText(this, "再按一次退出游戏!", Toast.LENGTH_SHORT).show();
			lasttime = (new Date()).getTime();
			touchnum++;
		}
	}

	public boolean onCloseGameCheck() {
		boolean bclosegame = false;
		long currenttime = (new Date()).getTime();
		// Both bounds are exclusive. With lasttime = 0, a call at 1500 ms closes, while calls at
		// 80 ms or 2000 ms do not.
		if ((currenttime - lasttime < 2000) && (currenttime - lasttime > 100))
			bclosegame = true;
		return bclosegame;
	}

	/**
	 * Sends a fixed success message to script's "DoPayCallBack" handler.
	 */
	private void payMentToEgret() {
		gameEngine.callEgretInterface("DoPayCallBack", "支付成功！");
	}

	private void secSplashShow() {
		layout.removeView(logoSplash);
	}

	private void sendchannelid() {
		gameEngine.setRuntimeInterface("sendchannelid",
				new IRuntimeInterface() {

					@Override
					public void callback(String result) {
						getChannelid();
					}
				});
	}

	private void setInterfaces() {
		gameEngine.setRuntimeInterface("startready", new IRuntimeInterface() {

			@Override
			public void callback(String result) {
				// If script is ready before 4000 ms, the logo goes at once and the pending poll is
				// cancelled. After that point the Runnable has already removed it.
				if (System.currentTimeMillis() - splashStartTime < SHOW_TIME_MIN) {
					secSplashShow();
					mSplashHandler.removeCallbacks(removeLogoRunnable);
				}
				if (null != layout) {
					// The notice is removed on every "startready", whatever the elapsed time.
					layout.removeView(noticeSplash);
				}

			}
		});
	}

	// type 1使用官方版本地址,2不使用地址,其他使用本地发布包
	private void setLoaderUrl(int type) {

		switch (type) {
		case LoadType.OFFICIAL_SELF_UPDATE:
			loaderUrl = LoaderUrl.OFFICIAL_SELF_UPDATE_URL;
			updateUrl = "";
			break;
		case LoadType.TEST_ZM_VER:
			loaderUrl = "";
			updateUrl = "";
			break;
		default:
			loaderUrl = EGRET_PUBLISH_ZIP;
			updateUrl = "";
			break;
		}
	}

	/** Called when the activity is first created. */
	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,// 全屏
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		cxt = this;

		// 初始化options
		egretRoot = new File(getFilesDir(), EGRET_ROOT).getAbsolutePath();
		gameId = "local";
		// Type 1 gives a remote loaderUrl and an empty updateUrl; getGameOptions copies both into
		// the options.
		setLoaderUrl(LoadType.OFFICIAL_SELF_UPDATE);

		gameEngine = new EgretGameEngine();

		HashMap<String, Object> options = getGameOptions();
		// Options, the loading view and every runtime interface are set before game_engine_init,
		// so script can reach them once it runs.
		gameEngine.game_engine_set_options(options);

		gameEngine.game_engine_set_loading_view(new GameLoadingView(this));
		setInterfaces();
		sendchannelid();
		gameEngine.game_engine_init(this);

		View gameView = gameEngine.game_engine_get_view();

		// Built after init, because SoundMgr.init registers its own runtime interfaces on the same
		// engine.
		msoundmgr = new SoundMgr(this, gameEngine);
		msoundmgr.init();

		// 以下启动画面相关代码
		splashStartTime = System.currentTimeMillis();

		layout = new FrameLayout(this);
		FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams splashParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		logoSplash = new ImageView(this);
		logoSplash.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		logoSplash.setBackgroundResource(R.drawable.start_zmlogo);

		noticeSplash = new ImageView(this);
		noticeSplash.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		noticeSplash.setBackgroundResource(R.drawable.notice);

		// Later children draw on top, so the logo sits above the notice, which sits above the game
		// view.
		layout.addView(gameView);
		layout.addView(noticeSplash, splashParams);
		layout.addView(logoSplash, splashParams);

		setContentView(layout, fullScreenParams);
		// 以上启动画面相关代码
		
		mSplashHandler.postDelayed(removeLogoRunnable, 10);
		ZCocos2dxHelper.saveContext(this);
		AEECCCharge.chargeInit(this, gameEngine);
		// 添加activity
		ZMPayUserHelper.getInstance(cxt).addActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AEECCCharge.onDestroy();
		// 移除activity
		ZMPayUserHelper.getInstance(cxt).removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes Back, so the activity is not finished by default; exit is
			// left to AEECCCharge.exit().
			AEECCCharge.exit();
			ret = true;
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
		gameEngine.game_engine_onPause();
		// Effects are stopped rather than paused, so onResume brings back only the music.
		msoundmgr.stopAllEffect();
		msoundmgr.pauseMusic();
		AEECCCharge.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		AEECCCharge.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		gameEngine.game_engine_onResume();
		msoundmgr.resumeMusic();
		AEECCCharge.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		AEECCCharge.onStop();
	}
}
