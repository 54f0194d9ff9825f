// Stand-in for the channel billing SDK's pay result listener (the billing service is not part of this app).
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String orderNo);

	void onOderNo(String orderNo);

	void onFailed(String orderNo);
}
