/*
 * Drives sendPayReq from the script side through StubServer's order request to the SDK's pay
 * calls. It checks the order fields the SDK gets, the callback to the script on a paid order, and
 * the retry toast when no order number comes back. It also checks that role-data script calls
 * reach the SDK with defaults filled in.
 */
package org.egret.java.JYSG_HTML5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineHelper.Order;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {
	/**
	 * As asserted below, feeid 1 maps to pay code PC0001 and amount 6 reaches the SDK as fee 60.
	 */
	private static final String REQ = "{\"amount\":\"6\",\"feeid\":\"1\",\"feename\":\"60 gold\",\"uid\":\"10086\",\"expand\":\"x\"}";

	@Test
	public void paidOrderCallsTheScriptBack() throws Exception {
		// Without this call, the SDK answers every order as unpaid.
		SFOnlineHelper.setPaysForTest(true);
		script("sendPayReq", REQ);
		drain();
		script("sendPayReq", REQ);
		drain();
		List<Order> orders = SFOnlineHelper.getOrders();
		assertEquals(2, orders.size());
		Order order = orders.get(0);
		assertEquals(60, order.fee);
		assertEquals("PC0001", order.payCode);
		assertEquals("60 gold", order.productName);
		// Order ids are all digits and differ between two requests for the same product.
		assertTrue(order.orderId.matches("\\d+"));
		assertNotEquals(order.orderId, orders.get(1).orderId);
		assertEquals("支付成功！", sent("DoPayCallBack"));
	}

	@Test
	public void unpaidOrderOfAnUnknownFeeidHasNoPaycodeAndNoCallback() throws Exception {
		// An unknown feeid still creates an order, with an empty pay code. Payments answer unpaid
		// by default, so no DoPayCallBack is sent.
		script("sendPayReq", REQ.replace("\"feeid\":\"1\"", "\"feeid\":\"99\""));
		drain();
		assertEquals("", SFOnlineHelper.getOrders().get(0).payCode);
		assertNull(sent("DoPayCallBack"));
	}

	@Test
	public void refusedOrMissingOrderAsksToRetry() throws Exception {
		// Amount 0 gets the order request refused, which shows the retry toast.
		script("sendPayReq", REQ.replace("\"amount\":\"6\"", "\"amount\":\"0\""));
		drain();
		assertEquals("请求订单号失败,请重试", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		server.stop();
		server = null;
		script("sendPayReq", REQ);
		drain();
		assertEquals("请求订单号失败,请重试", ShadowToast.getTextOfLatestToast());
		// With no order number, nothing reaches the SDK.
		assertTrue(SFOnlineHelper.getOrders().isEmpty());
	}

	@Test
	public void roleDataReachesTheSdkWithDefaults() throws Exception {
		script("sendRoleData", "{\"roleId\":\"7\",\"roleName\":\"Kong\",\"roleLevel\":\"5\",\"zoneId\":\"2\",\"zoneName\":\"Z2\"}");
		script("levelup", "{\"roleId\":\"7\",\"roleLevel\":\"6\"}");
		script("createrole", "{}");
		script("enterServer", "{\"partyId\":\"3\",\"vipLv\":\"2\"}");
		List<String[]> data = SFOnlineHelper.getData();
		// sendRoleData reaches setRoleData as flat fields, in this order.
		assertArrayEquals(new String[] { "role", "7", "Kong", "5", "2", "Z2" }, data.get(0));

		assertEquals("levelup", data.get(1)[0]);
		JSONObject levelup = new JSONObject(data.get(1)[1]);
		assertEquals("6", levelup.getString("roleLevel"));
		// levelup fills missing fields with fixed defaults, not with the name Kong sent just
		// before.
		assertEquals("诸葛云长", levelup.getString("roleName"));
		assertEquals("双线1区", levelup.getString("zoneName"));
		assertEquals("无帮派", levelup.getString("partyName"));

		assertEquals("createrole", data.get(2)[0]);
		JSONObject createrole = new JSONObject(data.get(2)[1]);
		// An empty createrole gets level 1 and vip 0.
		assertEquals("1", createrole.getString("roleLevel"));
		assertEquals("0", createrole.getString("vip"));

		assertEquals("enterServer", data.get(3)[0]);
		JSONObject enter = new JSONObject(data.get(3)[1]);
		// partyName is built from partyId 3, and vipLv is sent on as vip.
		assertEquals("帮派3", enter.getString("partyName"));
		assertEquals("2", enter.getString("vip"));
	}
}
