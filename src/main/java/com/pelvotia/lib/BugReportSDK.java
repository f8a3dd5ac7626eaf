/*
 * Base for crash-report adapters: the setters only store an app key and id, and the reporting
 * hooks are empty bodies for subclasses to override. The static uploadToBugReport wraps a reason
 * string in an Exception and passes it to each entry that SDKCenter.bugReport() returns, or does
 * nothing when that map is null.
 */
package com.pelvotia.lib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BugReportSDK extends ISDK
{
	public String mAppKey;
	public String mAppId;
	
	public void setAppKey(String key){
		mAppKey = key;
	}
	
	public void setAppId(String id){
		mAppId = id;
	}
	/**
	 * 通知SDK启动 在SDK.Init之后调用，可以用来初始化--如果SDK中是通过反射来进行类调用的，做好final防止混淆~
	 */
	public void prepare(){
		
	}
	/**
	 * 设置用户的ID --登录之后选择角色之前调用
	 */
	public void setUserIdentifier(String userid){
		
	}
	/**
	 * 设置用户的Value --选择角色之后调
	 */
	public void setUserValue(String value,String key){
		
	}
	
	public void setTag(int tag){
		
	}
	
	/**
	 * 上传游戏崩溃了（针对java的） 标准调法以后就这个吧 
	 */
	public void reportException(Throwable exp){
		
	}
	
	/**
	 * 上传游戏崩溃了 
	 */
	public void reportExceptionWithCategory(int category,String name,String reason,String stackTrace,String other,boolean crash){
		
	}
	
	public static void uploadToBugReport(String exceptionReason){
		HashMap<String, ISDK> bugList = SDKCenter.bugReport();
		if(bugList == null){
			return ;
		}
		
		Set<String> channel = bugList.keySet();
		Iterator <String> iter = channel.iterator();
		
		// One Exception is built before the loop and shared by every reporter, so its stack trace
		// points at this method rather than at the failure's source.
		Exception exp = new Exception(exceptionReason);
		
		while(iter.hasNext()){
			String key = iter.next();
			// The cast requires every registered value to be a BugReportSDK; any other ISDK throws
			// ClassCastException here.
			BugReportSDK bug = (BugReportSDK)bugList.get(key);
			bug.reportException(exp);
		}
	}
}
