/*
 * Enumerates the two role events a game can report and maps each one to the integer code carried
 * with role data.
 */
package cn.mibetia.supersdk.open;

/**
 * 角色数据采集类型
 */
public enum SuperCollectRoleData {
	/** 创建角色 */
	createRole,
	/** 角色登入 */
	loginRole;

	/**
	 * Maps createRole to 1 and loginRole to 2; neither constant reaches the default branch that
	 * returns 0, and a null type makes the switch throw NullPointerException.
	 */
	public static int getCollectRoleDataType(SuperCollectRoleData type) {
		switch (type) {
		case createRole:
			return 1;
		case loginRole:
			return 2;
		default:
			return 0;
		}
	}
}
