/*
 * Requests a payment order ID from a fixed server over HTTP POST and reduces the reply to the
 * fields the caller needs. The shared instance must be given a Context through setContext before
 * reqOrderId is called. reqOrderId builds a JSON body from device identifiers and a ZmPaymentInfo,
 * posts it on the calling thread and returns a trimmed JSON string.
 */
package com.zm.cccharge.ccuser;

import android.content.Context;
import android.util.Log;

import com.zm.util.ZCocos2dxHelper;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ZMPayGetOrderFromServer {

	/**
	 * Shared instance returned by getInst; the public constructor still allows separate instances,
	 * each holding its own context.
	 */
	public static ZMPayGetOrderFromServer mInst = new ZMPayGetOrderFromServer();

	public static ZMPayGetOrderFromServer getInst() {
		return mInst;
	}

	private final String mGetOrderIDUrl = "http://orders.example:8989/imorder/OrderReq";
	private Context mCtx;

	public ZMPayGetOrderFromServer() {
	}

	public void setContext(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Returns null without a context, and an empty string when the request fails, the status is
	 * not 200 or the reply's code is not 1. Otherwise it returns a JSON string holding only
	 * orderid, notiurl and reserved, each where present.
	 */
	public String reqOrderId(ZmPaymentInfo zmPaymentInfo) {
		String orderinfo = "";
		if (mCtx == null)
			return null;

		String param = "";
		JSONObject paramterjson = new JSONObject();
		if (paramterjson != null) {
			try {
				paramterjson.put("prover", 10);
				paramterjson.put("imsi", ZCocos2dxHelper.getImsi());
				paramterjson.put("iccid", ZCocos2dxHelper.getIccid());
				paramterjson.put("imei", ZCocos2dxHelper.getImei());
				paramterjson.put("apkver", ZCocos2dxHelper.getApkVersion());
				// A null appid sends 0, and the same value is sent again under appid.
				paramterjson.put("apkid", zmPaymentInfo.getAppid() == null ? 0 : Integer.parseInt(zmPaymentInfo.getAppid()));
				paramterjson.put("partner", zmPaymentInfo.getChannel());
				paramterjson.put("uid", Integer.valueOf(zmPaymentInfo.getUid()));
				paramterjson.put("chargetype", 0);
				paramterjson.put("chargeseq", zmPaymentInfo.getFeeid() == null ? 0 : Integer.parseInt(zmPaymentInfo.getFeeid()));
				// The amount is scaled by 100, so "1.5" becomes 150.0 and is sent as a floating
				// value.
				paramterjson.put("fee", 100 * Float.parseFloat(zmPaymentInfo.getAmount()));
				paramterjson.put("ext", zmPaymentInfo.getExpand());
				paramterjson.put("sdkindx", Integer.valueOf(zmPaymentInfo.getSdkindex()));
				paramterjson.put("appid", zmPaymentInfo.getAppid() == null ? 0 : Integer.parseInt(zmPaymentInfo.getAppid()));
				paramterjson.put("refer", "");
				paramterjson.put("feename", zmPaymentInfo.getFeeName());
				paramterjson.put("sdkparam", zmPaymentInfo.getSdkParam());
				paramterjson.put("mtype", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			param = paramterjson.toString();
			Log.i("aee", "getorderid post :" + param);
		}

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(mGetOrderIDUrl);
			httppost.setEntity(new StringEntity(param, "UTF-8"));
			HttpResponse httpresponse = httpclient.execute(httppost);
			if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				orderinfo = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
				Log.i("aee", "getorderid rece:" + orderinfo);

				JSONObject jsonresult = new JSONObject(orderinfo);
				if (jsonresult.has("code") && jsonresult.getInt("code") == 1) {
					JSONObject childobj = new JSONObject();
					if (jsonresult.has("orderid"))
						childobj.put("orderid", jsonresult.getString("orderid"));
					if (jsonresult.has("notiurl"))
						childobj.put("notiurl", jsonresult.getString("notiurl"));
					// reserved is copied only when it is a JSON object, and then as its string
					// text rather than as a nested object.
					if (jsonresult.has("reserved")) {
						Object recobj = jsonresult.get("reserved");
						if (recobj instanceof JSONObject) {
							JSONObject reservedobj = jsonresult.getJSONObject("reserved");
							Log.i("aee", "reservedobj:" + reservedobj.toString());
							if(reservedobj != null)
								childobj.put("reserved", reservedobj.toString());
						}
					}
					orderinfo = childobj.toString();
				} else {
					orderinfo = "";
				}
			} else {
				orderinfo = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			orderinfo = "";
		}

		return orderinfo;
	}
}
