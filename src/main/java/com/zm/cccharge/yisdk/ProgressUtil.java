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
	 * @param cotent
	 *            当前内容，如果该文字为空置和void时，则不做处理
	 */
	public static void setText(ProgressDialog progress, String title,
			String cotent) {
		if (progress == null) {
			return;
		}
		if (title != null) {
			progress.setTitle(title);
		}
		if (cotent != null) {
			progress.setMessage(cotent);
		}
	}

	/**
	 * 设置提示内容
	 * 
	 * @param title
	 *            当前标题，如果该文字为空置和void时，则不做处理
	 * @param cotent
	 *            当前内容，如果该文字为空置和void时，则不做处理
	 * @param onCancelListener
	 * */
	public static void setText(ProgressDialog progress, String title,
			String cotent, DialogInterface.OnCancelListener onCancelListener) {
		if (progress == null) {
			return;
		}
		if (onCancelListener != null) {
			progress.setOnCancelListener(onCancelListener);
		}
		if (title != null) {
			progress.setTitle(title);
		}
		if (cotent != null) {
			progress.setMessage(cotent);
		}
	}

	/**
	 * 显示进度框
	 * 
	 * @param ctx
	 *            当前资源{@link Activity}
	 */
	public static ProgressDialog show(Context ctx, String title, String cotent) {
		ProgressDialog mProgress;
		try {
			mProgress = new ProgressDialog(ctx);
			mProgress.setTitle(title);
			mProgress.setMessage(cotent);
			mProgress.setCancelable(false);
			mProgress.show();
		} catch (Exception e) {
			mProgress = null;
			e.printStackTrace();
		}

		return mProgress;
	}

	/**
	 * 显示进度框
	 * 
	 * @param ctx
	 *            当前资源{@link Activity}
	 * @param titleId
	 *            进度框标题
	 * @param cotentId
	 *            进度框内容
	 * 
	 */
	public static ProgressDialog show(Context ctx, int titleId, int cotentId,
			DialogInterface.OnCancelListener onCancelListener) {
		ProgressDialog mProgress;
		try {
			mProgress = new ProgressDialog(ctx);
			mProgress.setTitle(titleId);
			mProgress.setMessage(ctx.getText(cotentId));
			mProgress.setCancelable(false);
			mProgress.setOnCancelListener(onCancelListener);
			mProgress.show();
		} catch (Exception e) {
			mProgress = null;
			e.printStackTrace();
		}

		return mProgress;
	}

	/**
	 * 显示进度框
	 * 
	 * @param ctx
	 *            当前资源{@link Activity}
	 * @param titleId
	 *            进度框标题
	 * @param cotentId
	 *            进度框内容
	 * 
	 */
	public static ProgressDialog show(Context ctx, int titleId, int cotentId) {
		ProgressDialog mProgress;
		try {
			mProgress = new ProgressDialog(ctx);
			mProgress.setTitle(titleId);
			mProgress.setMessage(ctx.getText(cotentId));
			mProgress.setCancelable(false);
			mProgress.show();
		} catch (Exception e) {
			mProgress = null;
			e.printStackTrace();
		}

		return mProgress;
	}
}
