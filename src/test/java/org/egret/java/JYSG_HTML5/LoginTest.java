/*
 * Drives the Login script call against the SDK and StubServer's account check. A success reports
 * the user to the script side and failures show toasts. A switch to a different user, or an SDK
 * logout the game did not ask for, asks for a restart of the app.
 */
package org.egret.java.JYSG_HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.zm.cccharge.yisdk.AEECCCharge;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
	private static final String RESTART = "检测到账户发生变化必须重新启动游戏！";

	/**
	 * A null userId clears the account, so the SDK answers onLoginFailed. drain lets both the SDK
	 * answer and the account check run.
	 */
	private void login(String userId, String token) throws Exception {
		SFOnlineHelper.setAccount(userId == null ? null : new SFOnlineUser("{app-0001}", "{sdk-0001}", userId, token));
		script("Login", "");
		drain();
	}

	@Test
	public void loginSendsTheUserToTheScriptAndChecksTheAccount() throws Exception {
		login("player1", "token 1");
		// The user id, then the values HelpersTest reads as channel id and app id, then 1.
		assertEquals("player1,1001,10001,1", sent("LoginSucc"));
		// The ids lose their braces and hyphen ({app-0001} becomes app0001), and the token is
		// URL-encoded, with its space becoming +.
		assertEquals("app=app0001&sdk=sdk0001&uin=player1&sess=token+1", server.getLastAccountQuery());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondLoginBeforeTheCheckAnswersIsCheckedWithoutACrash() throws Exception {
		SFOnlineHelper.setAccount(new SFOnlineUser("{app-0001}", "{sdk-0001}", "player1", "token1"));
		// Two calls with no idling between them, so the second login starts before the first check
		// answers. The result expected is the same as for a single login.
		engine.invokeRuntimeInterface("Login", "");
		engine.invokeRuntimeInterface("Login", "");
		drain();
		assertEquals("player1,1001,10001,1", sent("LoginSucc"));
		assertEquals("app=app0001&sdk=sdk0001&uin=player1&sess=token1", server.getLastAccountQuery());
	}

	@Test
	public void failedCheckOrLoginShowsAToast() throws Exception {
		login("player1", "");
		assertEquals("账户登陆失败", ShadowToast.getTextOfLatestToast());

		server.stop();
		server = null;
		// With the server stopped, the account check gets no answer, which gives a different
		// toast.
		login("player1", "token1");
		assertEquals("获取用户账户失败，请退出重试", ShadowToast.getTextOfLatestToast());

		// Reset so the next assertion cannot pass on an earlier toast.
		ShadowToast.reset();
		login(null, null);
		assertEquals("账户登陆失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anotherUserMustRestartTheApp() throws Exception {
		login("player1", "token1");
		// A second, different user in the same run brings up the restart dialog.
		login("player2", "token2");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RESTART, shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		// The relaunch is looked up on the application, not on the activity.
		Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(JYSG_HTML5.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void onlyALogoutTheGameDidNotAskForAsksForRestart() throws Exception {
		login("player1", "token1");
		// A logout the game asked for through changeAccount must not show the dialog.
		AEECCCharge.changeAccount();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		SFOnlineHelper.sdkLogout();
		idle();
		assertEquals(RESTART, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
