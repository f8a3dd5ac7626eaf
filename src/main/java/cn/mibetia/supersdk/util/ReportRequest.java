/*
 * Holds the fields of one phone-binding report: the BindAction kind, the server, the role name and
 * level, the openid, the new and old phone numbers, a code and custom info.
 */
package cn.mibetia.supersdk.util;

public class ReportRequest {
    private BindAction dataType;
    private String serverId;
    private String roleName;
    private String code;
    private String openid;
    private String phoneNum;
    private String oldPhoneNum;
    private String roleLevel;
    private String customInfo;

    /**
     * Leaves every field null. Only dataType, serverId, roleName and code have setters, so the
     * phone numbers, openid, role level and custom info can only be set through the nine-argument
     * constructor.
     */
    public ReportRequest() {
    }

    public String getPhoneNum() {
	return phoneNum;
    }

    public String getOldPhoneNum() {
	return oldPhoneNum;
    }

    public String getOpenid() {
	return openid;
    }

    public String getRoleLevel() {
	return roleLevel;
    }

    public String getCustomInfo() {
	return customInfo;
    }

    /**
     * The parameters are not in field order. After type and serverid come the new phone, old
     * phone, openid, role name, role level, code and custom info. Swapping two String arguments
     * still compiles, so check the order at each call.
     */
    public ReportRequest(BindAction type, String serverid, String phonenum, String oldphonenum, String openid, String rolename, String roleLevel, String code, String customInfo) {
	this.dataType = type;
	this.serverId = serverid;
	this.roleName = rolename;
	this.phoneNum = phonenum;
	this.openid = openid;
	this.roleLevel = roleLevel;
	this.code = code;
	this.oldPhoneNum = oldphonenum;
	this.customInfo = customInfo;
    }

    public BindAction getDataType() {
	return dataType;
    }

    public void setDataType(BindAction dataType) {
	this.dataType = dataType;
    }

    /**
     * These accessors use the spellings serverid and rolename, while the fields are named serverId
     * and roleName.
     */
    public String getServerid() {
	return serverId;
    }

    public void setServerid(String serverid) {
	this.serverId = serverid;
    }

    public String getRolename() {
	return roleName;
    }

    public void setRolename(String rolename) {
	this.roleName = rolename;
    }

    public String getCode() {
	return code;
    }

    public void setCode(String validatecode) {
	this.code = validatecode;
    }
}
