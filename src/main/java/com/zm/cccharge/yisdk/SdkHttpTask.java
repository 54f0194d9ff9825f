/*
 * Runs one HTTP GET on AsyncTask's background thread and hands the body to an SdkHttpListener on
 * the main thread. doGet stores the listener before execute, so it is set by the time
 * onPostExecute or onCancelled reads it. An AsyncTask instance runs only once, so each request
 * needs a new task.
 */
package com.zm.cccharge.yisdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET in the background. The body goes to the listener on the main thread, "" when the request
 * fails; a cancelled task tells the listener onCancelled instead.
 */
public class SdkHttpTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "SdkHttpTask";
	private SdkHttpListener listener = null;

	public SdkHttpTask(Context context) {
	}

	public void doGet(SdkHttpListener listener, String url) {
		this.listener = listener;
		execute(url);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// Each timeout is 10 s, so an unreachable host fails after about 10 s to connect plus
			// 10 s for each stalled read, and the task returns the empty result.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Only a 200 reads the body. Any other status, like an exception, leaves result as "",
			// so the listener cannot tell a failure from an empty body.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				// The body is decoded as UTF-8 whatever charset the server declares.
				result = out.toString("UTF-8");
				Log.i(TAG, "result:" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onResponse(result);
	}

	@Override
	protected void onCancelled() {
		listener.onCancelled();
	}
}
