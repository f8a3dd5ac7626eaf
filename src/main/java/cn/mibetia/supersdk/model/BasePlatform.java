/*
 * Base class for platform adapters: it checks arguments for the SDK entry points, sets global
 * server and packet settings in init, runs the post-init update/notice/callback flow on a Handler,
 * and performs the union login with a loading dialog. State is shared through two static fields,
 * appContext and initCallback, which postInitResult sets. The Handler, isNeedDisplayAnnouncement
 * and the role-bind guards read that state, so postInitResult must run before any of them. Most
 * entry points only reject null arguments and are non-final, so subclasses can override them.
 * showLoading and hideLoading share the dialog fields and do their work on the main thread.
 */
package cn.mibetia.supersdk.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mibetia.supersdk.activity.NoticeActivity;
import cn.mibetia.supersdk.util.InitCallback;
import cn.mibetia.supersdk.base.ResultListener;
import cn.mibetia.supersdk.http.RoleBindDataListener;
import cn.mibetia.supersdk.download.SuperService;
import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.dialog.UpdateLauncher;
import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperCheckBindValidListener;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperQueryRoleBindDataListener;
import cn.mibetia.supersdk.open.SuperRoleBindInfo;
import cn.mibetia.supersdk.open.SuperRoleBindListener;
import cn.mibetia.supersdk.open.SuperShareListener;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.Response;
import cn.mibetia.supersdk.openinternal.SuperUnionLoginListener;
import cn.mibetia.supersdk.util.AuthResponse;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.util.ActionType;
import cn.mibetia.supersdk.res.DateUtil;
import cn.mibetia.supersdk.util.ReportRequest;
import cn.mibetia.supersdk.util.PreferenceStore;
import cn.mibetia.supersdk.util.StringUtil;
import cn.mibetia.supersdk.res.ResourceLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;

public abstract class BasePlatform {
	/**
	 * PreferenceStore key whose value is read as a string starting with the formatted date, with a
	 * count as its second "-"-separated field. Nothing in this class writes it.
	 */
	public final static String announcementCountFlagKey = "DisplayPlatformAnnouncementCountFlag";
	// 判断是否显示公告
	public static boolean isNeedDisplayAnnouncement() {
		// Returns false only when the stored value starts with today's date and its count is at
		// least the configured announcement limit. For example, with a limit of 3, a count of 3
		// gives false and 2 gives true. An empty value, an earlier day or any exception gives
		// true.
		try {
			String currentday = DateUtil.formatDate(new Date(
					System.currentTimeMillis()));
			LogUtil.i("", "today = " + currentday);
			String countStr = PreferenceStore.getInstance(appContext)
					.getString(announcementCountFlagKey, "");
			LogUtil.i("", "count str = " + countStr);
			// Only a record for the current day is compared, so the count effectively resets when
			// the date changes.
			if (!StringUtil.isEmpty(countStr) && countStr.startsWith(currentday)) {

				// Takes the field after the first "-". A non-numeric or missing field throws here
				// and ends in the catch, which returns true.
				int count = Integer.parseInt(countStr.split("-")[1]);
				if (count >= ConfigManager.getInstance().getInit(appContext)
						.getPlatformAnnouncementCount()) {
					return false;
				}
			}
		} catch (Exception e) {
			// Any failure, including a null appContext before postInitResult has run, falls
			// through to the default of showing the announcement.
			LogUtil.i("", "isNeedDisplayPlatformAnnouncement error!");
		}
		return true;
	}

