/*
 * Mutable settings the game fills in before SDK initialization: app ID, signing key, packet ID,
 * environment mode and an opaque object for the partner. The copy constructor lets a receiver keep
 * its own snapshot, so later setter calls on the original do not change it.
 */
package cn.mibetia.supersdk.open;

/**
 * 初始化SDK所需的应用信息
 */
public class InitInfo {
	private String appId;
	private String signKey;
	private String packetid;
	/** 0 测试环境，其他为正式环境 */
	private int debugMode = 1;
	/** 传给联运方的附加数据(服务器初始化结果) */
	private Object object;

	public InitInfo() {
	}

	/**
	 * Shallow copy: the strings are immutable, so sharing them has no effect, but object is the
	 * same reference and changes made through it show in both copies. A null info throws
	 * NullPointerException.
	 */
	public InitInfo(InitInfo info) {
		this.appId = info.appId;
		this.signKey = info.signKey;
		this.packetid = info.packetid;
		this.debugMode = info.debugMode;
		this.object = info.object;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public String getPacketid() {
		return packetid;
	}

	public void setPacketid(String packetid) {
		this.packetid = packetid;
	}

	public int getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(int debugMode) {
		this.debugMode = debugMode;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
