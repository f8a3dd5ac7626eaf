/*
 * Abstract base for a game SDK facade whose subclasses decide which features exist and may
 * override the many entry points that here only validate their arguments. init checks its inputs,
 * fills GlobalConfig (sign key, app id, debug mode, packet id, server URL) and starts activation,
 * while unionLogin uploads a login, merges the server reply into the login kept by ConfigManager
 * and reports to the listener. After initialisation, dispatchInitMessage stores a static context
 * and callback and posts a message whose handler chooses between an update, a notice screen or the
 * init callback. The static appContext and initCallback are shared by every instance, so code
 * reading them depends on dispatchInitMessage having run first. A loading dialog is shown and
 * hidden through a handler bound to the main looper.
 */
package cn.mibetia.supersdk.util;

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
import cn.mibetia.supersdk.res.DateUtil;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.res.SharedPrefs;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.http.RoleBindDataListener;
import cn.mibetia.supersdk.base.ResultListener;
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
import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.SuperService;
import cn.mibetia.supersdk.download.UpdateLauncher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Subclasses must answer isHasSwitchAccount, isHasShareBoard, isHasThirdNearbyUser and
 * isHasPlatform; the remaining public methods have default bodies that an SDK-specific subclass
 * can replace.
 */
public abstract class SuperSdkBase {
	/**
	 * SharedPrefs key read by isPlatformAnnouncementNeeded; the stored text must start with
	 * today's formatted date, and its second '-'-separated field is parsed as a display count.
	 */
	public final static String DISPLAY_PLATFORM_ANNOUNCEMENT_COUNT_FLAG = "DisplayPlatformAnnouncementCountFlag";// 是否有显示平台公告的标识
	/**
	 * Created in showLoading and dismissed and cleared in hideLoading; both touch it only inside
	 * runnables posted to the main looper, so the two never race on it.
	 */
	private ProgressDialog loadingDialog;
	
	/**
	 * Static, so one value is shared by all instances; it is assigned only in dispatchInitMessage
	 * and stays null until then for init's SharedPrefs lookup, the announcement check, the handler
	 * and the role-binding guards.
	 */
	private static Context appContext;

	/** 初始化是否成功标志 */
	private boolean initSuccess = false;

	/** 主线程handler */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Last context passed to showLoading; the posted runnable may replace it with its parent
	 * activity, and hideLoading reads it.
	 */
	private Activity activity;

	/**
	 * Assigned in dispatchInitMessage and invoked by the handler only on the branch where neither
	 * an update nor a notice is started; getInitCallback returns null before then.
	 */
	private static InitCallback initCallback;


	/**
	 * 初始化SDK
	 * @param act 当前Activity
	 * @param info 初始化SDK必要信息
	 * @param listener 初始化成功和失败的回调
	 */
	public void init(final Activity act, InitInfo info,
			SuperInitListener listener) {
		// All required inputs are checked before any global state is written, so a call that
		// throws leaves ResourceLoader and GlobalConfig as they were.
		if (act == null) {
			throw new NullPointerException("Activity parameter can't be null.");
		}
		if (info == null) {
			throw new NullPointerException("InitInfo object can't be null.");
		}
		if (listener == null) {
			throw new NullPointerException(
					"UnionInitListener parameter can't be null.");
		}
		if (StringUtil.isEmpty(info.getSignKey())) {
			throw new NullPointerException("signkey parameter can't be null.");
		}
		if (StringUtil.isEmpty(info.getPacketid())) {
			throw new NullPointerException("packetid parameter can't be null.");
		}
		
		// Resource ids are resolved before any dialog or screen can need them; showLoading repeats
		// this when a layout id is still 0.
		ResourceLoader.init(act);
		GlobalConfig.SIGN_KEY = info.getSignKey();
		GlobalConfig.setAppId(act, info.getAppId());
        //是否开启debug模式
		GlobalConfig.ENV_MODE = info.getDebugMode();

		//读取assets目录下的cw_packetid.txt文件获取packetid
		String id = readPacketIdFile(act.getApplicationContext());
		LogUtil.i("initSdk", "id = " + id);
		// The assets file wins over InitInfo: a file containing "123" sets PACKET_ID to "123",
		// while a missing or empty file leaves info.getPacketid() in use.
		if (StringUtil.isEmpty(id)) {
			GlobalConfig.PACKET_ID = info.getPacketid();
		} else {
			GlobalConfig.PACKET_ID = id;
		}
		
		//设置环境
		int urlFlag = SharedPrefs.getInstance(appContext).getInt("init_url_flag", 0);
		// urlFlag is the stored init_url_flag, 0 when absent, and together with the debug mode
		// selects the base server URL through resolveBaseUrl.
		GlobalConfig.SERVER_URL = GlobalConfig.resolveBaseUrl(info.getDebugMode(),urlFlag);

		//激活
		SuperService.activate(act, new Callback() {

			// Both activation outcomes are ignored; init returns without waiting for activation
			// and does not change initSuccess.
			@Override
			public void onSuccess(Response response) {
			}

			@Override
			public void onFail(int errorCode, String msg) {
			}
		});
	}

