/*
 * Static helpers that create, update and dismiss a ProgressDialog. They catch the exceptions
 * dialog calls can throw, so callers get null or a no-op instead of a crash. Every show variant
 * makes the dialog non-cancelable, and the setText variants skip any null argument.
 */
package com.zm.cccharge.yisdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	/**
	 * 隐藏进度框
	 * 
	 * @param progress
	 */
	public static void dismiss(ProgressDialog progress) {
		// Dialogs that are already hidden or have no window are left alone; any exception dismiss
		// still throws is only printed.
		if (progress == null || !progress.isShowing()
				|| progress.getWindow() == null) {
			return;
		} else {
			try {
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置提示内容
	 * 
	 * @param title
	 *            当前标题，如果该文字为空置和void时，则不做处理
	 * @param content
	 *            当前内容，如果该文字为空置和void时，则不做处理
	 */
	public static void setText(ProgressDialog progress, String title,
			String content) {
		if (progress == null) {
			return;
		}
		// Only null is skipped; an empty string still replaces the title or message.
		if (title != null) {
			progress.setTitle(title);
		}
		if (content != null) {
			progress.setMessage(content);
		}
	}

	/**
	 * 设置提示内容
	 * 
	 * @param title
	 *            当前标题，如果该文字为空置和void时，则不做处理
	 * @param content
	 *            当前内容，如果该文字为空置和void时，则不做处理
	 * @param onCancelListener
	 * */
	public static void setText(ProgressDialog progress, String title,
			String content, DialogInterface.OnCancelListener onCancelListener) {
		if (progress == null) {
			return;
		}
		// A null listener keeps whatever cancel listener the dialog already had.
		if (onCancelListener != null) {
			progress.setOnCancelListener(onCancelListener);
		}
		if (title != null) {
			progress.setTitle(title);
		}
		if (content != null) {
			progress.setMessage(content);
		}
	}

	/**
	 * 显示进度框
	 * 
	 * @param ctx
	 *            当前资源{@link Activity}
	 */
	public static ProgressDialog show(Context ctx, String title, String content) {
		ProgressDialog progress;
		try {
			progress = new ProgressDialog(ctx);
			progress.setTitle(title);
			progress.setMessage(content);
			// If building or showing the dialog throws, the exception is printed and null is
			// returned, so callers must check for null.
			progress.setCancelable(false);
			progress.show();
		} catch (Exception e) {
			progress = null;
			e.printStackTrace();
		}

		return progress;
	}

	/**
	 * 显示进度框
	 * 
	 * @param ctx
	 *            当前资源{@link Activity}
	 * @param titleId
	 *            进度框标题
	 * @param contentId
	 *            进度框内容
	 * 
	 */
	public static ProgressDialog show(Context ctx, int titleId, int contentId,
			DialogInterface.OnCancelListener onCancelListener) {
		ProgressDialog progress;
		try {
			progress = new ProgressDialog(ctx);
			progress.setTitle(titleId);
			progress.setMessage(ctx.getText(contentId));
			progress.setCancelable(false);
			// Because cancelable is false, the back key can't cancel the dialog; this listener
			// runs only when the dialog is cancelled in code.
			progress.setOnCancelListener(onCancelListener);
			progress.show();
		} catch (Exception e) {
			progress = null;
			e.printStackTrace();
		}

		return progress;
	}

	/**
	 * 显示进度框
	 * 
	 * @param ctx
	 *            当前资源{@link Activity}
	 * @param titleId
	 *            进度框标题
	 * @param contentId
	 *            进度框内容
	 * 
	 */
	public static ProgressDialog show(Context ctx, int titleId, int contentId) {
		ProgressDialog progress;
		try {
			progress = new ProgressDialog(ctx);
			progress.setTitle(titleId);
			progress.setMessage(ctx.getText(contentId));
			progress.setCancelable(false);
			progress.show();
		} catch (Exception e) {
			progress = null;
			e.printStackTrace();
		}

		return progress;
	}
}
