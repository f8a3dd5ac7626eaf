/*
 * Listener told once initialization finishes, either with success or with a failure message.
 */
package cn.mibetia.supersdk.open;

/**
 * 初始化结果回调
 */
public interface SuperInitListener {
	void onSuccess();

	void onFail(String msg);
}
