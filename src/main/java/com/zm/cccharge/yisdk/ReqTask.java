/*
 * Sends one HTTP POST to the given URL on a background thread and passes the response body to a
 * delegate on the UI thread. Each request needs a new instance, because an AsyncTask runs only
 * once.
 */
package com.zm.cccharge.yisdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ReqTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "req";
	private Delegate delegate = null;

	private String reqUrl = null;

	public interface Delegate {
		public void execute(String result);
	}

	public ReqTask(Delegate delegate,String url) {
		this.delegate = delegate;
		this.reqUrl = url;
	}

	@SuppressLint("NewApi")
	@Override
	protected String doInBackground(Void... params) {
		// Stays empty on a non-200 status, a null response or any exception, so the delegate can't
		// tell a failure from an empty body.
		String result = "";

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(reqUrl);

			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse != null) {
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");

					Log.i(TAG, "result:" + result);
				}
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread and calls the delegate without a null check, so the constructor
		// must get a non-null delegate.
		delegate.execute(result);
	}
}
