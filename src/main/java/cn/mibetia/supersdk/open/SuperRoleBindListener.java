/*
 * Listener for role binding: binding worked, or the user cancelled.
 */
package cn.mibetia.supersdk.open;

/**
 * 角色绑定结果回调
 */
public interface SuperRoleBindListener {
	void bindSuccess();

	void bindCancel();
}