	/**
	 * 登录SDK
	 * @param act 当前Activity
	 * @param listener 登录成功和失败的回调
	 */
	public void login(Activity act, SuperLoginListener listener) {
		if (act == null) {
			throw new NullPointerException("Activity parameter can't be null.");
		}
		if (listener == null) {
			throw new NullPointerException(
					"UnionLoginListener parameter can't be null.");
		}
		// initSuccess is changed only through setInitSuccess; when it is false the listener
		// receives onLoginFail, and this base method performs no login of its own.
		if (!isInitSuccess()) {
			listener.onLoginFail("初始化失败！");
		}
	}

	/**
	 * 联运登录
	 * @param ctx 上下文，需为Activity
	 * @param login 登录信息
	 * @param listener 登录成功和失败的回调
	 */
	public void unionLogin(final Context ctx, SuperLogin login,
			final SuperUnionLoginListener listener) {
		// The dialog is shown before the upload, and both callback paths call hideLoading before
		// doing anything else.
		showLoading(ctx);
		// The login is stored before the upload so that onSuccess can reload it from ConfigManager
		// and add the server fields to it.
		ConfigManager.getInstance().setLogin(ctx, login);
		SuperService.uploadLogin(ctx, login, new Callback() {

			@Override
			public void onSuccess(Response response) {
				hideLoading();
				// Only an AuthResponse updates the login and reaches the listener; any other
				// response type just closes the dialog.
				if (response instanceof AuthResponse) {
					AuthResponse responseLogin = (AuthResponse) response;
					SuperLogin login = ConfigManager.getInstance().getLogin(ctx);
					login.setOpenid(responseLogin.getOpenid());
					login.setTimestamp(responseLogin.getTimestamp());
					login.setSign(responseLogin.getSign());
					login.setToken(responseLogin.getToken());
					login.setAreaId(responseLogin.getAreaId());
					// extendparam first takes the whole extStr and is replaced only when extStr
					// contains ';'.
					login.setExtendparam(responseLogin.getExtStr());
					// The text is split on ';': "p1;e2" gives payExtr p1 and extendparam e2, while
					// "p1;" splits to the single field p1 because trailing empties are dropped, so
					// extendparam becomes empty.
					if (!StringUtil.isEmpty(responseLogin.getExtStr()) && responseLogin.getExtStr().contains(";")) {
						String[] params = responseLogin.getExtStr().split(";");
						login.setPayExtr(params[0]);
						if (params.length >= 2) {
							login.setExtendparam(params[1]);
						} else {
							login.setExtendparam("");
						}
					}
					// The enriched login, now carrying openid, token, sign and area id, is saved
					// before the listener runs, so later reads from ConfigManager see it.
					ConfigManager.getInstance().setLogin(ctx, login);
					if (listener != null) {
						listener.onSuccess(login);
					}
				}
			}

			@Override
			public void onFail(int errorCode, final String msg) {
				hideLoading();
				LogUtil.i("superSdk", "errorCode"+errorCode);
				// Error code 1007 shows the server message in a dialog and calls listener.onFail
				// only after the user confirms; every other code goes straight to onFail as text,
				// e.g. 5 becomes "5".
				if (errorCode == 1007) {
					// This cast requires ctx to be an Activity, as the method's contract states.
					final Activity activity = (Activity) ctx;
					// runOnUiThread makes sure the dialog is built on the UI thread, whatever
					// thread delivers onFail.
					activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(
                                    activity)
                                    .setTitle("提示")
                                    .setMessage(msg)
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    if (listener != null) {
                                                        listener.onFail("联运登入失败！");
                                                    }
                                                }
                                            }).show();
                        }
                    });
				} else {
					if (listener != null) {
						listener.onFail(errorCode + "");
					}
				}
			}
		});
	}

	/**
	 * 登出SDK
	 * @param act 当前Activity
	 * @param listener 登出后的回调
	 */
	public void logout(Activity act, SuperLogoutListener listener) {
		if (act == null) {
			throw new NullPointerException("Activity parameter can't be null.");
		}
	}

	/**
	 * 调起支付界面
	 * @param act 当前Activity
	 * @param payInfo 支付信息
	 * @param listener 支付完成回调
	 */
	public void pay(Activity act, PayInfo payInfo, SuperPayListener listener) {
		if (act == null) {
			throw new NullPointerException("Activity parameter can't be null.");
		}
		if (payInfo == null) {
			throw new NullPointerException("Activity parameter can't be null.");
		}
		// Beyond the null checks this base version only logs the init state; a subclass supplies
		// the real payment flow.
		LogUtil.i("UNionSDK", "isInitSuc()=" + isInitSuccess());
	}

	/**
	 * 进入平台界面
	 * @param act 当前Activity
	 */
	public void enterPlatform(Activity act) {
		if (act == null) {
			throw new NullPointerException("Activity parameter can't be null.");
		}
	}

	/**
	 * 退出SDK页面
	 * @param act 当前Activity
	 */
	public void exit(Activity act) {
		if (act == null) {
			throw new NullPointerException("Activity parameter can't be null.");
		}
	}

	/**
	 * 数据收集
	 * @param act 当前Activity
	 * @param info 监测数据
	 */
	public void collectData(Activity act, final CollectInfo info) {
		if (act == null) {
			throw new NullPointerException("Activity parameter can't be null.");
		}
		if (info == null) {
			throw new NullPointerException(
					"CollectInfo parameter can't be null.");
		}

		LogUtil.i("UNionSDK", "collectData");
		// Both outcomes of the submission are only logged, so the caller gets no result and no
		// error from collectData.
		SuperService.submitCollectInfo(act, info, new Callback() {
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
	 * 角色数据采集更新
	 * @param act 当前Activity
	 * @param roleInfo 角色数据
	 */
	public void updateRoleData(Activity act, CollectInfo roleInfo){
		
	}

	/**
	 * 获取初始化状态
	 */
	public boolean isInitSuccess() {
		// Reads the flag that login checks; its only writer in this class is setInitSuccess.
		return initSuccess;
	}

	/**
	 * 设置初始化状态
	 */
	public void setInitSuccess(boolean initSuc) {
		this.initSuccess = initSuc;
	}

	/**
	 * 获取初始化回调
	 */
	public static InitCallback getInitCallback() {
		// Static, so it returns the callback from the most recent dispatchInitMessage on any
		// instance, or null if that has not run.
		return initCallback;
	}

	/**
	 * 是否有切换账号功能
	 * @return 有返回true, 否则false.
	 */
	public abstract boolean isHasSwitchAccount();

	/**
	 * 切换账号
	 * @param act 当前Activity
	 */
	public void switchAccount(Activity act) {
		if (act == null) {
			throw new NullPointerException("Activity parameter can't be null.");
		}
	}

	/**
	 * 是否有分享选择面板
	 * @return 有返回true, 否则false.
	 */
	public abstract boolean isHasShareBoard();

	/**
	 * 进入分享面板
	 * @param context    上下文
	 * @param serverId   区服ID
	 * @param customInfo 自定义信息
	 * @param listener   分享结果回调
	 */
	public void enterShareBoardView(Context context, int serverId, String customInfo,
			SuperShareListener listener) {
		if (context == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}

	/**
	 * 是否有第三方附近用户界面
	 * @return 有返回true, 否则false.
	 */
	public abstract boolean isHasThirdNearbyUser();

	/**
	 * 第三方附近玩家
	 * @param context 上下文
	 * @param listener 结果回调
	 * 
	 */

	public void entryThirdNearbyUser(Context context,
			SuperNearbyUserListener listener) {
		if (context == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}

	/**
	 * 注册摇一摇
	 * @param context
	 * @param serverId
	 * @param customInfo
	 * @param listener
	 */
    public void registerShareShake(Context context, int serverId, String customInfo, SuperShareListener listener){
        if(context == null){
            throw new NullPointerException("Context parameter can't be null.");
        }
    }
    /**
     * 注销摇一摇功能
     * @param context
     */
    public void unregisterShareShake(Context context){
        if(context == null){
            throw new NullPointerException("Context parameter can't be null.");
        }
    }
	
	/**
	 * 提交角色信息
	 * @param context    上下文
	 * @param action     角色提交类型
	 * @param info       角色信息
	 * @param roleJson   角色信息
	 * @param listener   回调
	 */
	public void getRoleBindValidateCode(Context context, ActionType action,
			ReportRequest info, String roleJson,
			ResultListener listener) {
		// This guard checks the static appContext rather than the context argument, so the call
		// throws until dispatchInitMessage has stored a context.
		if (appContext == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}
	
	/**
	 * 发送绑定角色数据
	 * @param context    上下文
	 * @param info       绑定角色数据
	 * @param listener   回调
	 */
	public void sendRoleBindData(Context context, ReportRequest info,
			RoleBindDataListener listener) {
		// Same precondition as above: dispatchInitMessage must have run, and info must be
		// non-null.
		if (appContext == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
        if (info == null) {
            throw new NullPointerException("sendRoleBindData parameter can't be null.");
        }
	}

	/**
	 * 查询角色绑定的用户信息
     * @param context    上下文
	 * @param roleName   角色名
	 * @param serverId   游戏区组
	 * @param openId     用户标识
	 * @param listener   回调
	 */
	public void queryRoleBindData(Context context, String roleName, String serverId,
			String openId, SuperQueryRoleBindDataListener listener) {
		if (appContext == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}
	
	/**
	 * 查询当前玩家角色是否绑定
	 * @param context    上下文
	 * @param rolebindinfo   查询请求数据
	 * @param listener   回调
	 */
	public void queryRoleIsBind(Context context,SuperRoleBindInfo rolebindinfo,final SuperQueryRoleBindDataListener listener) {
		if (appContext == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
        if (rolebindinfo == null) {
            throw new NullPointerException("sendRoleBindData parameter can't be null.");
        }
       
	}
	
	/**
	 * 绑定角色
	 * @param activity   当前Activity
	 * @param rolebindinfo   查询请求数据
	 * @param listener   回调
	 */
	
	public void bindRole(Activity activity,SuperRoleBindInfo rolebindinfo,final SuperRoleBindListener listener) {
		if (activity == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
        if (rolebindinfo == null) {
            throw new NullPointerException("sendRoleBindData parameter can't be null.");
        }
       
	}
	
	/**
	 * 检测用户绑定是否有效
	 * @param activity   当前Activity
	 * @param rolebindinfo   查询请求数据
	 * @param listener   回调
	 */
	
	public void checkBindValid(Activity activity,SuperRoleBindInfo rolebindinfo,final SuperCheckBindValidListener listener) {
		
	}
	
	/**
	 * 设置分享图片
	 * @param bitmap   分享图片
     */
	public void setSharePic(Bitmap bitmap) {
        // A null bitmap is rejected; a non-null one is accepted without further handling in this
        // base version.
        if (bitmap == null) {
            throw new NullPointerException("bitmap parameter can't be null.");
        }
    }
	/** 设置QQ分享图片地址 */
	public void setQQSharePic(final String picUrl){}
	
	/** 设置分享内容 */
	public void setShareContent(final String content){}

	/**
	 * 生命周期方法onNewIntent
	 * @param context 上下文
	 * @param intent 意图
	 */
	public void onNewIntent(Context context, Intent intent) {
		// 默认为空实现，有需要的游戏可以实现这些空方法
	}

	/**
	 * 生命周期方法onCreate
	 * @param ctx 上下文
	 */
	public void onCreate(Context ctx) {
		// The lifecycle hooks in this base class only reject a null context; a subclass forwards
		// them to its SDK where needed.
		if (ctx == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}

	}

	/**
	 * 生命周期方法onActivityResult
	 * @param requestCode 请求码
	 * @param resultCode 返回码
	 * @param data 返回数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 默认为空实现，有需要的游戏可以实现这些空方法
	}

	/**
	 * 生命周期方法onResume
	 * @param ctx 上下文
	 */
	public void onResume(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}

	/**
	 * 生命周期方法onPause
	 * @param ctx 上下文
	 */
	public void onPause(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}

	/**
	 * 生命周期方法onStart
	 * @param ctx 上下文
	 */
	public void onStart(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}
	
	/**
	 * 生命周期方法onRestart
	 * @param ctx 上下文
	 */
	public void onRestart(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}

	/**
	 * 生命周期方法onStop
	 * @param ctx 上下文
	 */
	public void onStop(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}

	/**
	 * 生命周期方法onDestroy
	 * @param ctx 上下文
	 */
	public void onDestroy(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException("Context parameter can't be null.");
		}
	}

	/**
	 * 窗口焦点变化
	 * @param hasFocus 是否有焦点
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		// 默认为空实现，有需要的游戏可以实现这些空方法
	}

	/**
	 * 通用方法1
	 * @param objects 数组
	 */

	public void commonApi1(Object... objects) {
		// 默认为空实现，有需要的游戏可以实现这些空方法
	}
	/**
	 * 通用方法2
	 * @param objects 数组
	 */

	public void commonApi2(Object... objects) {
		// 默认为空实现，有需要的游戏可以实现这些空方法
	}

	/**
	 * Every line of the asset is joined without separators, so lines "12" and "34" give "1234"; a
	 * missing file or read error gives "", which makes init keep the InitInfo packet id.
	 */
	private String readPacketIdFile(Context context) {
		String id = "";
		// try-with-resources closes the reader on both the normal and the failing path.
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(context
					.getResources().getAssets().open("cw_packetid.txt")))) {
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				id += line;
			}
		} catch (Exception e) {
			LogUtil.i("initSdk", "Could not find cw_packetid.txt");
			id = "";
		}
		return id;
	}

	/**
	 * Returns true unless the stored string starts with today's date and its count has reached the
	 * configured limit: with a stored count of 3 and a limit of 3 it gives false, with a limit of
	 * 4 it gives true. Any exception, such as a malformed string or a missing init config, also
	 * gives true. The method only reads the stored value.
	 */
	public static boolean isPlatformAnnouncementNeeded() {
		boolean isNeed = true;
        try {
            String today = DateUtil.formatDate(new Date(System.currentTimeMillis()));
            LogUtil.i("", "today = " + today);
            String countStr = SharedPrefs.getInstance(appContext).getString(DISPLAY_PLATFORM_ANNOUNCEMENT_COUNT_FLAG, "");
            LogUtil.i("", "count str = " + countStr);
            if (!StringUtil.isEmpty(countStr) && countStr.startsWith(today)) {
                int count = Integer.parseInt(countStr.split("-")[1]);
                if (count >= ConfigManager.getInstance().getInit(appContext).getPlatformAnnouncementCount()) {
                	isNeed = false;
                }
            }
        } catch (Exception e) {
            LogUtil.i("", "isNeedDisplayPlatformAnnouncement error!");
        }
		return isNeed;
    }
	
	/**
	 * 初始化完成后处理更新与公告流程的handler
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what is 0 for a normal initialisation and 1 for an account switch;
			// dispatchInitMessage sets only these two values.
			switch (msg.what) {
			case 0:
				// Checks run in priority order: an update if updateflag is non-zero and
				// switchAccountFlag is 0; otherwise the notice screen if noticeFlag is 1, or 2
				// with today's limit not yet reached; otherwise the init callback with 500.
				if (ConfigManager.getInstance().getInit(appContext).getUpdateflag() != 0
						&& ConfigManager.getInstance().getInit(appContext)
								.getSwitchAccountFlag() == 0) {
					UpdateLauncher.startUpdate(appContext);
				} else if (ConfigManager.getInstance().getInit(appContext).getNoticeFlag() == 1
						|| (ConfigManager.getInstance().getInit(appContext)
								.getNoticeFlag() == 2 && isPlatformAnnouncementNeeded())) {
					// The notice screen is started from the stored appContext, so no initCallback
					// call happens on this branch.
					Intent updateIntent = new Intent();
					updateIntent.setClass(appContext, NoticeActivity.class);
					appContext.startActivity(updateIntent);
				} else {
					if (initCallback != null) {
						initCallback.callback(500, null);
					}
				}
				// Returning here keeps the normal-init case from running the update check in the
				// default branch as well.
				return;
			default:
				// After an account switch only the update check runs; no notice is shown and
				// initCallback is not called.
				if (ConfigManager.getInstance().getInit(appContext).getUpdateflag() != 0) {
					UpdateLauncher.startUpdate(appContext);
				}
			}

		}
	};

	/**
	 * 处理用户初始化
	 */
	protected void dispatchInitMessage(Context ctx,
			boolean isFromTransformAccount, InitCallback initListener) {
		// Both statics are set before the message is queued, so handleMessage and
		// isPlatformAnnouncementNeeded read the values from this call.
		initCallback = initListener;
		appContext = ctx;
		Message msg = new Message();
		if (isFromTransformAccount) {
			msg.what = 1;
		} else {
			msg.what = 0;
		}
		// The message is handled later on the looper of the thread that constructed this object,
		// not inside this call.
		mHandler.sendMessage(msg);
	}

	protected void showLoading(final Context act) {
		// 初始化资源
        if(ResourceLoader.LayoutIds.suspensionWindowLeftView == 0 ){
        	ResourceLoader.init(act);
        }
		
		// The context must be an Activity; the dialog needs it as its window owner.
		activity = (Activity) act;
        // hideLoading's runnable is posted before the show runnable on the same main-looper
        // handler, so an old dialog is dismissed before a new one is created.
        hideLoading();
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // A child activity is replaced by its parent, and a dialog is built only for a
                // non-null, non-finishing, non-child activity.
                if (activity.isChild()){
                	activity = activity.getParent();
                }
                if (activity != null && !activity.isFinishing() && !activity.isChild()) {
                	// The style and progress drawable come from ResourceLoader ids, which is why
                	// resources must be loaded first.
                	loadingDialog = new ProgressDialog(activity,ResourceLoader.StyleIds.supersdkDialog);
                	loadingDialog.setMessage("正在加载...");
                	loadingDialog.setIndeterminate(false);
                	// Not cancelable, so the dialog stays until hideLoading dismisses it.
                	loadingDialog.setCancelable(false);
                	loadingDialog.setIndeterminateDrawable(act.getResources().getDrawable(ResourceLoader.DrawableIds.progressdialog));
                    // The dialog is shown only for a live, non-child activity.
                    if (activity != null && !activity.isFinishing() && !activity.isChild()) {
                    	loadingDialog.show();
                    }
                }
            }
        });
    }
	
	private void postToMainThread(Runnable runnable) {
        // mainHandler is bound to the main looper, so the dialog code runs on the UI thread even
        // when called from a network callback thread.
        mainHandler.post(runnable);
    }
	
	protected void hideLoading() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null || !activity.isFinishing() || !activity.isChild()) {
                    // The dialog is cleared after dismissal, so a second hideLoading with nothing
                    // shown does nothing.
                    if (loadingDialog != null) {
                    	loadingDialog.dismiss();
                    	loadingDialog = null;
                    }
                }
            }
        });
    }
	
	/**
     * @param ctx
     * @param name  键
     * @return String 值
     */
    public static String getMetaData(Context ctx, String name) {
    	// Returns null when the package lookup fails, the manifest has no meta-data, or the key is
    	// absent; otherwise the value's toString, e.g. an integer entry 5 gives "5".
    	String retMetaData = null;
	    try {
		    ApplicationInfo ai = ctx.getPackageManager()
				    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		    if (ai.metaData != null && ai.metaData.get(name)!= null)
			    retMetaData = ai.metaData.get(name).toString();
	    } catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
	    }
	    return retMetaData;
    }
    
	/**
	 * These nested holders carry static int fields that start at 0; no code in this class assigns
	 * or reads them.
	 */
	public final static class ResIdsA {
		public static int resIdA1 ;

	}
	
	public final static class ResIdsB {
		public static int resIdB1 ;
		public static int resIdB2 ;
		public static int resIdB3 ;
		public static int resIdB4 ;
		public static int resIdB5 ;
		public static int resIdB6 ;
		public static int resIdB7 ;
		public static int resIdB8 ;
		public static int resIdB9 ;
		public static int resIdB10 ;
		public static int resIdB11  ;
		public static int resIdB12 ;
		public static int resIdB13 ;
		public static int resIdB14 ;
		public static int resIdB15 ;
		public static int resIdB16 ;
		public static int resIdB17 ;
		public static int resIdB18 ;
		public static int resIdB19 ;
		public static int resIdB20 ;
		public static int resIdB21 ;
		public static int resIdB22 ;
		public static int resIdB23 ;
		public static int resIdB24 ;

	}
	
	public final static class ResIdsC {
		public static int resIdC1 ;
		public static int resIdC2 ;
		public static int resIdC3 ;
		public static int resIdC4 ;
		public static int resIdC5 ;
		public static int resIdC6 ;

	}
	
	public final static class ResIdsD {
		public static int resIdD1 ;
		public static int resIdD2 ;

	}
	
	public final static class ResIdsE {
		public static int resIdE1 ;

	}
	
	public final static class ResIdsF {
		public static int resIdF1 ;

	}
	
    
    /**
     * 是否有平台界面
     * @return 有返回true, 否则false.
     */
    public abstract boolean isHasPlatform();
	
}
