/*
 * Singleton wrapper around the private preferences file unionsdk; every write uses commit. String
 * values pass through CharCodec on the way in and out. The boolean, int and long accessors store
 * values as they are. Each optional varargs default is read only from its first element.
 */
package cn.mibetia.supersdk.res;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private static final String PREFS_NAME = "unionsdk";
	public static final String KEY_SUPER_SDK_ACTIVATION = "SuperSdkActivation";
	public static final String KEY_USER = "user";
	public static final String KEY_TEST = "test";
	public static final String KEY_APPID = "appid";
	public static final String KEY_FLOAT_PLACE_X = "FLOAT_PLACE_X";
	public static final String KEY_FLOAT_PLACE_Y = "FLOAT_PLACE_Y";
	public static final String KEY_INIT_URL_FLAG = "init_url_flag";

	private static SharedPrefs instance;
	private SharedPreferences preferences;

	private SharedPrefs(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Created once from the first context passed; later contexts are ignored.
	 */
	public static SharedPrefs getInstance(Context context) {
		if (instance == null) {
			synchronized (SharedPrefs.class) {
				if (instance == null) {
					instance = new SharedPrefs(context);
				}
			}
		}
		return instance;
	}

	public void putString(String key, String value) {
        // Empty values are stored without encoding, and getString treats them as empty.
        if (!StringUtil.isEmpty(value)) {
            value = String.valueOf(CharCodec.encode(value.getBytes()));
        }
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * If the key is absent and the default is "x", the store returns "x"; it equals the default,
	 * so it comes back without decoding. If the key is absent and no default is given, the result
	 * is "". A stored encoded value is decoded as UTF-8 text; if decoding throws, the default is
	 * returned, or the stored text itself when there is no default.
	 */
	public String getString(String key, String... defValue) {
        String encodeString = null;
        if(defValue.length>0) {
        	encodeString = preferences.getString(key, defValue[0]);
        } else {
        	encodeString = preferences.getString(key, "");
        }
        String decodeString = null;
        if(StringUtil.isEmpty(encodeString)) {
            if(defValue.length>0) {
                decodeString = defValue[0];
            } else {
                decodeString = "";
            }
        } else {
            if(defValue.length>0 && encodeString.equals(defValue[0])) {
                decodeString = defValue[0];
            } else {
                try {
                    decodeString = new String(CharCodec.decode(encodeString.toCharArray()), "UTF-8");
                } catch (Exception e) {
                    if(defValue.length>0) {
                        decodeString = defValue[0];
                    } else {
                        // without a default the stored value is returned as it is
                        decodeString = encodeString;
                    }
                }
            }
        }
        return decodeString;
	}

	public void putBoolean(String key, Boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * A missing key gives the first varargs default, otherwise false; the int and long getters
	 * below fall back to 0 in the same way.
	 */
	public Boolean getBoolean(String key ,Boolean ... default_value) {
		if(default_value.length > 0) {
			return preferences.getBoolean(key, default_value[0].booleanValue());
		}
		return preferences.getBoolean(key, false);
	}

	public void putInt(String key, Integer value) {
        preferences.edit().putInt(key, value).commit();
    }
	
	public Integer getInt(String key, Integer ... default_value) {
		if(default_value.length > 0) {
			return preferences.getInt(key, default_value[0].intValue());
		}
		return preferences.getInt(key, 0);
	}

    public void putLong(String key, Long value) {
        preferences.edit().putLong(key, value).commit();
    }

	public Long getLong(String key, Long... default_value) {
		if (default_value.length > 0) {
			return preferences.getLong(key, default_value[0]);
		}
		return preferences.getLong(key, 0l);
	}
	
    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
