// Stand-in for the channel sign-in SDK's login listener (the sign-in service is not part of this app).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String desc, Object customParams);

	void onLogout(Object customParams);
}
