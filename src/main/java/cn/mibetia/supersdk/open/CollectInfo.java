/*
 * Immutable value object carrying one role-data report: a numeric type code, server and role
 * identity, level and a free-form extend string, all fixed at construction.
 */
package cn.mibetia.supersdk.open;

/**
 * 游戏角色数据
 */
public class CollectInfo {
	/**
	 * Numeric kind of report; SuperCollectRoleData.getCollectRoleDataType yields 1 for role
	 * creation, 2 for role login and 0 otherwise.
	 */
	private int dataType;
	private String serverid;
	private String serverName;
	private String roleId;
	private String rolename;
	private int roleLevel;
	private String extend;

	public CollectInfo(int dataType, String serverid, String serverName,
			String roleId, String rolename, int roleLevel, String extend) {
		this.dataType = dataType;
		this.serverid = serverid;
		this.serverName = serverName;
		this.roleId = roleId;
		this.rolename = rolename;
		this.roleLevel = roleLevel;
		this.extend = extend;
	}

	public int getDataType() {
		return dataType;
	}

	public String getServerid() {
		return serverid;
	}

	public String getRolename() {
		return rolename;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getExtend() {
		return extend;
	}
}
