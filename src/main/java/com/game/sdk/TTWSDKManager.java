/*
 * Singleton entry point for the game SDK: login, payment, logout, notices and startup checks. The
 * first getInstance call keeps its context in a static field, starts TTWAppService, stores device
 * details in TTWAppService.dm and runs a ping task. A good ping then starts the update check, the
 * crash handler and a background fetch of phone and QQ data; a failed ping shows a maintenance
 * dialog instead. Login opens LoginDialog, whose success callback adds the float view and requests
 * messages and notices. Payment launches ChargeActivity. State is shared through TTWAppService
 * statics and the static URL fields here.
 */
package com.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.game.sdk.domain.AppDownLoad;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.NoticeCode;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatView;
import com.game.sdk.ui.dialog.AppUpdateDialog;
import com.game.sdk.ui.dialog.ChargeActivity;
import com.game.sdk.ui.dialog.LoginDialog;
import com.game.sdk.ui.dialog.LogoutDialog;
import com.game.sdk.ui.dialog.NoticeDialog;
import com.game.sdk.ui.dialog.WeiHuDialog;
import com.game.sdk.util.CrashHandler;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Util;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * SDK 对外接口管理类
 */
public class TTWSDKManager {
	
	/**
	 * Created once by syncInit; acontext is the context from that first call, and all later
	 * methods use it for toasts, resources, services and dialogs.
	 */
	private static TTWSDKManager instance;
	private static Context acontext;
	
	private String appPackageName;
	/**
	 * Filled in by SDKPINGAsyTask before AppUpdateAsyTask runs, because the update check compares
	 * the server version against it.
	 */
	private int appVersionCode;
	private LogoutDialog logoutDialog = null;
	private AppUpdateDialog appUpdateDialog = null;
	/**
	 * Set to true only by a forced update; while it is true, showLogin does nothing.
	 */
	private boolean isHaveAppupdate = false;
	
	/**
	 * The three URL fields and hasMessage are written by NoticeAsyTask.onPostExecute and read from
	 * outside as statics.
	 */
	public static String messageUrl = "";//消息
	public static String listUrl = "";//消息列表
	public static String noticeUrl = "";//公告
	public static boolean hasMessage = false;
	
	
	/**
	 * Passed to every LoginDialog. It acts only when login succeeded and TTWAppService.userinfo is
	 * set: it gets or creates the float view, then runs the message request (flag "4") and the
	 * notice request (flag "1").
	 */
	private OnLoginFloatShowListener onLoginFloatShowListener = new OnLoginFloatShowListener() {
		
		@Override
		public void loginSuccessFloatEvent(boolean isLoginSucess) {
			if (isLoginSucess && TTWAppService.userinfo != null) {
				Logger.msg("浮点启动 loginSuccessFloatEvent");
				FloatView.getInstance(acontext);
				getMessage();
				getNotice();
				Logger.msg("sdk isLoginSucess=" + isLoginSucess);
			}

		}
	};
	
	/**
	 * Runs once from the constructor, after acontext is set. It stores the device id, a "<line1
	 * number>||android<release>" string and the user agent in TTWAppService.dm. For example, on
	 * Android 9 the string ends in "||android9". It then starts the ping on a new cached thread
	 * pool.
	 */
	private void init() {
		Intent intent_service = new Intent(acontext,TTWAppService.class);
		acontext.startService(intent_service);
		Util.getGameAndAppId(acontext);
		TelephonyManager tm = (TelephonyManager) acontext.getSystemService(Context.TELEPHONY_SERVICE);
		DeviceMsg dm = new DeviceMsg();
		dm.imeil = Util.getDeviceId(acontext);
		dm.deviceinfo = tm.getLine1Number() + "||android" + Build.VERSION.RELEASE;
		dm.userua = Util.getUserUa(acontext);
		TTWAppService.dm=dm;
		new SDKPINGAsyTask().executeOnExecutor(
				Executors.newCachedThreadPool());
	}
	
