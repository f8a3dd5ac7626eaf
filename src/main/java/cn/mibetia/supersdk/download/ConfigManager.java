/*
 * Process-wide holder for the latest init result and login info. Both start as empty objects, and
 * the setters turn null into a new empty object, so the getters never return null. The Context
 * parameters are not used by the getters or setters; load only opens SharedPrefs.
 */
package cn.mibetia.supersdk.download;

import android.content.Context;

import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.openinternal.ResponseInit;
import cn.mibetia.supersdk.res.SharedPrefs;

/**
 * 保存初始化结果与当前登录信息；未保存时返回空对象，从不返回null
 */
public class ConfigManager {
	private static ConfigManager instance;
	/**
	 * Empty defaults let callers read fields before init or login has finished.
	 */
	private ResponseInit init = new ResponseInit();
	private SuperLogin login = new SuperLogin();

	private ConfigManager() {
	}

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/** 打开本地存储 */
	public void load(Context context) {
		SharedPrefs.getInstance(context);
	}

	public ResponseInit getInit(Context context) {
		return init;
	}

	public void setInit(Context context, ResponseInit init) {
		// Null resets to a fresh empty result instead of storing null.
		this.init = init == null ? new ResponseInit() : init;
	}

	public SuperLogin getLogin(Context context) {
		return login;
	}

	public void setLogin(Context context, SuperLogin login) {
		this.login = login == null ? new SuperLogin() : login;
	}
}
