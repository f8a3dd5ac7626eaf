/*
 * Reads the EWAN_SUPERSDK_SCREENORIENTATION meta-data entry from the app manifest and returns true
 * only when it equals "portrait"; "landscape", any other value, a missing entry or any failure
 * during the lookup all give false.
 */
package cn.mibetia.supersdk.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**获取当前游戏屏幕方向*/
public class ScreenOrientation {

	/**从Manifest的meta-data获取屏幕方向*/
	public static Boolean isPortrait(Activity activity) {
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
	                PackageManager.GET_META_DATA);
			if(appInfo != null){
				// When the key is absent, get returns null and toString throws; the catch below
				// logs that and returns false.
				String screenOrientationName = appInfo.metaData.get("EWAN_SUPERSDK_SCREENORIENTATION").toString();	
				if(!"".equals(screenOrientationName) && screenOrientationName.equals("portrait")){
					return true;
				}else if(!"".equals(screenOrientationName) && screenOrientationName.equals("landscape")){
					return false;
				}
			}
		} catch (Exception e) {
			Log.e("getScreenOrientation", "error");
			return false;
		}
		return false;
	}
}
