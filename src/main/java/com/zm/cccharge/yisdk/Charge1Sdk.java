/*
 * Bridges a game running on the Egret engine to the SFOnlineHelper channel SDK. It starts the SDK
 * on a shared Activity context, drives login, logout, exit and payment calls, and sends results
 * back to the game through callEgretInterface. getInstance must run with an Activity context
 * before anything else, because every SDK call casts the static mCtx to Activity. setEgretEngine
 * must run before a login or a payExtend succeeds. A successful login reports the user to the game
 * and then checks the session over HTTP in checkAuthCode. initSDK also loads fee entries from the
 * charge.json asset, which payExtend uses to turn a fee id into a pay code.
 */
package com.zm.cccharge.yisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.zm.cccharge.ccuser.ZMPayUserHelper;
import com.zm.cccharge.ccuser.ZmPaymentInfo;
import com.zm.ssdzg.guopan.R;
import com.zm.util.ZCocos2dxHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initSDK registers this object as the login listener, so the SDK, not the game, calls
 * onLoginSuccess, onLoginFailed and onLogout.
 */
public class Charge1Sdk implements SFOnlineLoginListener {
	private static final String TAG = "1sdk";
	/**
	 * Singleton slot filled lazily by getInstance; because it is public, a reader that runs before
	 * the first getInstance call sees null.
	 */
	public static Charge1Sdk mInst = null;
	/**
	 * Static, so all instances share it; the last non-null context passed to getInstance replaces
	 * the earlier one.
	 */
	private static Context mCtx = null;
	/**
	 * Target for chargeNotify messages, set through setCCChargeHandler; while it is null,
	 * notifications are dropped.
	 */
	private static Handler mCallBackHandler = null;
	private EgretGameEngine mGameEngine;
	/**
	 * The last logged-in user; the next login compares against its channel user id to detect an
	 * account switch.
	 */
	private SFOnlineUser mUser = null;
	private ProgressDialog progress = null;
	/**
	 * Keeps at most one auth check in flight, because checkAuthCode cancels the previous task
	 * before it starts a new one.
	 */
	private SdkHttpTask mSdkHttpTask = null;
	/**
	 * Set by go2Logout so that the onLogout it causes counts as requested and not as an account
	 * change; onLogout resets it.
	 */
	private boolean changeAccountBySDK = false;
	/**
	 * Fee table filled from charge.json by parseFeeInfoFile; it stays empty until initSDK runs.
	 */
	private List<GameFeeInfo> infos = new ArrayList<GameFeeInfo>();

	private interface IRuntimeInterface {
		void callback(String data);
	}

	public Charge1Sdk() {

	}

