package cn.mibetia.supersdk.model;

import cn.mibetia.supersdk.util.StatusResponse;

/**
 * 角色绑定查询的应答：status 为已绑定
 */
public class RoleBindData extends StatusResponse {

	public void setBindFlag(boolean bound) {
		setStatus(bound);
	}

	public boolean isRoleBound() {
		return isStatus();
	}
}
