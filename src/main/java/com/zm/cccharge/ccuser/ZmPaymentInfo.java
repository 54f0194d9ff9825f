/*
 * Holds one payment request as plain string fields plus an optional JSON object of SDK parameters,
 * filled through setters and read back through getters. In the shown flow, startPay fills amount,
 * expand, pay tip, appid, uid, fee id, fee name, channel and SDK index before the order request.
 * The order id and notify URL are filled afterwards from the server reply. toString writes all
 * sixteen fields into a JSON-shaped string that startPay logs.
 */
package com.zm.cccharge.ccuser;

import org.json.JSONObject;

public class ZmPaymentInfo {
    private String notify;              // 通知消息
    private String payTip;              // 弹出交易提示框
    private String attachInfo;          // 透传参数
    private String mMZPayConfID;        // 售点ID
    private String mFeeid;              // 计费点ID
    private String confirmTip;          // 计费提示

    private String feename;             // 商品简要描述
    /**
     * Stays null until the order reply is parsed, and is set only when that reply has an "orderid"
     * key.
     */
    private String orderid = null;      // 后台计费时候需要这个参数
    /**
     * startPay fills this from a string resource, not from the game's pay JSON.
     */
    private String appid = null;        // 后台计费时候要用
    /**
     * startPay takes this from ZCocos2dxHelper.getPayChannel().
     */
    private String channel;             // 后台计费时候要用
    private String uid;                 // 后台计费时引用
    /**
     * startPay takes this from ZCocos2dxHelper.getSdkIndex() and uses a string resource only when
     * that returns an empty string.
     */
    private String sdkindex;            // 用于实际计费的sdk
    private String expand;              // 待扩展的参数
    private String faster;              // 接口快慢版本
    /**
     * Kept as text: startPay copies the "amount" JSON value without parsing it, so no range or
     * format is checked here.
     */
    private String amount;              // 计费金额

    /**
     * The setter stores the reference it is given, so later changes to that JSONObject also show
     * up in getSdkParam and toString.
     */
    private JSONObject sdkParam;

    /**
     * Every field starts null, so each getter returns null until its setter has been called.
     */
    public ZmPaymentInfo() {

    }

    /**
     * 获得交易金额信息
     * 
     * @return 交易金额
     */
    public String getAmount() {
		return amount;
	}

	/**
	 * 设置交易金额
	 * 
	 * @param amount
	 *            交易金额
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

    /**
     * 原样返回给指定的的服务器
     */
    public String getExpand() {
        return expand;
    }

    /**
     * 原样返回给指定的的服务器
     * 
     * @param expand
     *            二次包自定义参数
     */
    public void setExpand(String expand) {
        this.expand = expand;
    }

    /**
     * 获得支付完成通知地址
     * 
     * @return String 支付完成回调
     */
    public String getNotify() {
        return notify;
    }

    /**
     * 设置支付完成通知地址
     * 
     * @param notify
     *            支付完成回调地址
     */
    public void setNotify(String notify) {
        // startPay fills this from the "notiurl" key of the order reply.
        this.notify = notify;
    }

    /**
     * 设置交易提示信息
     */
    public void setPayTip(String str) {
        // startPay passes the fee name here as well as to setFeeName, so both hold the same text.
        this.payTip = str;
    }

    /**
     * 获得交易提示信息
     */
    public String getPayTip() {
        return payTip;
    }

    /**
     * 透传字段
     * 
     * @param attachInfo
     *            透传字段
     */
    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    /**
     * 透传字段
     * 
     * @return String 透传字段
     */
    public String getAttachInfo() {
        return this.attachInfo;
    }

    /**
     * @param MZPayConfID 售点id
     */
    public void setMZPayConfID(String MZPayConfID) {
        this.mMZPayConfID = MZPayConfID;
    }

    /**
     * 
     * @return 售点id
     */
    public String getMZPayConfID() {
        return mMZPayConfID;
    }

    /**
     * 计费点id
     * 
     * @param feeid
     */
    public void setFeeid(String feeid) {
        this.mFeeid = feeid;
    }

    public String getFeeid() {
        return mFeeid;
    }

    /**
     * 购买计费提示的变量
     * 
     * @param tip
     */
    public void setConfirmTip(String tip) {
        this.confirmTip = tip;
    }

    public String getConfirmTip() {
        return confirmTip;
    }

    /**
     * 计费点简单描述
     */
    public void setFeeName(String str) {
        this.feename = str;
    }

    public String getFeeName() {
        return feename;
    }

    /**
     * 获得后台计费的订单号
     */
    public String getOrderid() {
        return orderid;
    }

    /**
     * 设置后台计费的 订单号
     */
    public void setOrderid(String str) {
        this.orderid = str;
    }

    /**
     * 获得后台计费的 appid
     */
    public String getAppid() {
        return appid;
    }

    /**
     * 设置后台计费的appid
     */
    public void setAppid(String str) {
        this.appid = str;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String str) {
        this.channel = str;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSdkindex(String sdkindex) {
        this.sdkindex = sdkindex;

    }

    public String getSdkindex() {
        return sdkindex;
    }

    public void setFaster(String info) {
        this.faster = info;
    }

    public String getFaster() {
        return faster;
    }

	public JSONObject getSdkParam() {
		return sdkParam;
	}

	public void setSdkParam(JSONObject sdkParam) {
		this.sdkParam = sdkParam;
	}

    @Override
    public String toString() {
        // Built by plain concatenation with each value placed between quotes as it is, so a null
        // field appears as the quoted text null. For example, amount "6" with expand unset begins
        // {"amount":"6","expand":"null",.
        String str = "{" + "\"amount\":" + "\"" + this.amount + "\",";
        str += "\"expand\":" + "\"" + this.expand + "\",";
        str += "\"notify\":" + "\"" + this.notify + "\",";
        str += "\"faster\":" + "\"" + this.faster + "\",";
        str += "\"payTip\":" + "\"" + this.payTip + "\",";
        str += "\"attachInfo\":" + "\"" + this.attachInfo + "\",";
        str += "\"mMZPayConfID\":" + "\"" + this.mMZPayConfID + "\",";
        str += "\"mFeeid\":" + "\"" + this.mFeeid + "\",";
        str += "\"confirmTip\":" + "\"" + this.confirmTip + "\",";
        str += "\"feename\":" + "\"" + this.feename + "\",";
        str += "\"orderid\":" + "\"" + this.orderid + "\",";
        str += "\"appid\":" + "\"" + this.appid + "\",";
        str += "\"channel\":" + "\"" + this.channel + "\",";
        str += "\"uid\":" + "\"" + this.uid + "\",";
        str += "\"sdkindex\":" + "\"" + this.sdkindex + "\",";
        // sdkParam is written through its own toString inside quotes, and the result ends with a
        // closing brace followed by a space.
        str += "\"sdkParam\":" + "\"" + this.sdkParam + "\"} ";
        return str;
    }
}
