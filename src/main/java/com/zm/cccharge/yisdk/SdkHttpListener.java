/*
 * Callback pair for SdkHttpTask: either the response body (empty on failure) or a cancellation.
 */
package com.zm.cccharge.yisdk;

public interface SdkHttpListener {
	public void onResponse(String content);

	public void onCancelled();
}