	/**
	 * Starts the service through TTWAppService.startService, and init() starts it again by intent.
	 */
	private TTWSDKManager(Context context){
		
		TTWAppService.startService(context);
		init();
		
	}
	
	/**
	 * Synchronized and checks again, so concurrent first callers build only one instance. acontext
	 * must be assigned before the constructor, because init() reads it.
	 */
	private synchronized static void syncInit(Context context) {
		if (instance == null) {
			acontext=context;
			instance = new TTWSDKManager(context);
		}
	}

	/**
	 * The fast path is unsynchronized. Contexts passed in later calls are ignored once the
	 * instance exists.
	 */
	public static TTWSDKManager getInstance(Context context) {
		if (instance == null) {
			syncInit(context);
			Logger.msg("sdk TTWSDKManager = getInstance()");
		}
		return instance;
	}
	
	
	/**
	 * sdk 开始登录 打开登录窗口
	 * @param context Context上下文
	 * @param isShowQuikLogin 是否显示快速登录
	 * @param loginlist 登录回调接口
	 */
	public void showLogin(Context context,boolean isShowQuikLogin,OnLoginListener loginlist){
		// While a forced update is pending, this returns silently, with no dialog and no toast.
		if (!isHaveAppupdate) {
			if (!NetworkImpl.isNetWorkConneted(context)) {
				Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
			}else{
				try {
					// Clears a previous login and removes its float view so a new session can
					// start. After this the check below is always true.
					if (TTWAppService.isLogin) { 
						TTWAppService.isLogin=false;
						removeFloatView();
					}
					if (!TTWAppService.isLogin) {
						// The theme is looked up by name at run time, so the host app must ship a
						// style with this name.
						int style_id = acontext.getResources().getIdentifier("app_dialog_theme_transparent", "style",acontext.getPackageName());
						LoginDialog dialog=	LoginDialog.getInstance(context, isShowQuikLogin, loginlist,style_id);
						
						dialog.setOnLoginFloatShowListener(onLoginFloatShowListener);
						dialog.showlogin();
						dialog.setCancelable(false);
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			
		
	}
	
	/**
	 * sdk 支付接口
	 * @param context Context上下文
	 * @param roleid 游戏角色id
	 * @param money 充值金额
	 * @param serverid 区服ID
	 * @param productname 商品名称
	 * @param productdesc 商品描述
	 * @param attach 透传参数
	 * @param paymentListener 支付回调接口
	 */
	public void showPay(final Context context,String roleid,String money,String serverid,
			String productname, String productdesc,String attach,OnPaymentListener paymentListener){
		// If payment channels are not loaded yet, this call only starts a background fetch and
		// asks the user to retry. No payment starts until a later call finds channels set.
		if (TTWAppService.channels==null) {
			//支付方式数据未取到时先去获取
			if (!NetworkImpl.isNetWorkConneted(acontext)) {
				Toast.makeText(acontext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
			}else {
				ThreadPoolManager.getInstance().addTask(
						new Runnable() {
							@Override
							public void run() {
									TTWAppService.channels=GetDataImpl.getInstance(
											context).getChannelMsg(TTWAppService.appid);
							}
						}
						);
				Toast.makeText(context, "正在获取支付方式数据，稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}else {
			if(!NetworkImpl.isNetWorkConneted(context)){
				Toast.makeText(context, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
			}else {
			// The login check sits between two network checks, so each failure reason shows its
			// own toast.
			if (!TTWAppService.isLogin) {
				Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!NetworkImpl.isNetWorkConneted(context)){
				Toast.makeText(context, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
			}else {
				// Only plain digit strings pass. For example, "100" is sent as the int extra 100,
				// while "10.5", "-5" or null show the amount toast.
				if (money != null && !"".equals(money)
						&& money.matches("[0-9]+")) {
					int moneys = Integer.parseInt(money);
					Logger.msg("moneys="+money);
					// The listener cannot travel in an Intent, so it is handed over through a
					// static field, and each payment replaces the previous one.
					ChargeActivity.paymentListener=paymentListener;
					Intent intent = new Intent(acontext, ChargeActivity.class);
					intent.putExtra("roleid", roleid);
					intent.putExtra("money", moneys);
					intent.putExtra("serverid", serverid);
					intent.putExtra("productname", productname);
					intent.putExtra("productdesc", productdesc);
					intent.putExtra("fcallbackurl", "");
					intent.putExtra("attach", attach);
					// Passes orientation as the string "1" (portrait) or "0" (any other
					// orientation).
					intent.putExtra("isScreenPORTRAIT",
							isScreenPORTRAIT() ? "1" : "0");
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "请输入金额,金额为数字", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	  }
	}
	
	/**
	 * sdk 支付接口
	 * @param roleid 游戏角色id
	 * @param money 充值金额
	 * @param serverid 区服ID
	 * @param productname 商品名称
	 * @param productdesc 商品描述
	 * @param attach 透传参数
	 * @param paymentListener 支付回调接口
	 */
	public void showPay(String roleid,String money,String serverid,
			String productname, String productdesc,String attach,OnPaymentListener paymentListener){
		// Same flow as the overload above, but it skips the payment channel check and uses
		// acontext to show toasts and start the activity.
		if(!NetworkImpl.isNetWorkConneted(acontext)){
			Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
		}else {
		if (!TTWAppService.isLogin) {
			Toast.makeText(acontext, "请先登录！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!NetworkImpl.isNetWorkConneted(acontext)){
			Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
		}else {
			if (money != null && !"".equals(money)
					&& money.matches("[0-9]+")) {
				int moneys = Integer.parseInt(money);
				Logger.msg("moneys="+money);
				ChargeActivity.paymentListener=paymentListener;
				Intent intent = new Intent(acontext, ChargeActivity.class);
				intent.putExtra("roleid", roleid);
				intent.putExtra("money", moneys);
				intent.putExtra("serverid", serverid);
				intent.putExtra("productname", productname);
				intent.putExtra("productdesc", productdesc);
				intent.putExtra("fcallbackurl", "");
				intent.putExtra("attach", attach);
				intent.putExtra("isScreenPORTRAIT",
						isScreenPORTRAIT() ? "1" : "0");
				acontext.startActivity(intent);
			} else {
				Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT)
						.show();
			}
		}
	  }
	}
	
	
	
	
	private void removeFloatView(){
		if (FloatView.getInstance(acontext)!=null) {
			FloatView.getInstance(acontext).removeFloatView();
		}
	}
	/**
	 * sdk 回收资源
	 * @param onlogoutlistener
	 */
	public void recycle(final OnLogoutListener onlogoutlistener){
		// With no network, this only shows a toast: the listener is not called and the service is
		// not stopped.
		if(!NetworkImpl.isNetWorkConneted(acontext)){
			Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
		}else {
		Logger.msg("回收资源");
		if (TTWAppService.userinfo != null) {
			// The logout request runs on a background pool. On code 1 it clears the login state
			// and stops the service. The listener is called whatever the result.
			new AsyncTask<Void, Void, ResultCode>(){

				@Override
				protected ResultCode doInBackground(Void... params) {
					Logger.msg("logout", "doInBackground");
					JSONObject json=TTWAppService.userinfo.outInfoToJson();
					return GetDataImpl.getInstance(acontext).loginOut(json.toString());
				}

				@Override
				protected void onPostExecute(ResultCode result) {
					super.onPostExecute(result);
					Logger.msg("logout", "onPostExecute");
					if (result.code==1) {
						removeFloatView();
						TTWAppService.isLogin=false;
						
						Intent intent = new Intent(acontext,
								TTWAppService.class);
						acontext.stopService(intent);
					}else {
						Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
					}
					onlogoutlistener.logoutEvent();				
				}
				
			}.executeOnExecutor(Executors.newCachedThreadPool());
			
		}else {
			// With no logged-in user there is nothing to send, so logout is reported at once.
			onlogoutlistener.logoutEvent();
		}
		// This stop runs right after the task is started, without waiting for the server result.
		Intent intent = new Intent(acontext,TTWAppService.class);
		acontext.stopService(intent);
		}
	}
	/**
	 * sdk 退出游戏方法
	 * @param keyCode
	 * @param event
	 * @param onlogoutlistener
	 */
	public void onKeyDownEvent(int keyCode, KeyEvent event,OnLogoutListener onlogoutlistener) {

		// Reacts only to the back key. The dialog is built once and reused, so the listener from
		// the first call stays in use for later calls and for TTWSDKManagerExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int style_id = acontext.getResources().getIdentifier("app_dialog_theme_transparent", "style",acontext.getPackageName());
			if (logoutDialog==null) {
				logoutDialog= new LogoutDialog(acontext,style_id,onlogoutlistener);
			}
			logoutDialog.show();
		}
	}
	
	
	/**
	 * sdk 退出游戏方法
	 * @param onlogoutlistener
	 */
	public void TTWSDKManagerExit(final OnLogoutListener onlogoutlistener) {

		// Shares logoutDialog with onKeyDownEvent. Whichever method runs first fixes the listener.
		int style_id = acontext.getResources().getIdentifier("app_dialog_theme_transparent", "style", acontext.getPackageName());
		if (logoutDialog == null) {
			logoutDialog = new LogoutDialog(acontext, style_id, onlogoutlistener);
		}
		logoutDialog.show();
	}
	

	/**SDK强制更新请求网络类
	 */
	public class AppUpdateAsyTask extends AsyncTask<Void, Void, AppDownLoad> {

		
		@Override
		protected AppDownLoad doInBackground(Void... params) {
			JSONObject json=new JSONObject();
			AppDownLoad load=null;
			try {
				// Sends gameid under key "a" and agentid under key "b". A JSONException leaves
				// load null, and onPostExecute treats that as no update.
				json.put("a", TTWAppService.gameid);
				json.put("b", TTWAppService.agentid);
				Logger.msg("AppUpdate json:"+json.toString());
				load=GetDataImpl.getInstance(acontext).appUpdateVersion(json.toString());
				Logger.msg("AppUpdate result:"+load.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
			
			return load;
		}

		@Override
		protected void onPostExecute(AppDownLoad result) {
			
			if (result!=null&&result.code==1) {
				int versionid = Integer.valueOf(result.versionId);
				String islast = result.isLast.trim();// 是否强制更新；1强制更新，0不强制更新
				// An update counts only if it is newer and forced. For example, installed 3 and
				// server 5 with isLast "1" blocks login; server 3, or isLast "0", clears the flag.
				if (appVersionCode < versionid && islast.equals("1")) {

					isHaveAppupdate = true;

					int style_id = acontext.getResources().getIdentifier("app_dialog_theme_transparent", "style", acontext.getPackageName());
					// The dialog is built and shown only on the first forced result. Later runs
					// only set the flag.
					if (appUpdateDialog == null) {
						appUpdateDialog = new AppUpdateDialog(acontext,
								style_id);
						appUpdateDialog.setAppUpdateData(result.urlStr,
								result.size, result.versionName);
						appUpdateDialog.show();
					}
				} else {
					isHaveAppupdate = false;
				}
			}else {
				isHaveAppupdate = false;
			}

		}

	}
	
	
	public void getMessage() {
		// Flag "4" asks for the message URLs; NoticeAsyTask sorts results by the type the server
		// returns.
		new TTWSDKManager.NoticeAsyTask("4").execute();
	}
	
	public void getNotice() {
		new TTWSDKManager.NoticeAsyTask("1").execute();
	}
	
	/**
	 * Fetches one notice type for the current user and acts on it on the UI thread.
	 */
	public class NoticeAsyTask extends AsyncTask<Void, Void, NoticeCode> {
		private String flag;
		public NoticeAsyTask(String f) {
			this.flag = f;
		}
		@Override
		protected NoticeCode doInBackground(Void... params) {
			NoticeCode rc = new NoticeCode();
			try {
				// Needs TTWAppService.userinfo. A null user or bad JSON is caught and returns
				// null, and onPostExecute then does nothing.
				String str =GetDataImpl.getInstance(acontext).getNotice(TTWAppService.gameid, TTWAppService.userinfo.username,
						flag);
				Logger.msg("msg result str :" + str);
				rc.parseJsonToStr(new JSONObject(str));
				return rc;
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.msg("result NoticeAsyTask type:"+flag);
			} catch (NullPointerException e) {
				e.printStackTrace();
				Logger.msg("result NoticeAsyTask null type:"+flag);
			}
			return null;
		}

		@Override
		protected void onPostExecute(NoticeCode result) {
			if (result != null && result.code == 1) {
				// Type "4" stores the message and list URLs. It sets hasMessage only when the URL
				// is not empty and never clears it here.
				if (result.type.equals("4")) {
					messageUrl = result.url;
					listUrl = result.listurl;
					if (messageUrl.length() > 0) {
						hasMessage = true;
					}
				} else if (result.type.equals("1")) {
					// Type "1" opens the notice page at once, using the payment dialog theme.
					noticeUrl = result.url;
					int styleId = acontext.getResources().getIdentifier("app_pay_dialog_theme_transparent", "style", acontext.getPackageName());
					NoticeDialog noticeDialog = new NoticeDialog(acontext,styleId,noticeUrl);
					noticeDialog.show();
				} else {
					// Any other type replaces messageUrl and clears hasMessage.
					messageUrl = result.url;
					hasMessage = false;
				}
			}
		}
	}
	
	/**
	 * sdk ping网络接口
	 */
	public class SDKPINGAsyTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			
			String result=GetDataImpl.getInstance(acontext).sdkPing();
			Logger.msg("SDKPINGAsyTask result:"+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Code defaults to 0, so a reply without "code" counts as a failure. A missing "msg"
			// falls back to the maintenance text.
			int code = 0;
			String msg = "";
			if (result != null && result.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!jsonObject.isNull("code")) {
						code = jsonObject.getInt("code");

					}
					// code ==1为正常；
					if (!jsonObject.isNull("msg")) {
						msg = jsonObject.getString("msg");
					} else {
						msg = "服务器维护中，请稍后再试...";
					}
					if (code == 1) {

					} else {
						int style_id = acontext.getResources()
								.getIdentifier("app_dialog_theme_transparent",
										"style", acontext.getPackageName());
						WeiHuDialog weiHuDialog = new WeiHuDialog(acontext,
								style_id);
						weiHuDialog.setWeiHuTiShiStr(msg);
						weiHuDialog.setCancelable(false);
						weiHuDialog.show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached when the ping succeeds, and also when the reply is null, empty or not valid
			// JSON. If the package is not found, only the update check is skipped.
			appPackageName = acontext.getPackageName();// 包名
			try {
				appVersionCode = acontext.getPackageManager()
						.getPackageInfo(appPackageName, 0).versionCode;// 版本号
				new TTWSDKManager.AppUpdateAsyTask().execute();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(acontext, "");
			Logger.msg("SDKPINGAsyTask onPostExecute:"+result);
			//取电话及qq
			ThreadPoolManager.getInstance().addTask(new Runnable() {			
				@Override
				public void run() {
					GetDataImpl.getInstance(acontext).getTelAndQQ();
					
				}
			});
		}

	}
	
	/**
	 * Called by LoginDialog to report the login result, so the manager can add the float view and
	 * load messages.
	 */
	public interface OnLoginFloatShowListener {
		public void loginSuccessFloatEvent(boolean isLoginSucess);
	}
	

	private boolean isScreenPORTRAIT() {
		Configuration mConfiguration = acontext.getResources()
				.getConfiguration();
		int ori = mConfiguration.orientation;
		// True only for ORIENTATION_PORTRAIT; landscape and undefined both give false.
		return ori != Configuration.ORIENTATION_LANDSCAPE
				&& ori == Configuration.ORIENTATION_PORTRAIT;
	}
	
	
}
