/*
 * Listener for a role-binding query: the role is unbound, already bound, or the query failed with
 * a message.
 */
package cn.mibetia.supersdk.open;

/**
 * 角色绑定查询结果回调
 */
public interface SuperQueryRoleBindDataListener {
	void roleUnbind();

	void roleBinded();

	void queryFailed(String msg);
}
