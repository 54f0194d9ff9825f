/*
 * Checks the screen and engine set-up right after start. The activity layout holds three children
 * with the game view first; the engine shows GameLoadingView while loading and is running. Its
 * options point at files/egret, with a local game id and an empty update URL, and every script
 * name the other tests use is registered.
 */
package org.egret.java.JYSG_HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsGameAndSplashesWithOptionsAndScriptNames() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		assertEquals(3, layout.getChildCount());
		assertSame(engine.game_engine_get_view(), layout.getChildAt(0));
		assertTrue(engine.getLoadingView() instanceof GameLoadingView);
		assertEquals("running", engine.getState());

		HashMap<String, Object> options = engine.getOptions();
		assertEquals(new File(activity.getFilesDir(), "egret").getAbsolutePath(), options.get("egret.runtime.egretRoot"));
		assertEquals("local", options.get("egret.runtime.gameId"));
		String loaderUrl = (String) options.get("egret.runtime.loaderUrl");
		assertTrue(loaderUrl.startsWith("https://game-host.example/") && loaderUrl.endsWith("/loader.csp"));
		assertEquals("", options.get("egret.runtime.updateUrl"));

		// A name missing here would make script throw in the other tests.
		assertTrue(engine.getRuntimeInterfaceNames().containsAll(Arrays.asList("Login", "LogOut", "sendPayReq",
				"sendRoleData", "levelup", "createrole", "enterServer", "startready", "sendchannelid", "playMusic",
				"stopMusic", "pauseMusic", "resumeMusic", "playEffect", "stopAllEffect")));
	}
}
