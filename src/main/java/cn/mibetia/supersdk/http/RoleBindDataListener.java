/*
 * Listener the caller implements to learn whether submitting role-binding data worked, with a
 * message on failure.
 */
package cn.mibetia.supersdk.http;

/**
 * 提交绑定数据结果
 */
public interface RoleBindDataListener {
	void onSuccess();

	void onFail(String msg);
}
