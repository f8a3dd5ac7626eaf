/*
 * Listener for the outcome of a binding-validity check, with separate calls for the valid, invalid
 * and cancelled results.
 */
package cn.mibetia.supersdk.open;

/**
 * 绑定有效性检测结果回调
 */
public interface SuperCheckBindValidListener {
	void valid();

	void invalid();

	void cancle();
}
