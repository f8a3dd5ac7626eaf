package cn.mibetia.supersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mibetia.supersdk.res.CharCodec;

/**
 * SharedPreferences存储工具类，统一存储编码
 */
public class PreferenceStore {

	public static final String USER_KEY = "user";// 用户信息key
	public static final String APP_ID_KEY = "appid";// appId key
	public static final String TEST_KEY = "test";// 测试信息key
	
	public static final String FLOAT_PLACE_Y_KEY = "FLOAT_PLACE_Y";// 悬浮位置Y key
	public static final String FLOAT_PLACE_X_KEY = "FLOAT_PLACE_X";// 悬浮位置X key
	public static final String ACTIVATION_KEY = "SuperSdkActivation";// 激活信息key
	
	/**
	 * All keys share the private "unionsdk" preferences file.
	 */
	private static final String PREFS_NAME = "unionsdk"; // 存储文件名
	private SharedPreferences preferences;
	private static PreferenceStore instance;

	/**
	 * 初始化方法
	 * @param context 上下文
	 */
	private PreferenceStore(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 获取实例
	 * @param context 上下文
	 * @return
	 */
	public static PreferenceStore getInstance(Context context) {
		// Double-checked singleton; the Context from the first call is the one used for the life
		// of the process.
		if (instance == null) {
			synchronized (PreferenceStore.class) {
				if (instance == null) {
					instance = new PreferenceStore(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 加密保存字符串
	 * @param key  键
	 * @param value 值
	 */
	public void putEncryptedString(String key, String value) {
		String v = value;
		// Empty or null values are stored as they are, not encoded, so getString returns them
		// without decoding.
		if (!StringUtil.isEmpty(value)) {
			v =String.valueOf(CharCodec.encode(value.getBytes()));
		}
		preferences.edit().putString(key, v).commit();
	}

	/**
	 * 获取并解码字符串
	 * @param key 键
	 * @param defaultValue 默认值
	 * @return
	 */
	public String getString(String key, String... defaultValue) {
		String value = "";
		if (defaultValue.length > 0) {
			value = preferences.getString(key, defaultValue[0]);
			// A stored value equal to the default is returned without decoding. If decoding fails
			// the default is returned instead.
			if (!StringUtil.isEmpty(value) && !value.equals(defaultValue[0])) {

				try {
					byte[] bytes = CharCodec.decode(value.toCharArray());
					value = new String(bytes, "UTF-8");
				} catch (Exception e) {
					value = defaultValue[0];
				}
			} else {
				value = defaultValue[0];
			}
		} else {
			// With no default, a value that fails to decode is returned still encoded, because the
			// exception is swallowed.
			value = preferences.getString(key, "");
			if (StringUtil.isEmpty(value)) {
				value = "";
			} else {
				try {
					byte[] bytes = CharCodec.decode(value.toCharArray());
					value = new String(bytes, "UTF-8");
				} catch (Exception e) {
				}
			}
		}
		return value;
	}

	/**
	 * 保存boolean
	 * @param key 键
	 * @param value 值
	 */
	public void putBoolean(String key, Boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 获取boolean
	 * @param key 键
	 * @param defaultValue  默认值
	 * @return 默认值
	 */
	public Boolean getBoolean(String key, Boolean... defaultValue) {
		if (defaultValue.length > 0) {
			return preferences.getBoolean(key, defaultValue[0]);
		}
		return preferences.getBoolean(key, false);
	}

	/**
	 * 保存Int
	 * @param key
	 * @param value
	 */
	public void putInt(String key, Integer value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * 获取int
	 * @param key 键
	 * @param defaultValue  默认值
	 * @return
	 */
	public Integer getInt(String key, Integer... defaultValue) {
		if (defaultValue.length > 0) {
			return preferences.getInt(key, defaultValue[0]);
		}
		return preferences.getInt(key, 0);
	}

	/**
	 * 保存Long
	 * @param key 键
	 * @param value 值
	 */
	public void putLong(String key, Long value) {
		preferences.edit().putLong(key, value).commit();
	}

	/**
	 * 获取long
	 * @param key 键
	 * @param defaultValue  默认值
	 * @return
	 */
	public Long getLong(String key, Long... defaultValue) {
		if (defaultValue.length > 0) {
			return preferences.getLong(key, defaultValue[0]);
		}
		return preferences.getLong(key, 0L);
	}

	/**
	 * containsKey
	 * @param key 键
	 * @return
	 */
	public boolean containsKey(String key) {
		return preferences.contains(key);
	}
}