	/**
	 * Puts the status in arg1 and joins the two strings with '|' in obj, so status 1, param "a"
	 * and message "ok" give arg1 1 and obj "a|ok".
	 */
	private void chargeNotify(int iStatus, String iUserParam, String iMessage) {
		if (mCallBackHandler != null) {
			Message msg = mCallBackHandler.obtainMessage();
			msg.arg1 = iStatus;
			msg.obj = iUserParam + "|" + iMessage;
			mCallBackHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends the query from createLoginURL to the verify endpoint and shows a toast unless the JSON
	 * reply has code "1". The outcome never reaches the game, which already got LoginSucc before
	 * this runs.
	 */
	private void checkAuthCode(String query) {

		String url = getUrl(query);
		// permitAll turns off StrictMode checks, network access on this thread included, for the
		// calling thread on API levels above GINGERBREAD.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		if (mSdkHttpTask != null) {
			mSdkHttpTask.cancel(true);
		}

		mSdkHttpTask = new SdkHttpTask(mCtx);
		// A final copy that lets onCancelled tell whether mSdkHttpTask still points at this
		// request or at a newer one.
		final SdkHttpTask task = mSdkHttpTask;
		mSdkHttpTask.doGet(new SdkHttpListener() {

			@Override
			public void onResponse(String content) {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
				try {
					// An empty body shows the fetch-failed toast. A null body passes this test,
					// makes the JSONObject constructor throw, and ends in the catch with the
					// login-failed toast.
					if (content != null && content.length() == 0) {
						Toast.makeText(mCtx, "获取用户账户失败，请退出重试",
								Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject json = new JSONObject(content);

					if (!"1".equals(json.getString("code"))) {
						Toast.makeText(mCtx, "账户登陆失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(mCtx, "账户登陆失败", Toast.LENGTH_SHORT).show();
				}
				mSdkHttpTask = null;
			}

			@Override
			public void onCancelled() {
				Toast.makeText(mCtx, "取消登录", Toast.LENGTH_SHORT).show();
				task.cancel(true);
				// Clears the field only when no newer request has replaced it, so cancelling an
				// old task keeps the reference to the current one.
				if (mSdkHttpTask == task) {
					mSdkHttpTask = null;
				}
			}
		}, url);
	}

	public void LoginCheck(SFOnlineUser user) {

	}

	@Override
	public void onLoginSuccess(SFOnlineUser user, Object customParams) {
		if (mUser != null) {
			// A channel user id that differs from the stored one counts as an account switch. The
			// dialog can't be dismissed, its only button restarts the app, and the new user is
			// never stored.
			if (!user.getChannelUserId().equals(mUser.getChannelUserId())) {
				AlertDialog alert = new AlertDialog.Builder(mCtx)
						.setTitle("提示")
						.setMessage("检测到账户发生变化必须重新启动游戏！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										ZMPayUserHelper.restartApp();
									}
								}).create();
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
				return;
			}
		}
		mUser = user;
		Log.d("aee", "mUser:" + mUser.toString());
		String userid = mUser.getChannelUserId();
		String channelID = ZCocos2dxHelper.getChannelid();
		// Empty values from ZCocos2dxHelper fall back to string resources in the app's own
		// package.
		if (channelID.isEmpty()) {
			channelID = mCtx.getResources().getString(R.string.channelid);
		}
		String appid = ZCocos2dxHelper.getAppid();
		if (appid.isEmpty()) {
			appid = mCtx.getResources().getString(R.string.mz_appid);
		}
		String apptype = mCtx.getResources().getString(R.string.mz_apptype);
		// Comma-joined payload for the game, so user "u1", channel "c", app "a" and type "t" give
		// "u1,c,a,t"; the parts are not escaped.
		String backStr = userid + "," + channelID + "," + appid + "," + apptype;
		// mGameEngine is dereferenced here, so setEgretEngine must already have been called.
		mGameEngine.callEgretInterface("LoginSucc", backStr);
		try {
			checkAuthCode(createLoginURL(mUser));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoginFailed(String desc, Object customParams) {
		Log.e("ganga", "onLoginFailed:" + desc + ", " + customParams);
		Toast.makeText(mCtx, "账户登陆失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLogout(Object customParams) {
		// 注销时,通知游戏次方法。
		if (mUser != null && !changeAccountBySDK) {
			// Reached only when a user is stored and go2Logout did not start this logout; the user
			// is cleared before the restart dialog appears.
			mUser = null;
			AlertDialog alert = new AlertDialog.Builder(mCtx)
					.setTitle("提示")
					.setMessage("检测到账户发生变化必须重新启动游戏！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ZMPayUserHelper.restartApp();
								}
							}).create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}else{
			// A logout with no stored user, or one started by go2Logout, only resets the flag, so
			// the next unexpected logout is caught again.
			changeAccountBySDK=false;
		}
	}

	/**
	 * Creates the singleton lazily without synchronization. A non-null context replaces the shared
	 * one, and passing null keeps the previous context.
	 */
	public static Charge1Sdk getInstance(Context ctx) {
		if (mInst == null) {
			mInst = new Charge1Sdk();
		}
		if (ctx != null) {
			mCtx = ctx;
		}
		return mInst;
	}

	/**
	 * The query from createLoginURL already starts with "?", so it is appended straight onto the
	 * fixed verify path.
	 */
	private String getUrl(String query) {
		String url = String.format(
				"http://203.0.113.1:3300/yijie/accountverify%s", query);

		Log.d("aee", "url =" + url);
		return url;
	}

	public void go2Login() {
		SFOnlineHelper.login((Activity) mCtx, "Login");
	}

	/**
	 * Must run before go2Login: it registers the login listener and fills infos, which payExtend
	 * needs to find pay codes.
	 */
	public void initSDK() {
		SFOnlineHelper.onCreate((Activity) mCtx);
		SFOnlineHelper.setLoginListener((Activity) mCtx, this);
		parseFeeInfoFile();
	}

	/**
	 * Like onPause, onResume, onRestart and onStop below, this only forwards the Activity
	 * lifecycle to the SDK using the shared context.
	 */
	public void onDestroy() {
		SFOnlineHelper.onDestroy((Activity) mCtx);
	}

	public void onPause() {
		SFOnlineHelper.onPause((Activity) mCtx);
	}

	public void onResume() {
		SFOnlineHelper.onResume((Activity) mCtx);
	}

	public void onRestart() {
		SFOnlineHelper.onRestart((Activity) mCtx);
	}

	public void onStop() {
		SFOnlineHelper.onStop((Activity) mCtx);
	}

	public void go2Logout() {
		// 注销方法。
		SFOnlineHelper.logout((Activity) mCtx, "LoginOut");
		// Marks the next onLogout as requested by the game, so it does not open the restart
		// dialog.
		changeAccountBySDK=true;
	}

	public void go2Exit() {
		// 退出方法。
		SFOnlineHelper.exit((Activity) mCtx, new SFOnlineExitListener() {
			@Override
			public void onNoExiterProvide() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
				builder.setTitle("确认退出游戏?");
				builder.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								android.os.Process.killProcess(android.os.Process
										.myPid());
							}
						});
				builder.show();
			}

			@Override
			public void onSDKExit(boolean exit) {
				// A false value means the player chose to stay, so nothing happens.
				if (exit) {
					((Activity) mCtx).finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}

	public Handler getCCChargeHandler() {
		return mCallBackHandler;
	}

	public void setCCChargeHandler(Handler iHandler) {
		mCallBackHandler = iHandler;
	}

	/**
	 * Multiplies the amount by 10 to get the SDK fee, so amount "6" gives 60; a non-numeric amount
	 * throws NumberFormatException out of this method. The listener only logs the order number, so
	 * the game hears of neither success nor failure.
	 */
	public void pay(ZmPaymentInfo info) {

		String productname = info.getFeeName();
		int amount = Integer.parseInt(info.getAmount());
		int fee = amount * 10;
		String orderId = info.getOrderid();
		String notify = "http://paynotify.example:8989/imorder/yijie";
		SFOnlineHelper.pay(mCtx, 10, productname, fee, orderId, notify,
				new SFOnlinePayResultListener() {

					@Override
					public void onSuccess(String iOrderNo) {
					}

					@Override
					public void onOderNo(String iOrderNo) {
						Log.d("aee", "onOderNo:" + iOrderNo);
					}

					@Override
					public void onFailed(String iOrderNo) {
					}
				});
	}

	/**
	 * Works like pay but also sends the pay code that infos holds for the fee id, an empty string
	 * for an unknown id. Only success is reported to the game, through DoPayCallBack.
	 */
	public void payExtend(ZmPaymentInfo info) {

		int amount = Integer.parseInt(info.getAmount());
		String orderId = info.getOrderid();
		String productname = info.getFeeName();
		int feeID = Integer.parseInt(info.getFeeid());
		String paycode = getPayCodeByFeeid(feeID);
		Log.d("aee", "paycode:" + paycode);
		Log.d("aee", "unitName:" + productname);
		int fee = amount * 10;
		JSONObject json_paytype = new JSONObject();
		try {
			json_paytype.put("paytype", "fixprice");
		} catch (JSONException e1) {

		}

		String notify = "http://paynotify.example:8989/imorder/yijie";

		SFOnlineHelper.payExtend(mCtx, 10, productname, paycode, "10", fee,
				orderId, notify, new SFOnlinePayResultListener() {

					@Override
					public void onSuccess(String iOrderNo) {
						mGameEngine.callEgretInterface("DoPayCallBack", "支付成功！");
					}

					@Override
					public void onOderNo(String iOrderNo) {
						Log.d("aee", "onOderNo:" + iOrderNo);
					}

					@Override
					public void onFailed(String iOrderNo) {

					}
				});
	}

	/**
	 * Copies the game's role fields into the keys the SDK expects and fills defaults for missing
	 * ones. vipLv is renamed vip, and partyId becomes a fixed label followed by the id, so partyId
	 * 7 gives the label plus "7". Invalid JSON is only printed.
	 */
	public void setData(String data, String type) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				String roleId = "";
				if (jsonObject.has("roleId")) {
					roleId = jsonObject.getString("roleId");
				}
				String roleName = "诸葛云长";
				if (jsonObject.has("roleName")) {
					roleName = jsonObject.getString("roleName");
				}
				String roleLv = "1";
				if (jsonObject.has("roleLevel")) {
					roleLv = jsonObject.getString("roleLevel");
				}
				String zoneID = "1";
				if (jsonObject.has("zoneId")) {
					zoneID = jsonObject.getString("zoneId");
				}
				String zoneName = "双线1区";
				if (jsonObject.has("zoneName")) {
					zoneName = jsonObject.getString("zoneName");
				}
				String balance = "0";
				if (jsonObject.has("balance")) {
					balance = jsonObject.getString("balance");
				}
				String vipLv = "0";
				if (jsonObject.has("vipLv")) {
					vipLv = jsonObject.getString("vipLv");
				}
				String partyName = "无帮派";
				if (jsonObject.has("partyId")) {
					partyName = "帮派"+jsonObject.getString("partyId");
				}
				String roleCTime = "";
				if (jsonObject.has("roleCTime")) {
					roleCTime = jsonObject.getString("roleCTime");
				}
				String roleLevelMTime = "";
				if (jsonObject.has("roleLevelMTime")) {
					roleLevelMTime = jsonObject.getString("roleLevelMTime");
				}

				JSONObject json = new JSONObject();
				json.put("roleId", roleId);
				json.put("roleName", roleName);
				json.put("roleLevel", roleLv);
				json.put("zoneId", zoneID);
				json.put("zoneName", zoneName);
				json.put("balance", balance);
				json.put("vip", vipLv);
				json.put("partyName", partyName); // 帮派
				json.put("roleCTime", roleCTime); // 创建时间
				json.put("roleLevelMTime", roleLevelMTime); // 升级时间
				SFOnlineHelper.setData(mCtx, type, json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}



	/**
	 * Sends only role id, name, level and zone, through setRoleData. Unlike setData, the role name
	 * defaults to empty, and any exception, invalid JSON included, is swallowed without a trace.
	 */
	public void SubmitExtendData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				String roleId = "";
				if (jsonObject.has("roleId")) {
					roleId = jsonObject.getString("roleId");
				}
				String roleName = "";
				if (jsonObject.has("roleName")) {
					roleName = jsonObject.getString("roleName");
				}
				String roleLv = "1";
				if (jsonObject.has("roleLevel")) {
					roleLv = jsonObject.getString("roleLevel");
				}
				String zoneID = "1";
				if (jsonObject.has("zoneId")) {
					zoneID = jsonObject.getString("zoneId");
				}
				String zoneName = "双线1区";
				if (jsonObject.has("zoneName")) {
					zoneName = jsonObject.getString("zoneName");
				}
				SFOnlineHelper.setRoleData(mCtx, roleId, roleName, roleLv,
						zoneID, zoneName);
			}
		} catch ( Exception e1) {		
		}
		


	}

	/**
	 * Strips braces and hyphens from the product code and channel id, so "{ab-cd}" becomes "abcd".
	 * The user id and token are URL-encoded as UTF-8, so reserved characters survive in the query.
	 */
	private String createLoginURL(SFOnlineUser user)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append("?app=");
		sb.append(user.getProductCode().replace("{", "").replace("}", "")
				.replace("-", ""));
		sb.append("&sdk=");
		sb.append(user.getChannelId().replace("{", "").replace("}", "")
				.replace("-", ""));
		sb.append("&uin=");
		sb.append(URLEncoder.encode(user.getChannelUserId(), "utf-8"));
		sb.append("&sess=");
		sb.append(URLEncoder.encode(user.getToken(), "utf-8"));
		Log.d("aee", "builder created");
		return sb.toString();
	}

