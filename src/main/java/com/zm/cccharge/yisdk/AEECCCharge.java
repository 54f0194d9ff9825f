/*
 * Bridges an Egret game engine and a payment SDK wrapper. chargeInit stores the context and
 * engine, builds a main-thread handler that keeps the latest pay result and common message, hands
 * that handler and the engine to Charge1Sdk, and registers named runtime callbacks. Those
 * callbacks route login, logout, pay and role-data calls from the game into the static methods
 * here. A pay request is parsed into a ZmPaymentInfo and sent to the order server on a background
 * task, and the filled info then goes to Charge1Sdk.payExtend. chargeInit must run first, because
 * the other methods use the context, handler and engine it stores.
 */
package com.zm.cccharge.yisdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zm.cccharge.ccuser.ZMPayGetOrderFromServer;
import com.zm.cccharge.ccuser.ZmPaymentInfo;
import com.zm.ssdzg.guopan.R;
import com.zm.util.ZCocos2dxHelper;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class AEECCCharge {

	/**
	 * Replaced by each startPay call and assigned again in doInBackground, while onPostExecute
	 * reads this field rather than its own task argument.
	 */
	static ZmPaymentInfo payInfo;
	public static final String TAG = "CocosChargeJava";

	/**
	 * startPay, startLogout, showWaitDlg and dismissWaitDlg all call methods on this, so
	 * chargeInit must have set it.
	 */
	private static Context mCtx = null;

	// 与来及本地中sdk的交互消息
	private static Handler mResultHandler = null;

	// 用于存放最近需要发送给js的消息
	private static Message mResultMsg = null;

	// 消息的id
	public static final int MSGID_PAY_RESULT = 0;
	/**
	 * For this message id, arg1 carries one of the COMM_MSG_TYPE values below.
	 */
	public static final int MSGID_COMM_MSG = 1;
	public static final int COMM_MSG_TYPE_LOGIN = 0;
	public static final int COMM_MSG_TYPE_LOGOUT = 1;

	// 通用消息
	private static Message mCommMsg = null;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void chargeInit(Context context, EgretGameEngine egretGameEngine) {
		
		mCtx = context;

		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent
		// the message.
		mResultHandler = new Handler(context.getMainLooper()) {
			public void handleMessage(Message msg) {
				// 如果是有效的管理器，并保存最后一次的消息
				if (msg.what == MSGID_PAY_RESULT && mCtx != null) {
					{
						// Copies arg1 and obj into a new Message, because the Looper recycles the
						// incoming one after handleMessage returns; only the most recent result is
						// kept.
						mResultMsg = new Message();
						mResultMsg.arg1 = msg.arg1;
						mResultMsg.obj = msg.obj;
						Log.d("aee", "mResultMsg.obj=" + mResultMsg.obj);
					}
				}

				// 协议的通用消息
				if (msg.what == MSGID_COMM_MSG && mCtx != null) {
					{
						// Message.obtain(msg) copies what, arg1, arg2 and obj, so the logout
						// message built in the listener survives recycling here.
						mCommMsg = Message.obtain(msg);
						Log.d("aee", "mCommMsg.obj=" + mCommMsg.obj);
					}
				}
			}
		};

		// The order server gets the context before any pay request can reach it.
		ZMPayGetOrderFromServer.getInst().setContext(mCtx);
		// Must be assigned before registerNativeToJava at the end, which calls setRuntimeInterface
		// on this engine.
		mGameEngine = egretGameEngine;
		Charge1Sdk aeeChargeSdk = Charge1Sdk.getInstance(mCtx);
		if (aeeChargeSdk != null) {
			aeeChargeSdk.initSDK();
			aeeChargeSdk.setCCChargeHandler(mResultHandler);
			aeeChargeSdk.setEgretEngine(mGameEngine);
		}
		registerNativeToJava();
	}

	/**
	 * 通知Java登入方法
	 */

	public static void startLogin() {
		Charge1Sdk.getInstance(null).go2Login();
	}

	/**
	 * 通知java登出方法
	 */
	public static void startLogout() {
		// A channel resource of "0" shows a local confirm dialog; any other value goes straight to
		// exit().
		String channel = mCtx.getResources().getString(R.string.mz_otherchannel);
		//如果渠道为0 ,本地游戏模拟退出框
		if ("0".equals(channel)) {
		AlertDialog.Builder aldlgBuilder = new AlertDialog.Builder(mCtx);
		AlertDialog alertdlg = aldlgBuilder.create();
		alertdlg.setTitle("系统提示");
		alertdlg.setMessage("确定要退出吗");
		// setButton registers the positive button and setButton2 the negative one, which the
		// shared listener tells apart by its which argument.
		alertdlg.setButton("确定", listener);
		alertdlg.setButton2("取消", listener);
		alertdlg.show();
	} else {
		exit();
	}
	}

	/**
	 * 通知java退出方法
	 */
	public static void exit() {
		Charge1Sdk.getInstance(null).go2Exit();
	}

	/**
	 * 通知java切换账号方法
	 */
	public static void changeAccount() {
		Charge1Sdk.getInstance(null).go2Logout();
	}

	static DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// The "确定" button. Cancel falls through to default and does nothing.
			case DialogInterface.BUTTON_POSITIVE:// 退出游戏
			{
				// Obtained from mResultHandler so it targets that handler; it is handled on the
				// main looper and stored in mCommMsg with arg1 COMM_MSG_TYPE_LOGOUT, arg2 -1 and
				// obj "exit".
				Message msg = mResultHandler.obtainMessage();
				msg.what = MSGID_COMM_MSG;
				msg.arg1 = COMM_MSG_TYPE_LOGOUT;
				msg.arg2 = -1;
				msg.obj = "exit";
				mResultHandler.sendMessage(msg);
			}
				break;
			default:
			}
		}
	};

	/**
	 * 发起支付，向服务器请求订单号
	 * 
	 * @param param
	 */
	public static void startPay(String param) {
		// param is a JSON string whose keys are all optional, and a missing key leaves that value
		// null. For example, {"amount":"6","feeid":"3"} yields amount "6", feeid "3" and a null
		// expand, fee name and uid.
		Log.d("aee", "startPay param:" + param);
		String appid = mCtx.getResources().getString(R.string.mz_appid);
		String channel = ZCocos2dxHelper.getPayChannel();
		String expand = null;
		String amount = null;
		String feeid = null;
		String feeName = null;
		String uid = null;
		try {
			JSONObject json = new JSONObject(param);
			if (json.has("expand")) {
				expand = json.getString("expand");
			}
			if (json.has("amount")) {
				amount = json.getString("amount");
			}
			if (json.has("feeid")) {
				feeid = json.getString("feeid");
			}
			if (json.has("feename")) {
				feeName = json.getString("feename");
			}
			if (json.has("uid")) {
				uid = json.getString("uid");
			}
		} catch (JSONException e) {
			// On malformed JSON, values read before the error are kept and the rest stay null; the
			// request is still built and sent.
			e.printStackTrace();
		}
		payInfo = new ZmPaymentInfo();
		payInfo.setAmount(amount);
		payInfo.setExpand(expand);
		payInfo.setPayTip(feeName);
		payInfo.setAppid(appid);
		payInfo.setUid(uid);
		payInfo.setFeeid(feeid);
		payInfo.setFeeName(feeName);
		payInfo.setChannel(channel);
		String sdkIndex = ZCocos2dxHelper.getSdkIndex();
		// Only an empty string triggers the resource fallback.
		if ("".equals(sdkIndex)) {
			sdkIndex = mCtx.getResources().getString(R.string.sdk_index);
		}
		payInfo.setSdkindex(sdkIndex);
		Log.d("aee", "payInfo:" + payInfo.toString());
		// doInBackground runs the server request off the UI thread, and onPostExecute then runs on
		// the UI thread.
		new GetOrderIdAsyncTask().execute(payInfo);
		
	}

	/**
	 * 向SDK提交角色数据
	 * 
	 * @param data
	 */
	public static void submitExtendData(String data) {
		Charge1Sdk.getInstance(null).SubmitExtendData(data);
	}

	private static class GetOrderIdAsyncTask extends
			AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			payInfo = (ZmPaymentInfo) params[0];
			return ZMPayGetOrderFromServer.getInst().reqOrderId(payInfo);
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-empty reply is parsed for orderid and notiurl, and payExtend is called even if
			// that parse throws. An empty reply shows a retry toast and starts no payment.
			if (!result.isEmpty()) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("orderid")) {
						payInfo.setOrderid(json.getString("orderid"));
					}
					if (json.has("notiurl")) {
						payInfo.setNotify(json.getString("notiurl"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("user", "onPostExecute:" + result);
				Charge1Sdk.getInstance(null).payExtend(payInfo);
			} else {
				Toast.makeText(mCtx, "请求订单号失败,请重试", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Guards mProgressDialog, which is only touched inside runnables posted to the main looper by
	 * showWaitDlg and dismissWaitDlg.
	 */
	private static Object mDialogMutex = new Object();
	private static ProgressDialog mProgressDialog = null; // 等待对话框

	/**
	 * 显示一个提示对话框
	 * 
	 * @param msg
	 */
	public static void showWaitDlg(final String msg) {
		Handler mainHandler = new Handler(mCtx.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				synchronized (mDialogMutex) {
					// An existing dialog is reused without updating its message, so a new msg
					// appears only after dismissWaitDlg has cleared the field.
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(mCtx);
						mProgressDialog.setIndeterminate(true);
						mProgressDialog.setMessage(msg);
						mProgressDialog.setCancelable(false);
					}

					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
				}
			}
		});
	}

	/**
	 * 消除对话框
	 */
	public static void dismissWaitDlg() {
		Handler mainHandler = new Handler(mCtx.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				synchronized (mDialogMutex) {

					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}

					mProgressDialog = null;
				}
			}
		});
	}

	public static Bundle obtainBundle() {
		return new Bundle();
	}

	// put bundle string
	public static void putBundleString(Bundle bundle, String key, String value) {
		// A null value is skipped, so the key stays absent instead of being mapped to null.
		if (value != null) {
			bundle.putString(key, value);
		}
	}

	// put bundle int
	public static void putBundleInt(Bundle bundle, String key, int value) {
		bundle.putInt(key, value);
	}

	// 支持渠道列表
	public static String mSupportSdk = "";

	/**
	 * Logs and returns the current value of mSupportSdk, which starts as an empty string.
	 */
	public static String getSupportSdk() {
		Log.d("aee", mSupportSdk);
		return mSupportSdk;
	}

	/**
	 * 显示悬浮框
	 */
	public void showFloatButton() {
	}

	/**
	 * 隐藏悬浮框
	 */
	public void hideFloatButton() {
	}

	/**
	 * 给egret提供的接口来接受游戏数据
	 */
	private interface IRuntimeInterface {
		/**
		 * Each implementation receives the string sent from the game for the name it was
		 * registered under.
		 */
		public void callback(String message);
	}

	private static EgretGameEngine mGameEngine;

	/**
	 * sdk调用java的方法注册
	 */
	public static void registerNativeToJava() {

		// The Login and LogOut callbacks ignore their message text.
		mGameEngine.setRuntimeInterface("Login", new IRuntimeInterface() {
			@Override
			public void callback(String msg) {
				startLogin();
			}

		});

		mGameEngine.setRuntimeInterface("LogOut", new IRuntimeInterface() {
			@Override
			public void callback(String msg) {
				startLogout();
			}

		});

		mGameEngine.setRuntimeInterface("sendPayReq",
				new IRuntimeInterface() {
					@Override
					public void callback(String msg) {
						Log.d("aee", "-------sendPayReq------" + msg);
						startPay(msg);
					}

				});
		
		mGameEngine.setRuntimeInterface("sendRoleData", new IRuntimeInterface() {
			@Override
			public void callback(String msg) {
				 Log.d("aee",
				 "-------sendRoleData------" + msg);
				submitExtendData(msg);
			}

		});
		// This callback, createrole and enterServer all forward to setData with an action string
		// equal to their registered name.
		mGameEngine.setRuntimeInterface("levelup", new IRuntimeInterface() {
			@Override
			public void callback(String msg) {
				Log.d("aee", "-------levelup------" + msg);
				setData(msg, "levelup");
			}

		});
		mGameEngine.setRuntimeInterface("createrole", new IRuntimeInterface() {
			@Override
			public void callback(String msg) {
				Log.d("aee",
						"-------createrole------" + msg);
				setData(msg, "createrole");
			}

		});
		mGameEngine.setRuntimeInterface("enterServer", new IRuntimeInterface() {
			@Override
			public void callback(String msg) {
				Log.d("aee",
						"-------enterServer------" + msg);
				setData(msg, "enterServer");
			}

		});
		
	}
	
	public static void setData(String jsonData,String action) {
		// Passes the raw JSON text and the action name to Charge1Sdk unchanged.
		Charge1Sdk.getInstance(null).setData(jsonData,action);
	}
	/**
	 * activity生命周期
	 */
	public static void onResume(){
		// Each lifecycle method only forwards to Charge1Sdk, so the activity must call it after
		// chargeInit.
		Charge1Sdk.getInstance(null).onResume();
	}
	public static void onDestroy(){
		Charge1Sdk.getInstance(null).onDestroy();
	}
	public static void onStop(){
		Charge1Sdk.getInstance(null).onStop();
	}
	public static void onPause(){
		Charge1Sdk.getInstance(null).onPause();
	}
	public static void onRestart(){
		Charge1Sdk.getInstance(null).onRestart();
	}

}
