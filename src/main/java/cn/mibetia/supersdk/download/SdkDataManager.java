package cn.mibetia.supersdk.download;

/**
 * ConfigManager 的另一个名字：同一个存储
 */
public class SdkDataManager extends ConfigManager {

	public static SdkDataManager getInstance() {
		return (SdkDataManager) ConfigManager.getInstance();
	}
}