	/**
	 * Scans the list in order and returns the first match's pay code. It returns an empty string
	 * when nothing matches or infos is empty, and null for a matched entry that had no paycode
	 * key.
	 */
	public String getPayCodeByFeeid(int feeid) {
		String paycode = "";
		for (GameFeeInfo info : infos) {
			if (info.getFeeid() == feeid) {
				paycode = info.getPaycode();
				break;
			}
		}
		return paycode;
	}

	/**
	 * Reads an asset into one trimmed string with the line breaks removed, so its lines run
	 * together. Any read error throws away the partial text and returns an empty string.
	 */
	public static String getJson(Context context, String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			stringBuilder.delete(0, stringBuilder.length());
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
				}
			}
		}
		return stringBuilder.toString().trim();
	}

	/**
	 * Expects an object with a "zm" array of entries holding feeid, paycode and desc; a missing
	 * key leaves that field at 0 or null. An empty asset, or a missing or empty array, leaves
	 * infos unchanged, while a bad entry stops parsing after infos was already cleared.
	 */
	public void parseFeeInfoFile() {
		String jsonData = getJson(mCtx, "charge.json");
		try {
			JSONObject json = new JSONObject(jsonData);
			if (json != null) {
				if (json.has("zm")) {
					JSONArray sdkArray = json.getJSONArray("zm");
					if (sdkArray != null && sdkArray.length() > 0) {
						infos.clear();
						for (int i = 0; i < sdkArray.length(); ++i) {
							JSONObject tmp = sdkArray.getJSONObject(i);
							if (tmp != null) {
								GameFeeInfo info = new GameFeeInfo();
								if (tmp.has("feeid")) {
									info.setFeeid(tmp.getInt("feeid"));
								}
								if (tmp.has("paycode")) {
									info.setPaycode(tmp.getString("paycode"));

								}
								if (tmp.has("desc")) {
									info.setDesc(tmp.getString("desc"));
								}
								infos.add(info);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list itself, so callers see later reloads and their changes affect the
	 * lookups.
	 */
	public List<GameFeeInfo> getFeeInfoList() {
		return infos;
	}

	public void setEgretEngine(EgretGameEngine mGameEngine) {
		this.mGameEngine = mGameEngine;
	}

}
