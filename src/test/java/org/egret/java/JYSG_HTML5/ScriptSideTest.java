/*
 * Exercises the script calls and activity events that involve neither login nor payment. These are
 * music and effects through the sound manager, the logo and notice splashes, the channel id, the
 * logout and back-key dialogs, the double-press close, and the forwarding of lifecycle events to
 * the engine and SDK. A custom SoundPool shadow is installed through @Config, so that effect stops
 * can be counted.
 */
package org.egret.java.JYSG_HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.zm.cccharge.ccuser.ZMPayUserHelper;
import com.zm.cccharge.yisdk.AEECCCharge;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = ScriptSideTest.StopRecordingSoundPool.class)
public class ScriptSideTest extends AppTestBase {

	/** SoundPool.stop is native: this records the streams it stops. */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static, so it outlives a single test. The test clears it just before the call it
		 * measures.
		 */
		static final List<Integer> stopped = new ArrayList<Integer>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	/**
	 * Writes three bytes under files/egret and returns the absolute path. That path starts with /,
	 * so the players open it as a file, not as an asset.
	 */
	private String soundFile(String name) throws Exception {
		File file = new File(activity.getFilesDir(), "egret/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file.getAbsolutePath();
	}

	@Test
	public void musicAndEffectsFollowTheScriptAndTheActivity() throws Exception {
		// Gives every source a 100 ms duration and no preparation delay, so ShadowMediaPlayer can
		// prepare these three bytes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Object sound = field(activity, "msoundmgr");
		script("playMusic", soundFile("bg.mp3"));
		// The player is reached through the private fields msoundmgr, mMusic and
		// mBackgroundMediaPlayer, so renaming any of them breaks this test.
		MediaPlayer player = (MediaPlayer) field(field(sound, "mMusic"), "mBackgroundMediaPlayer");
		assertTrue(player.isPlaying());
		// playMusic passes only a path, and the player is expected to loop.
		assertTrue(player.isLooping());
		script("pauseMusic", "");
		assertEquals(State.PAUSED, shadowOf(player).getState());
		script("resumeMusic", "");
		assertEquals(State.STARTED, shadowOf(player).getState());
		// Pausing and resuming the activity must pause and restart the music too.
		controller.pause();
		assertEquals(State.PAUSED, shadowOf(player).getState());
		controller.resume();
		assertEquals(State.STARTED, shadowOf(player).getState());
		script("stopMusic", "");
		// END shows that stopMusic released the player rather than just stopping it.
		assertEquals(State.END, shadowOf(player).getState());

		String effect = soundFile("hit.mp3");
		script("playEffect", effect);
		SoundPool pool = (SoundPool) field(field(sound, "mSound"), "mSoundPool");
		// wasPathPlayed shows the effect was loaded from the file path and played.
		assertTrue(shadowOf(pool).wasPathPlayed(effect));
		StopRecordingSoundPool.stopped.clear();
		script("stopAllEffect", "");
		// stopAllEffect stops exactly the one stream just played.
		assertEquals(1, StopRecordingSoundPool.stopped.size());
	}

	@Test
	public void startreadyBeforeFourSecondsRemovesBothSplashes() throws Exception {
		// Called before the 4 s logo time, startready removes both splash views at once.
		script("startready", "");
		assertNull(((View) field(activity, "logoSplash")).getParent());
		assertNull(((View) field(activity, "noticeSplash")).getParent());
	}

	@Test
	public void logoGoesAfterFourSecondsAndNoticeStaysUntilStartready() throws Exception {
		// A real sleep, because the logo timer needs wall-clock time; idleFor then runs the
		// removal that is now due.
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		View notice = (View) field(activity, "noticeSplash");
		assertNull(((View) field(activity, "logoSplash")).getParent());
		// The notice stays a child of the activity's layout until startready.
		assertSame(field(activity, "layout"), notice.getParent());
		script("startready", "");
		assertNull(notice.getParent());
	}

	@Test
	public void channelIdIsThePayChannel() {
		script("sendchannelid", "");
		// The answer comes back under getchannelid and carries the pay channel, localpay.
		assertEquals("localpay", sent("getchannelid"));
	}

	@Test
	public void logoutConfirmedStoresTheExitMessage() throws Exception {
		script("LogOut", "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// mCommMsg is a private static field, so it is read through the class.
		Message msg = (Message) field(AEECCCharge.class, "mCommMsg");
		assertEquals("exit", msg.obj);
		// The confirmed logout stores an exit message of LOGOUT type.
		assertEquals(AEECCCharge.COMM_MSG_TYPE_LOGOUT, msg.arg1);
	}

	@Test
	public void backAsksThenEndsTheProcess() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出游戏?", shadowOf(dialog).getTitle());
		// Nothing is killed until the dialog is confirmed.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void closeGameTwiceWithinTwoSecondsCloses() throws Exception {
		activity.onCloseGame();
		assertEquals("再按一次退出游戏!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A real 200 ms gap, well inside the two-second window for the second press.
		Thread.sleep(200);
		activity.onCloseGame();
		// The second press stops the engine and finishes the activity.
		assertEquals("stopped", engine.getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesEngineAndSdk() {
		controller.pause();
		// Pause and resume reach both the engine state and the SDK's lifecycle hooks.
		assertEquals("paused", engine.getState());
		assertEquals("onPause", SFOnlineHelper.getLifecycle());
		controller.stop();
		assertEquals("onStop", SFOnlineHelper.getLifecycle());
		controller.restart();
		assertEquals("onRestart", SFOnlineHelper.getLifecycle());
		controller.resume();
		assertEquals("onResume", SFOnlineHelper.getLifecycle());
		assertEquals("running", engine.getState());
		controller.pause().stop().destroy();
		assertEquals("onDestroy", SFOnlineHelper.getLifecycle());
		// After destroy, restartApp must not finish this activity again, so isFinishing stays
		// false.
		ZMPayUserHelper.restartApp();
		assertFalse(activity.isFinishing());
	}
}