	/**
	 * Read by isInitSuccess and changed only through setInitSuccess. init itself never sets it.
	 */
	private boolean initSuccess = false;
	/**
	 * Static, so it is shared by every instance. postInitResult assigns it; the announcement
	 * check, mHandler and the role-bind guards read it.
	 */
	private static Context appContext;
	/**
	 * Bound to the main Looper, so runnables posted through postToMainThread run on the UI thread
	 * whatever thread the caller is on.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Static callback saved by postInitResult. mHandler calls it with 500 when neither an update
	 * nor a notice is shown.
	 */
	private static InitCallback initCallback;
	/**
	 * Dialog created by showLoading and dismissed and nulled by hideLoading. It is only touched
	 * inside main-thread runnables.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Activity the loading dialog is attached to. showLoading may replace it with the parent
	 * Activity.
	 */
	private Activity loadingActivity;
	
	
	/**
	 * SDK 初始化
	 * 
	 * @param act
	 *            activity
	 * @param info
	 *            初始化信息
	 * @param listener
	 *            初始化监听器
	 */
	public void init(final Activity act, final InitInfo info,
			final SuperInitListener listener) {
		// All argument checks run before any global state is written, so a rejected call leaves
		// ResourceLoader and GlobalConfig unchanged.
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
		if (info == null) {
			throw new NullPointerException("InitInfo object can't be null.");
		}
		if (null == listener) {
			throw new NullPointerException("UnionInitListener parameter can't be null.");
		}
		
		if (StringUtil.isEmpty(info.getSignKey())) {
			throw new NullPointerException(
					"signkey parameter can't be null.");
		}
		if (StringUtil.isEmpty(info.getPacketid())) {
			throw new NullPointerException(
					"packetid parameter can't be null.");
		}
		// Resource ids are loaded first. showLoading later checks one of these ids to decide
		// whether loading still needs to happen.
		ResourceLoader.init(act);
		GlobalConfig.SIGN_KEY = info.getSignKey();
		GlobalConfig.setAppId(act, info.getAppId());
		GlobalConfig.ENV_MODE = info.getDebugMode();
		
		
		// A packet id from the asset file takes precedence: any non-empty file content wins, and
		// an absent or empty file falls back to the value from InitInfo.
		String id = readPacketId(act
				.getApplicationContext());
		
		LogUtil.i("initSdk", "id = " + id);
		if (StringUtil.isEmpty(id)) {
			GlobalConfig.PACKET_ID = info.getPacketid();
		}else {
			GlobalConfig.PACKET_ID=id;
		}
		
		// 按调试模式选择接口地址
		switch (info.getDebugMode()) {
		case 0:
			GlobalConfig.SERVER_URL = "http://dev.paycenter.example/SuperSDK-Interface/super";
			break;
		case 2:
			GlobalConfig.SERVER_URL = "http://dev.sdk.example/Weplay-Interface/weplay";
			break;
		default:
			GlobalConfig.SERVER_URL = "http://interface.platform.example/super";
			break;
		}
		// The activation callback ignores both outcomes, so init never reports to the listener or
		// changes initSuccess.
		SuperService.activate(act, new Callback() {

			@Override
			public void onSuccess(Response response) {
			}

			@Override
			public void onFail(int errorCode, String msg) {
			}
		});
	}
	
