package org.egret.java.JYSG_HTML5;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: mvn -q test -Dtest=Launch [-Dcalls='Login;sendPayReq {"amount":"6",...}']. Starts the
 * stub server and the activity, lets the logo's 4 s pass (the app reads the real clock), plays the script side's calls (name, a
 * space, the message; ';' between calls) and prints the screen and what the script side got.
 */
public class Launch extends AppTestBase {

	@Test
	public void launch() throws Exception {
		SFOnlineHelper.setAccount(new SFOnlineUser("{app-0001}", "{sdk-0001}", "player1", "token1"));
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		String calls = System.getProperty("calls", "");
		for (String call : calls.split(";")) {
			if (call.trim().isEmpty()) {
				continue;
			}
			String[] parts = call.trim().split(" ", 2);
			System.out.println("script calls " + parts[0]);
			script(parts[0], parts.length > 1 ? parts[1] : "");
			drain();
		}
		System.out.println("== screen");
		print(activity.getWindow().getDecorView(), "");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("== engine options");
		for (String key : engine.getOptions().keySet()) {
			System.out.println(key + " = " + engine.getOptions().get(key));
		}
		System.out.println("== script names registered\n" + engine.getRuntimeInterfaceNames());
		System.out.println("== script side got");
		for (String[] call : engine.getSent()) {
			System.out.println(call[0] + ": " + call[1]);
		}
		for (SFOnlineHelper.Order order : SFOnlineHelper.getOrders()) {
			System.out.println("SDK pay: " + order.productName + ", fee " + order.fee + ", paycode "
					+ order.payCode + ", order " + order.orderId);
		}
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " id=" + view.getResources().getResourceName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id + " "
				+ (view.isShown() ? "shown" : "hidden") + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
