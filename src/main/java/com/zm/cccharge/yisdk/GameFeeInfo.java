/*
 * Serializable holder for one charge.json fee entry: a numeric fee id paired with the pay code and
 * description that Charge1Sdk looks up by that id.
 */
package com.zm.cccharge.yisdk;

import java.io.Serializable;

public class GameFeeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int feeid;
	private String paycode;
	private String desc;

	public String getDesc() {
		return desc;
	}

	public int getFeeid() {
		return feeid;
	}

	public String getPaycode() {
		return paycode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFeeid(int feeid) {
		this.feeid = feeid;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

}
