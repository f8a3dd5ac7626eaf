/*
 * Stand-in for the WeChat pay partner wrapper's order data (cn.mibetia.wxpay).
 */
package cn.mibetia.wxpay;

public class EWanWepayInfo {
	private String ordernum;
	private String params;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
