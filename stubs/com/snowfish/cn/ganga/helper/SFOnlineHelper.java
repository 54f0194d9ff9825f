// Stand-in for the channel SDK (sign-in and billing services, not part of this app). Nothing is
// answered inside a call: every answer comes later on the main looper. login answers
// onLoginSuccess only for an account a caller set with setAccount, else onLoginFailed; logout
// answers onLogout; exit answers onNoExiterProvide; pay and payExtend record the order and answer
// onFailed (unpaid) unless a test's own call to setPaysForTest(true) made it pay; setData and
// setRoleData record what they got.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SFOnlineHelper {

	/** One payment request as the SDK got it. */
	public static class Order {
		public final String productName;
		public final String payCode;
		public final int fee;
		public final String orderId;
		public final String notify;

		Order(String productName, String payCode, int fee, String orderId, String notify) {
			this.productName = productName;
			this.payCode = payCode;
			this.fee = fee;
			this.orderId = orderId;
			this.notify = notify;
		}
	}

	private static SFOnlineLoginListener sLoginListener;
	private static SFOnlineUser sAccount;
	private static boolean sPays;
	private static String sLifecycle = "";
	private static final List<Order> sOrders = new ArrayList<Order>();
	private static final List<String[]> sData = new ArrayList<String[]>();

	private static void later(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** The account the next login signs in; null: login fails. */
	public static void setAccount(SFOnlineUser user) {
		sAccount = user;
	}

	/** Only for a test's own call: makes the next payments succeed. */
	public static void setPaysForTest(boolean pays) {
		sPays = pays;
	}

	/** Forgets the account, the orders, the data and the listener; payments answer unpaid again. */
	public static void reset() {
		sLoginListener = null;
		sAccount = null;
		sPays = false;
		sLifecycle = "";
		sOrders.clear();
		sData.clear();
	}

	/** The user signs out from the SDK's own screens: onLogout that the game did not ask for. */
	public static void sdkLogout() {
		final SFOnlineLoginListener listener = sLoginListener;
		later(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onLogout(null);
				}
			}
		});
	}

	public static List<Order> getOrders() {
		return sOrders;
	}

	/** setRoleData as {"role", roleId, roleName, roleLevel, zoneId, zoneName}; setData as {type, json}. */
	public static List<String[]> getData() {
		return sData;
	}

	/** The last lifecycle call: onCreate, onPause, onResume, onRestart, onStop or onDestroy. */
	public static String getLifecycle() {
		return sLifecycle;
	}

	public static void onCreate(Activity activity) {
		sLifecycle = "onCreate";
	}

	public static void onDestroy(Activity activity) {
		sLifecycle = "onDestroy";
	}

	public static void onPause(Activity activity) {
		sLifecycle = "onPause";
	}

	public static void onResume(Activity activity) {
		sLifecycle = "onResume";
	}

	public static void onRestart(Activity activity) {
		sLifecycle = "onRestart";
	}

	public static void onStop(Activity activity) {
		sLifecycle = "onStop";
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		sLoginListener = listener;
	}

	public static void login(Activity activity, final Object customParams) {
		final SFOnlineLoginListener listener = sLoginListener;
		final SFOnlineUser account = sAccount;
		later(new Runnable() {
			public void run() {
				if (account != null) {
					listener.onLoginSuccess(account, customParams);
				} else {
					listener.onLoginFailed("no account signed in", customParams);
				}
			}
		});
	}

	public static void logout(Activity activity, final Object customParams) {
		final SFOnlineLoginListener listener = sLoginListener;
		later(new Runnable() {
			public void run() {
				listener.onLogout(customParams);
			}
		});
	}

	public static void exit(Activity activity, final SFOnlineExitListener listener) {
		later(new Runnable() {
			public void run() {
				listener.onNoExiterProvide();
			}
		});
	}

	public static void pay(Context context, int unitPrice, String productName, int fee,
			String orderId, String notify, SFOnlinePayResultListener listener) {
		order(new Order(productName, "", fee, orderId, notify), listener);
	}

	public static void payExtend(Context context, int unitPrice, String productName,
			String payCode, String count, int fee, String orderId, String notify,
			SFOnlinePayResultListener listener) {
		order(new Order(productName, payCode, fee, orderId, notify), listener);
	}

	private static void order(final Order order, final SFOnlinePayResultListener listener) {
		sOrders.add(order);
		final boolean pays = sPays;
		later(new Runnable() {
			public void run() {
				if (pays) {
					listener.onSuccess(order.orderId);
				} else {
					listener.onFailed(order.orderId);
				}
			}
		});
	}

	public static void setData(Context context, String type, String json) {
		sData.add(new String[] { type, json });
	}

	public static void setRoleData(Context context, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		sData.add(new String[] { "role", roleId, roleName, roleLevel, zoneId, zoneName });
	}
}
