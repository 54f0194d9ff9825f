/*
 * Wraps a music player and an effect player for the game, preloads their sound files, and
 * registers runtime interfaces so script can drive audio by name. init must run once after the
 * engine exists, because the constructor only creates the players and stores the engine. The
 * activity also calls pauseMusic, resumeMusic, stopMusic and stopAllEffect directly from its
 * lifecycle methods, alongside the script-triggered calls.
 */
package org.egret.java.JYSG_HTML5;

import android.content.Context;

import org.egret.egretframeworknative.engine.EgretGameEngine;

public class SoundMgr {

	private static interface IRuntimeInterface {
		public void callback(String result);// 上传到native的回调
	}

	/**
	 * Owns all sound effects, which are preloaded in init and controlled through playEffect and
	 * stopAllEffect.
	 */
	private Cocos2dxSound mSound;
	/**
	 * Owns the background track, which is driven by playMusic, pauseMusic, resumeMusic and
	 * stopMusic.
	 */
	private Cocos2dxMusic mMusic;
	private EgretGameEngine mGameEngine;

	public SoundMgr(Context context, EgretGameEngine engine) {
		mSound = new Cocos2dxSound(context);
		mMusic = new Cocos2dxMusic(context);
		mGameEngine = engine;
	}

	/**
	 * Every file is handed to its player before any interface is registered, so script can only
	 * start audio after all of these preload calls have run.
	 */
	public void init() {
		mMusic.preloadBackgroundMusic("sound/bg_fight.mp3");
		mMusic.preloadBackgroundMusic("sound/bgyingxiao.mp3");
		mSound.preloadEffect("sound/baowuhecheng.mp3");
		mSound.preloadEffect("sound/close_1.mp3");
		mSound.preloadEffect("sound/duanzao.mp3");
		mSound.preloadEffect("sound/effect1.mp3");
		mSound.preloadEffect("sound/effect10.mp3");
		mSound.preloadEffect("sound/effect11.mp3");
		mSound.preloadEffect("sound/effect12.mp3");
		mSound.preloadEffect("sound/effect13.mp3");
		mSound.preloadEffect("sound/effect14.mp3");
		mSound.preloadEffect("sound/effect15.mp3");
		mSound.preloadEffect("sound/effect16.mp3");
		mSound.preloadEffect("sound/effect17.mp3");
		mSound.preloadEffect("sound/effect18.mp3");
		mSound.preloadEffect("sound/effect19.mp3");
		mSound.preloadEffect("sound/effect2.mp3");
		mSound.preloadEffect("sound/effect20.mp3");
		mSound.preloadEffect("sound/effect21.mp3");
		mSound.preloadEffect("sound/effect22.mp3");
		mSound.preloadEffect("sound/effect23.mp3");
		mSound.preloadEffect("sound/effect24.mp3");
		mSound.preloadEffect("sound/effect25.mp3");
		mSound.preloadEffect("sound/effect26.mp3");
		mSound.preloadEffect("sound/effect27.mp3");
		mSound.preloadEffect("sound/effect28.mp3");
		mSound.preloadEffect("sound/effect29.mp3");
		mSound.preloadEffect("sound/effect3.mp3");
		mSound.preloadEffect("sound/effect30.mp3");
		mSound.preloadEffect("sound/effect31.mp3");
		mSound.preloadEffect("sound/effect32.mp3");
		mSound.preloadEffect("sound/effect33.mp3");
		mSound.preloadEffect("sound/effect34.mp3");
		mSound.preloadEffect("sound/effect35.mp3");
		mSound.preloadEffect("sound/effect36.mp3");
		mSound.preloadEffect("sound/effect37.mp3");
		mSound.preloadEffect("sound/effect4.mp3");
		mSound.preloadEffect("sound/effect5.mp3");
		mSound.preloadEffect("sound/effect6.mp3");
		mSound.preloadEffect("sound/effect7.mp3");
		mSound.preloadEffect("sound/effect8.mp3");
		mSound.preloadEffect("sound/effect9.mp3");
		mSound.preloadEffect("sound/expUp.mp3");
		mSound.preloadEffect("sound/failed.mp3");
		mSound.preloadEffect("sound/levUp.mp3");
		mSound.preloadEffect("sound/strong1.mp3");
		mSound.preloadEffect("sound/uiBtnHit.mp3");
		mSound.preloadEffect("sound/wakuang1.mp3");
		mSound.preloadEffect("sound/wakuang2.mp3");
		mSound.preloadEffect("sound/zhaomu1.mp3");
		mSound.preloadEffect("sound/zhaomu2.mp3");
		mSound.preloadEffect("sound/zhengzhan.mp3");

		// The string that script sends is passed on unchanged as the music path.
		mGameEngine.setRuntimeInterface("playMusic", new IRuntimeInterface() {

			@Override
			public void callback(String result) {
				playMusic(result);
			}
		});

		// The stop, pause, resume and stopAllEffect handlers ignore result and only trigger their
		// action.
		mGameEngine.setRuntimeInterface("stopMusic", new IRuntimeInterface() {

			@Override
			public void callback(String result) {
				stopMusic();
			}
		});

		mGameEngine.setRuntimeInterface("pauseMusic", new IRuntimeInterface() {

			@Override
			public void callback(String result) {
				pauseMusic();
			}
		});

		mGameEngine.setRuntimeInterface("resumeMusic", new IRuntimeInterface() {

			@Override
			public void callback(String result) {
				resumeMusic();
			}
		});

		// The string that script sends becomes the effect path in playEffect.
		mGameEngine.setRuntimeInterface("playEffect", new IRuntimeInterface() {

			@Override
			public void callback(String result) {
				playEffect(result);
			}
		});

		mGameEngine.setRuntimeInterface("stopAllEffect",
				new IRuntimeInterface() {

					@Override
					public void callback(String result) {
						stopAllEffect();
					}
				});
	}

	public void pauseMusic() {
		mMusic.pauseBackgroundMusic();
	}

	/**
	 * Each call uses the same fixed settings, so script can choose only which file to play.
	 */
	public void playEffect(String file) {
		mSound.playEffect(file, false, 1.0f, 0.5f, 1.0f);
	}

	public void playMusic(String file) {
		mMusic.playBackgroundMusic(file, true);
	}

	public void resumeMusic() {
		mMusic.resumeBackgroundMusic();
	}

	/**
	 * Also called from the activity's onPause and onCloseGame, not only from script.
	 */
	public void stopAllEffect() {
		mSound.stopAllEffects();
	}

	public void stopMusic() {
		mMusic.stopBackgroundMusic();
	}

}
