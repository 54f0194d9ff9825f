// Stand-in for the channel SDK's exit listener (the channel SDK is not part of this app).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onNoExiterProvide();

	void onSDKExit(boolean exit);
}
