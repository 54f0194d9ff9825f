/*
 * Checks the helper classes around the game activity: ZCocos2dxHelper's config values, file
 * clean-up and URL opening; ProgressUtil's dialog handling; ReqTask's request result; and
 * AEECCCharge's single wait dialog and bundle helper.
 */
package org.egret.java.JYSG_HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.zm.cccharge.yisdk.AEECCCharge;
import com.zm.cccharge.yisdk.ProgressUtil;
import com.zm.cccharge.yisdk.ReqTask;
import com.zm.util.ZCocos2dxHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HelpersTest extends AppTestBase {

	@Test
	public void cocos2dxHelperReadsConfigCleansFilesAndOpensUrls() throws Exception {
		assertEquals("localpay", ZCocos2dxHelper.getPayChannel());
		assertEquals("localpay", ZCocos2dxHelper.getChannel());
		assertEquals("1001", ZCocos2dxHelper.getChannelid());
		assertEquals("3", ZCocos2dxHelper.getSdkIndex());
		assertEquals("10001", ZCocos2dxHelper.getAppid());
		assertEquals("0", ZCocos2dxHelper.getOtherChannel());

		assertEquals("2200123", ZCocos2dxHelper.MMChannel.getMMSubChannel(activity));
		// The test expects the same sub-channel with a null context as with the activity.
		assertEquals("2200123", ZCocos2dxHelper.MMChannel.getMMSubChannel(null));

		File files = activity.getFilesDir();
		new File(files, "sub").mkdirs();
		assertTrue(new File(files, "sub/b.txt").createNewFile());
		assertTrue(new File(files, "a.txt").createNewFile());
		// account.dat is the one file DeleteFolder is expected to keep.
		assertTrue(new File(files, "account.dat").createNewFile());
		// Expected to empty the files directory recursively, except account.dat, while keeping the
		// directory itself.
		ZCocos2dxHelper.DeleteFolder();
		assertTrue(files.isDirectory());
		assertTrue(new File(files, "account.dat").exists());
		assertFalse(new File(files, "a.txt").exists());
		assertFalse(new File(files, "sub").exists());

		ZCocos2dxHelper.openUrl("http://example.com/news");
		// Shows that openUrl starts a VIEW intent for the exact URL.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/news", intent.getDataString());
	}

	@Test
	public void progressUtilShowsChangesAndDismisses() {
		ProgressDialog dialog = ProgressUtil.show(activity, "title", "wait");
		assertTrue(dialog.isShowing());
		assertEquals("title", shadowOf(dialog).getTitle());
		assertEquals("wait", shadowOf(dialog).getMessage());
		// A null message leaves the earlier message in place while the title changes.
		ProgressUtil.setText(dialog, "title2", null);
		assertEquals("title2", shadowOf(dialog).getTitle());
		assertEquals("wait", shadowOf(dialog).getMessage());
		ProgressUtil.dismiss(dialog);
		assertFalse(dialog.isShowing());
		// Dismissing null must not throw.
		ProgressUtil.dismiss(null);
	}

	@Test
	public void reqTaskPostsAndHandsTheBodyToItsDelegate() throws Exception {
		final String[] got = new String[1];
		ReqTask.Delegate delegate = result -> got[0] = result;
		// StubServer answers this order request with {"code":0}, and ReqTask passes that body on
		// unchanged.
		new ReqTask(delegate, "http://127.0.0.1:8989/imorder/OrderReq").execute();
		drain();
		assertEquals("{\"code\":0}", got[0]);
		// With the server gone, the request fails and the delegate gets an empty string rather
		// than an error. server is set to null so the @After step skips it.
		server.stop();
		server = null;
		new ReqTask(delegate, "http://127.0.0.1:8989/imorder/OrderReq").execute();
		drain();
		assertEquals("", got[0]);
	}

	@Test
	public void waitDialogIsKeptUntilDismissedAndBundlesSkipNull() {
		AEECCCharge.showWaitDlg("first");
		idle();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertEquals("first", shadowOf((ProgressDialog) first).getMessage());
		// A second showWaitDlg while one dialog is showing reuses that dialog and keeps its first
		// message.
		AEECCCharge.showWaitDlg("second");
		idle();
		assertSame(first, ShadowDialog.getLatestDialog());
		assertEquals("first", shadowOf((ProgressDialog) first).getMessage());
		AEECCCharge.dismissWaitDlg();
		idle();
		assertFalse(first.isShowing());
		// Only after dismissal does a new dialog appear, carrying the new message.
		AEECCCharge.showWaitDlg("third");
		idle();
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertEquals("third", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

		Bundle bundle = AEECCCharge.obtainBundle();
		// A null value is left out of the bundle rather than stored.
		AEECCCharge.putBundleString(bundle, "skip", null);
		AEECCCharge.putBundleString(bundle, "key", "value");
		assertFalse(bundle.containsKey("skip"));
		assertEquals("value", bundle.getString("key"));
	}
}
