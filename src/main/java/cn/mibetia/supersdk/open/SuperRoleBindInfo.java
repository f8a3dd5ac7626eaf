/*
 * Immutable query parameters for role-binding lookups: server ID, role name, level and a custom
 * string, all set once in the constructor.
 */
package cn.mibetia.supersdk.open;

/**
 * 角色绑定查询信息
 */
public class SuperRoleBindInfo {
	private String serverid;
	private String rolename;
	/**
	 * Kept as a String, unlike the int level in CollectInfo, so callers must convert when they
	 * move a value between the two.
	 */
	private String roleLevel;
	private String custominfo;

	public SuperRoleBindInfo(String serverid, String rolename, String roleLevel, String custominfo) {
		this.serverid = serverid;
		this.rolename = rolename;
		this.roleLevel = roleLevel;
		this.custominfo = custominfo;
	}

	public String getServerid() {
		return serverid;
	}

	public String getRolename() {
		return rolename;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getCustominfo() {
		return custominfo;
	}
}
