/*
 * Keeps one static list of live activities: BaseActivity adds each instance in onCreate and
 * removes it in onDestroy, and finishAll finishes every listed top-level activity that is not
 * already finishing.
 */
package cn.mibetia.supersdk.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack{
	//管理已开启的activity
	private static List<Activity> activities = new ArrayList<Activity>();
	/**
	 * 添加入管理器
	 * @param activity
	 */
	public static void addActivity(Activity activity){
		activities.add(activity);
	}
	/**
	 * 从管理器中移除
	 * @param activity
	 */
	public static void removeActivity(Activity activity){
		activities.remove(activity);
	}
	/**
	 * 关闭所有未关闭且不是子activity的activity
	 */
	public static void finishAll(){
		for(Activity activity : activities){
			// Child activities are skipped because finishing their parent closes them, and
			// activities already finishing are left alone so finish is not called on them twice.
			if((!activity.isChild()) && (!activity.isFinishing())){
				activity.finish();
			}
		}
	}
}
