/*
 * Stand-in for the WeChat pay partner wrapper's result listener (cn.mibetia.wxpay).
 */
package cn.mibetia.wxpay;

public interface EWanWepayListener {
	void onSuccess();

	void onFail(int code, String message);

	void onCancel();
}