	/**
	 * SDK 登录
	 * 
	 * @param act
	 *            activity
	 * @param listener
	 *            登录监听器
	 */
	public void login(final Activity act,final SuperLoginListener listener) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
		if (null == listener) {
			throw new NullPointerException("UnionLoginListener parameter can't be null.");
		}
		// When initSuccess is false the listener gets onLoginFail. Apart from the argument checks,
		// that is all the base method does.
		if(!isInitSuccess()){
			listener.onLoginFail("初始化失败！");
		}
	}
	
	/**
	 * SDK 支付
	 * 
	 * @param act
	 *            activity
	 * @param payInfo
	 *            支付信息
	 * @param listener
	 *            支付监听器
	 */
	public void pay(final Activity act, final PayInfo payInfo, final SuperPayListener listener) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
		if (null == payInfo) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
		// Beyond checking its arguments, the base pay only logs the current init flag.
		LogUtil.i("UNionSDK", "isInitSuc()="+isInitSuccess());
	}
	
	/**
	 * 进入论坛
	 * 
	 * @param act
	 *            activity
	 */
	public void enterPlatform(Activity act) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
	}
	
	/**
	 * SDK 退出登录
	 * 
	 * @param act
	 *            activity
	 * @param listener
	 *            退出登录监听器
	 */
	public void logout(Activity act, final SuperLogoutListener listener) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
	}
	
	/**
	 * SDK 退出游戏
	 * 
	 * @param act
	 *            activity
	 */
	public void exit(Activity act) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
	}
	
	/**
	 * 用户数据统计
	 * 
	 * @param act
	 *            activity
	 * @param info
	 *            用户数据
	 */
	public void collectData(Activity act, CollectInfo info) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
		if(null==info){
			throw new NullPointerException("CollectInfo parameter can't be null.");
		}
		LogUtil.i("UNionSDK", "collectData");
		// The result is only logged. The caller gets no callback for a success or a failure.
		SuperService.submitCollectInfo(act, info, new Callback(){

			@Override
			public void onSuccess(Response response) {

				LogUtil.i("UNionSDK", "collectData success!!!");
			}

			@Override
			public void onFail(int errorCode, String msg) {

				LogUtil.i("UNionSDK", "collectData fail!!!");
			}
		});
	}

	/**
	 * 版块是否实现了展示论坛接口
	 * 
	 * @return true:论坛接口有效 false: 论坛接口无效
	 */
	public abstract boolean isHasPlatform();


	/**
	 * 版块是否实现了账号切换接口
	 * 
	 * @return true:切换账号接口有效 false： 切换账号接口无效
	 */
	public abstract boolean isHasSwitchAccount();

	/**
	 * 版块是否实现了展示分享面板接口
	 * 
	 * @return true:展示分享面板接口有效 false： 展示分享面板接口无效
	 */
	public abstract boolean isHasShareBoard();

	/**
	 * 版块是否实现了第三方附近玩家接口
	 * 
	 * @return true：第三方附近玩家接口有效 false：第三方附近玩家接口接口无效
	 */
	public abstract boolean isHasThirdNearbyUser();
	

	/**
	 * 获取初始化是否成功
	 * 
	 * @return true 初始化成功 false 初始化失败
	 */
	public boolean isInitSuccess() {
		return initSuccess;
	}

	/**
	 * 设置初始化结果
	 * 
	 * @param initSuc
	 *            初始化结果
	 */
	public void setInitSuccess(boolean initSuc) {
		this.initSuccess = initSuc;
	}
	
	public static InitCallback getInitCallback(){
		return initCallback;
	}
	
	/**
	 * Stores the context and callback in the static fields, then queues what=1 for an
	 * account-transform start or what=0 otherwise. The stores come first because handleMessage
	 * reads appContext.
	 */
	protected void postInitResult(Context ctx, boolean isFromTransformAccount,
			InitCallback initListener) {
		initCallback = initListener;
		appContext = ctx;
		Message message = new Message();			
		if(isFromTransformAccount){
			message.what = 1;
		}else {
			message.what = 0;
		}
		mHandler.sendMessage(message);
	}
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this instance.
	 * Instances must therefore be created on a thread that has a Looper, and messages are handled
	 * on that thread.
	 */
	Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			switch (msg.what) {
			case 0 :
				// For what=0, an update is launched only when updateflag is non-zero and
				// switchAccountFlag is 0. For example, updateflag 1 with switchAccountFlag 1 skips
				// the update and moves on to the notice check.
				if(ConfigManager.getInstance().getInit(appContext).getUpdateflag() != 0 && ConfigManager.getInstance().getInit(appContext).getSwitchAccountFlag() == 0){
					UpdateLauncher.launchUpdate(appContext);					
				}else {					
					// A notice flag of 1 always opens NoticeActivity. A flag of 2 opens it only
					// while today's display count is under the limit. Any other value goes to the
					// 500 callback.
					if(ConfigManager.getInstance().getInit(appContext).getNoticeFlag() == 1 
							|| (ConfigManager.getInstance().getInit(appContext).getNoticeFlag() == 2 && isNeedDisplayAnnouncement())){
						Intent updateIntent = new Intent();
						updateIntent.setClass(appContext, NoticeActivity.class);
						appContext.startActivity(updateIntent);
					}else {
						if (initCallback != null) {
							// In this branch 500 signals that init finished without an update
							// screen or a notice screen. The data argument is always null.
							initCallback.callback(500, null);
						}
					}						
				}
				break;
			default :
				// The transform-account path (what=1) only checks updateflag. It never shows a
				// notice or calls initCallback.
				if(ConfigManager.getInstance().getInit(appContext).getUpdateflag() != 0){
					UpdateLauncher.launchUpdate(appContext);
				}
				break;
				
			}
		}
	};
	
	public void unionLogin(final Context ctx, SuperLogin login, final SuperUnionLoginListener listener){
		// The login is saved before the upload, so onSuccess can reload it from ConfigManager and
		// fill in the server fields.
		showLoading(ctx);
		ConfigManager.getInstance().setLogin(ctx, login);
		SuperService.uploadLogin(ctx, login, new Callback() {

			@Override
			public void onSuccess(Response response) {				
				hideLoading();
				// A success response that is not an AuthResponse hides the dialog but notifies no
				// listener.
				if (response instanceof AuthResponse) {
					AuthResponse responseLogin = (AuthResponse) response;					
					// The login is reread from ConfigManager instead of using the parameter, and
					// is then overwritten with the server's values.
					SuperLogin login = ConfigManager.getInstance().getLogin(ctx);
					login.setOpenid(responseLogin.getOpenid());
					login.setTimestamp(responseLogin.getTimestamp());
					login.setSign(responseLogin.getSign());
					login.setToken(responseLogin.getToken());
					login.setAreaId(responseLogin.getAreaId());
					login.setExtendparam(responseLogin.getExtStr());
					// Splits the extension string on ";". For example, "a;b" sets payExtr "a" and
					// extendparam "b". "a;" splits to one element, giving extendparam "". ";b"
					// gives payExtr "" and extendparam "b". With no ";" the whole string stays in
					// extendparam.
					if (!StringUtil.isEmpty(responseLogin.getExtStr()) && responseLogin.getExtStr().contains(";")) {
						String[] params = responseLogin.getExtStr().split(
								";");
						login.setPayExtr(params[0]);
						if (params.length >= 2) {
							login.setExtendparam(params[1]);
						} else {
							login.setExtendparam("");
						}
					}
					// Saving again makes the server-issued openid, token and sign visible to later
					// getLogin calls.
					ConfigManager.getInstance().setLogin(ctx, login);
					
					if(listener != null)
						listener.onSuccess(login);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {				
				hideLoading();
				LogUtil.i("superSdk", "errorCode" + errorCode);
				// Error 1007 shows the server message in a dialog, and the listener fires only
				// after the user confirms. ctx must be an Activity or the cast throws. Any other
				// code is passed on as text, so 1002 becomes "1002".
				if (errorCode == 1007) {
					final Activity activity = (Activity) ctx;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(activity)
									.setTitle("提示")
									.setMessage(msg)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													if(listener!=null)
														listener.onFail("联运登入失败！");
												}
											}).show();
						}
					});
				} else {
					if(listener!=null)
						listener.onFail(errorCode+"");
				}
			}

		});
	}
	
	/**
	 * activity onNewIntent 事件监听
	 * 
	 * @param context
	 *            activity
	 * @param intent
	 *            intent参数
	 */
	public void onNewIntent(Context context, Intent intent) {
		
	}
	
	
	/**
	 * activity onCreate 事件监听
	 * 
	 * @param ctx
	 *            activity
	 */
	public void onCreate(Context ctx) {
		// Each lifecycle hook in the base class only rejects a null context and otherwise does
		// nothing.
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");
		}
	}
	
	/**
	 * activity onResume 事件监听
	 * 
	 * @param ctx
	 *            activity
	 */
	public void onResume(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");
		}
	}
	
	/**
	 * activity onPause 事件监听
	 * 
	 * @param ctx
	 *            activity
	 */
	public void onPause(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");
		}
	}
	
	/**
	 * activity onStart 事件监听
	 * 
	 * @param ctx
	 *            activity
	 */
	public void onStart(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");
		}
	}
	
	/**
	 * activity onRestart 事件监听
	 * 
	 * @param ctx
	 *            activity
	 */
	public void onRestart(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");
		}
	}
	
	/**
	 * activity onStop 事件监听
	 * 
	 * @param ctx
	 *            activity
	 */
	public void onStop(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");
		}
	}
	
	/**
	 * activity onDestroy 事件监听
	 * 
	 * @param ctx
	 *            activity
	 */
	public void onDestroy(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");
		}
	}
	
	/**
	 * activity onActivityResult 事件监听
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
	
	/**
	 * 账号切换
	 * 
	 * @param act
	 *            activity
	 */
	public void switchAccount(Activity act) {
		// The base switchAccount only validates its argument. isHasSwitchAccount tells callers
		// whether a subclass does more.
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
	}
	
	/**
	 * 
	 * 生命周期，窗口焦点改变时
	 * 
	 * @param hasFocus
	 *            窗口是否获得焦点
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

	}
	
	/**
	 * 当前活动界面展示分享面板
	 * 
	 * @param ctx
	 *            上下文
	 * @param listener
	 *            分享监听器
	 */
	public void enterShareBoardView(Context ctx, int serverId, String customInfo, SuperShareListener listener) {
		// The share and nearby-user entry points below only reject a null context. isHasShareBoard
		// and isHasThirdNearbyUser report whether they do anything.
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");
		}
	}

	/**
	 * 注册摇一摇，并设置摇一摇监听器
	 * 
	 * @param ctx
	 *            上下文
	 * @param listener
	 *            摇一摇监听器
	 */
	public void registerShareShake(Context ctx, int serverId, String customInfo, SuperShareListener listener) {
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");	
		}		
	}

	/**
	 * 注销摇一摇
	 * 
	 * @param ctx
	 *            上下文
	 */
	public void unregisterShareShake(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");	
		}	
	}

	/**
	 * 进入第三方附近用户界面
	 * 
	 * @param ctx
	 *            上下文
	 * @param listener
	 *            附近用户监听器
	 */
	public void entryThirdNearbyUser(Context ctx,
			SuperNearbyUserListener listener) {
		if (ctx == null) {
			throw new NullPointerException(
					"Context parameter can't be null.");	
		}
	}
	
	
	/**
	 * 更新角色数据
	 * 
	 * @param act
	 *            activity
	 * @param roleInfo
	 *            角色信息
	 */
	public void updateRoleData(Activity act,CollectInfo roleInfo) {
	}
	
	/**
	 * 角色数据共享
	 * 
	 * @param context
	 *            上下文
	 * @param info
	 *            分享的角色信息
	 */
	public void getRoleBindValidateCode(Context context,ActionType type, ReportRequest info,String bflag,final ResultListener listener){
		// The guard tests the static appContext, not the context parameter. It throws until
		// postInitResult has run, even when a valid context is passed.
		if(appContext==null){
			throw new NullPointerException("Context parameter can't be null.");
		}
	}
	
	
	/**
	 * 角色鉴权
	 * 
	 * @param context
	 *            上下文
	 */
	public void sendRoleBindData(Context context, ReportRequest info, RoleBindDataListener listener){
		// Like the other role-bind calls, this first needs postInitResult to have run, then
		// rejects a null request.
		if(appContext==null){
			throw new NullPointerException("Context parameter can't be null.");
		}
		if(info==null){
			throw new NullPointerException("sendRoleBindData parameter can't be null.");
		}
	}
	
	public void queryRoleBindData(Context context, String roleName, String serverId, String openId, SuperQueryRoleBindDataListener listener){
		// The same static-context precondition applies. roleName, serverId and openId are not
		// checked.
		if(appContext==null){
			throw new NullPointerException("Context parameter can't be null.");
		}
	}
	
	/**
	 * 查询是否绑定
	 * 
	 * @param context
	 *            上下文
	 */
	public void queryRoleIsBind(Context context, SuperRoleBindInfo rolebindinfo, SuperQueryRoleBindDataListener listener){
		// Rejects a call before postInitResult has run and a null bind info, in that order.
		if(appContext==null){
			throw new NullPointerException("Context parameter can't be null.");
		}
		if(rolebindinfo==null){
			throw new NullPointerException("sendRoleBindData parameter can't be null.");
		}
	}
	
	/**
	 * 绑定
	 * @param activity
	 * @param rolebindinfo
	 * @param listener
	 */
	public void bindRole(Activity activity, SuperRoleBindInfo rolebindinfo, SuperRoleBindListener listener){
		// Unlike the other role-bind methods, this checks the Activity argument rather than the
		// static appContext.
		if(activity==null){
			throw new NullPointerException("Context parameter can't be null.");
		}
		if(rolebindinfo==null){
			throw new NullPointerException("sendRoleBindData parameter can't be null.");
		}
	}
	
	/**
	 * 检查绑定有效性
	 * @param activity
	 * @param rolebindinfo
	 * @param listener
	 */
	public void checkBindValid(Activity activity, SuperRoleBindInfo rolebindinfo, SuperCheckBindValidListener listener){
		
	}
	
	
	/**
	 * 
	 * 普通api：可以根据业务需求自定义参数并实现
	 * */
	public void commonApi1(Object... objects) {

	}

	/**
	 * 
	 * 普通api：可以根据业务需求自定义参数并实现
	 * */
	public void commonApi2(Object... objects) {

	}
	
	/**
	 * 设置分享图片
	 * 
	 * @param bitmap
	 *            分享图片
	 */
	public void setSharePic(Bitmap bitmap) {
		// The base implementation only rejects a null bitmap. Nothing is stored.
		if(bitmap==null){
			throw new NullPointerException("bitmap parameter can't be null.");
		}
	}
	
	/**
	 * 设置QQ分享图片地址
	 * 
	 * @param url
	 *            图片地址
	 */
	public void setQQSharePic(String url) {
		
	}
	
	/**
	 * 设置分享内容
	 * 
	 * @param content
	 *            分享内容
	 */
	public void setShareContent(String content) {
	
	}
	
	/**
	 * 读取包Id
	 * 
	 * @param ctx
	 *            application context
	 * @return 包Id
	 */
	private String readPacketId(Context ctx) {
		// Joins every line of the asset file without separators, so lines "12" and "34" give
		// "1234". A missing file or a read error returns an empty string. The try-with-resources
		// block closes the reader either way.
		String packetId = "";
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(ctx
					.getResources().getAssets().open("cw_packetid.txt")))) {
			String line = "";
			while ((line = bufReader.readLine()) != null)
				packetId += line;
		} catch (Exception e) {
			LogUtil.i("initSdk", "Could not find cw_packetid.txt");
			packetId = "";
		}
		return packetId;
	}
	
	private void postToMainThread(Runnable runnable) {
		// Queues the runnable on the main Looper, so callers run in the order they posted.
		mainHandler.post(runnable);
	}
	
	
	protected void showLoading(final Context act) {
		// A zero layout id is taken to mean resources were never loaded, so showLoading still
		// works when init has not been called.
		if (ResourceLoader.LayoutIds.suspensionWindowLeftView == 0) {
			ResourceLoader.init(act);
		}
		// act must be an Activity or this cast throws. The field is replaced before the new dialog
		// exists.
		loadingActivity = (Activity) act;
		// Dismissing first queues the old dialog's removal ahead of the creation runnable. Both go
		// through the same main-thread queue, so at most one dialog is tracked.
		hideLoading();
		postToMainThread(new Runnable() {

			@Override
			public void run() {
				// A child Activity embedded in a parent is swapped for its parent, because the
				// dialog is only shown on a top-level Activity.
				if (loadingActivity.isChild())
					loadingActivity = loadingActivity.getParent();
				if (loadingActivity != null && !loadingActivity.isFinishing()
						&& !loadingActivity.isChild()) {
					loadingDialog = new ProgressDialog(loadingActivity,
							ResourceLoader.StyleIds.supersdkDialog);
					loadingDialog.setMessage("正在加载...");
					loadingDialog.setIndeterminate(false);
					loadingDialog.setCancelable(false);
					loadingDialog
							.setIndeterminateDrawable(act
									.getResources()
									.getDrawable(
											ResourceLoader.DrawableIds.progressdialog));

					// Checks the Activity again just before show, so a dialog built for an
					// Activity that is now finishing is not displayed.
					if (loadingActivity != null
							&& !loadingActivity.isFinishing()
							&& !loadingActivity.isChild()) {
						loadingDialog.show();
					}
				}
			}
		});
	}
	
	protected void hideLoading() {		
		// Dismissal runs on the main thread, and clearing loadingDialog makes repeated calls
		// no-ops until showLoading creates a new one.
		postToMainThread(new Runnable() {

			@Override
			public void run() {
				if ((loadingActivity != null
						|| !loadingActivity.isFinishing()
						|| !loadingActivity.isChild())
						&& loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}				
			}
		});
	}
	
	/**
	 * Returns the application meta-data value for key as a string, converting non-string values
	 * with toString, so an integer 5 becomes "5". Returns null when the key or the meta-data
	 * bundle is absent, or when the package lookup fails.
	 */
	public static String getMetaData(Context context, String key) {
	    String value = null;
	    try {
	        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        if (null != info.metaData) {
	            if (null != info.metaData.get(key)) {
	                value = info.metaData.get(key).toString();
	            }
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return value;
	}
}
