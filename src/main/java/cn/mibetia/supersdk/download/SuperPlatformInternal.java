/*
 * Acts as a singleton front for the SDK: most public calls are forwarded to a channel adapter that
 * the constructor loads by reflection, and init, login and pay add this SDK's own server steps
 * around that adapter. Init lets asset files override the app settings and may show a welcome
 * screen first. It then runs the server init request and, when the dispatched init code is 500 or
 * 502, initializes the channel; failed requests re-run init. Login wraps the game's listener so
 * that account mapping, notices, online-time reporting and a floating button are handled before
 * any result reaches the game. Instance flags keep init, pay, role binding and bind checks from
 * overlapping, and listener results are re-posted to the UI thread of the Activity that was passed
 * in.
 */
package cn.mibetia.supersdk.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.mibetia.supersdk.activity.BindRoleActivity;
import cn.mibetia.supersdk.activity.CheckRoleBindActivity;
import cn.mibetia.supersdk.activity.NoticeActivity;
import cn.mibetia.supersdk.activity.PayCenterActivity;
import cn.mibetia.supersdk.activity.RegisterActivity;
import cn.mibetia.supersdk.activity.WelcomeActivity;
import cn.mibetia.supersdk.util.InitCallback;
import cn.mibetia.supersdk.http.RoleBindDataListener;
import cn.mibetia.supersdk.base.ResultListener;
import cn.mibetia.supersdk.dialog.OnlineTimeReporter;
import cn.mibetia.supersdk.floatwindow.FloatPlace;
import cn.mibetia.supersdk.floatwindow.FloatView;
import cn.mibetia.supersdk.floatwindow.FloatViewManager;
import cn.mibetia.supersdk.util.ActionType;
import cn.mibetia.supersdk.util.ReportRequest;
import cn.mibetia.supersdk.util.StatusResponse;
import cn.mibetia.supersdk.util.SuperSdkBase;
import cn.mibetia.supersdk.util.ValidateCodeResponse;
import cn.mibetia.supersdk.res.ErrorCodes;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.SharedPrefs;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.res.FileLogger;
import cn.mibetia.supersdk.ui.MessageDialog;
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
import cn.mibetia.supersdk.openinternal.ChannelType;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.Response;
import cn.mibetia.supersdk.openinternal.ResponseInit;
import cn.mibetia.supersdk.openinternal.ResponseOrder;
import cn.mibetia.supersdk.openinternal.SdkOfThirdPartner;
import cn.mibetia.supersdk.openinternal.SuperUnionLoginListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Before it starts the pay-center, bind-role and check-bind activities, this class stores the
 * listeners and bind info in fields. The public getters below are how other code reaches those
 * values afterwards.
 */
public class SuperPlatformInternal extends SuperSdkBase {
	/**
	 * SharedPrefs key for the openid from the latest login or account-switch success. onLoginFail
	 * reads it back when account mapping is switched on.
	 */
	private static final String OPENID_TAG = "userOpenIdTag";
	/**
	 * Channel adapter created by the constructor. It stays null if the reflective load throws one
	 * of the caught exceptions, and init then reports failure to its listener.
	 */
	private SdkOfThirdPartner thirdPartner = null; // 第三方联运类

	private static final String TAG = LogUtil.makeLogTag("SuperPlatformInternal");

	/**
	 * Set to true on a successful login only when the channel has a platform or switch-account
	 * feature but no float support of its own. While it is false, showFloat, hideFloat and
	 * recycleFloat do nothing.
	 */
	private boolean hasFloatView = false; // 是否有浮标
	/**
	 * Set after a login or account-switch success on the non-mapping path, and cleared by the
	 * switch-account notice and by exit. Both showFloat and the float toggling in onResume and
	 * onPause depend on it.
	 */
	private boolean loggedIn = false; // 是否登录了
	/**
	 * Blocks a second order request in the non-pay-center path. Both request callbacks clear it,
	 * so an overlapping pay call returns without calling its listener.
	 */
	private boolean paying = false; // 是否正在支付
	private boolean isReady = false;
	/**
	 * Guard for startRoleBindCheck; each of the three query outcomes clears it.
	 */
	private boolean roleBinding = false; // 是否进行角色绑定
	/**
	 * Only checkBindValid writes this flag here. While it is true, further checkBindValid calls
	 * return without effect; because it is public, other classes can reset it.
	 */
	public boolean checkingBind = false;  //是否进行绑定验证
	/**
	 * Set by openBindRoleView and checkBindValid just before they start their activity, and read
	 * back through getRoleBindInfo.
	 */
	private SuperRoleBindInfo roleBindInfo = null;
	private SuperRoleBindListener roleBindListener = null;

	/**
	 * Keeps the welcome activity from starting more than once per instance, including when a
	 * failed server init re-runs init.
	 */
	private boolean welcomeShown = false;
	/**
	 * Re-entry guard for init. A call made while it is true returns without notifying its
	 * listener; each terminal outcome of the init chain resets it.
	 */
	private boolean initializing = false;

	/**
	 * The game's latest login listener. The shared internal wrapper reads this field when it
	 * dispatches, so a later login call redirects results even though the wrapper is built only
	 * once.
	 */
	private SuperLoginListener loginListener;
	private SuperPayListener payListener = null;

	/**
	 * Created eagerly when the class loads, so the reflective channel load in the constructor runs
	 * at that moment.
	 */
	private static SuperPlatformInternal INSTANCE = new SuperPlatformInternal();

	/**
	 * Set by setAppContext, or by whichever of init and onCreate runs first. Neither of those two
	 * replaces it once it is non-null.
	 */
	private static Context appContext = null;

	/**
	 * Built once by init. Its success and failure paths both continue the init chain, so the
	 * welcome screen's outcome never stops init.
	 */
	private Callback welcomeCallback;

	private static final int MAX_COUNT = 100;

	/**
	 * Created lazily by handleOpenId. On success it forces the update prompt; on failure it only
	 * logs.
	 */
	private Callback switchAccountCallback;

	private SuperCheckBindValidListener checkBindValidListener;

	public static void setAppContext(Context ctx) {
		appContext = ctx;
	}

	public static Context getApplicationContext() {
		return appContext;
	}

	public Callback getWelcomeCallback() {
		return this.welcomeCallback;
	}

	public boolean isLoggedIn() {
		return this.loggedIn;
	}

	public SuperRoleBindListener getRoleBindListener() {
		return this.roleBindListener;
	}

	public SuperPayListener getPayListener() {
		return this.payListener;
	}
	
	public SuperCheckBindValidListener getCheckBindValidListener(){
		return this.checkBindValidListener;
	}

	public SuperRoleBindInfo getRoleBindInfo() {
		return this.roleBindInfo;
	}

	public Callback getSwitchAccountCallback() {
		return switchAccountCallback;
	}

	/**
	 * Returns the eagerly created instance; the null branch recreates it only if the static field
	 * has been cleared.
	 */
	public synchronized static SuperPlatformInternal getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SuperPlatformInternal();
		}
		return INSTANCE;
	}

	/**
	 * Loads the channel class by name through its no-argument constructor and casts it to
	 * SdkOfThirdPartner, then copies its partner id into GlobalConfig. If the load throws one of
	 * the caught exceptions, thirdPartner stays null.
	 */
	private SuperPlatformInternal() {
		/* 实例化第三方SDK */
		try {
			String className = GlobalConfig.thirdSdkClassName;
			LogUtil.i(TAG, "Third class name = " + className);
			// An empty configured name falls back to the default channel class.
			if (StringUtil.isEmpty(className)) {
				className = "cn.mibetia.supersdk.channel.SuperThirdSdk";
			}
			Class<?> oClass = Class.forName(className);
			Object mSdk = oClass.newInstance();
			thirdPartner = (SdkOfThirdPartner) mSdk;
			GlobalConfig.partnerId = thirdPartner.getThirdPartnerId();// 获取联运SDK提供的联运方ID
			LogUtil.i(TAG, "当前联运方ID为：" + GlobalConfig.partnerId);
			LogUtil.i(
					TAG,
					"当前联运方为：" + thirdPartner.getThirdPartnerName());
		} catch (InstantiationException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "实例化第三方SDK错误！");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			LogUtil.e(TAG,
					"无法访问指定类、字段、方法或构造方法的定义");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "没有找到对应的类名！");
		}
	}

	@Override
	public void init(final Activity act, final InitInfo info, final SuperInitListener listener) {
		// init runs on the first call and again for each retry that doInitNormal or
		// doInitNonNormal starts after a failed request.
		ActionLogger.record("1.init    初始化动作", act);
		if (appContext == null) {
			appContext = act.getApplicationContext();
		}
		// An overlapping call returns here without calling its listener.
		if (!initializing) {
			initializing = true;
		} else {
			return;
		}
		// Without a channel adapter nothing can be initialized, so the guard is released and the
		// listener gets a fixed failure message.
		if (thirdPartner == null) {
			initializing = false;
			if (listener != null) {
				listener.onFail("获取第三方类失败");
			}
			return;
		}
		// initDebugFlag acts only on its first call, whether that comes from here or from
		// onCreate.
		initDebugFlag(act);
		LogUtil.i(TAG, "call super sdk function init");
		LogUtil.i(TAG, "传入的应用信息:");
		LogUtil.i(TAG, "appid = " + info.getAppId());
		LogUtil.i(TAG, "signkey = ******");
		LogUtil.i(TAG, "packetid = " + info.getPacketid());
		LogUtil.i(TAG, "debugmodel = " + info.getDebugMode());

		// For each asset override, non-empty file content replaces the caller's value. A missing
		// file yields null, which keeps the value passed in.
		String localAppid = readAssetFile(act,
				"ewansupersdk/ewan_appid.txt");
		if (!StringUtil.isEmpty(localAppid)) {
			LogUtil.i(TAG, "读取到了本地的appid " + localAppid);
			info.setAppId(localAppid);
		}

		String localSignkey = readAssetFile(act,
				"ewansupersdk/ewan_signkey.txt");
		if (!StringUtil.isEmpty(localSignkey)) {
			LogUtil.i(TAG, "读取到了本地的signkey");
			info.setSignKey(localSignkey);
		}

		String localDebugmodel = readAssetFile(act,
				"ewansupersdk/ewan_debugmodel.txt");
		if (!StringUtil.isEmpty(localDebugmodel)) {
			LogUtil.i(TAG, "读取到了本地的debugmodel  " + localDebugmodel);
			// Exactly "0" selects mode 0; any other non-empty content, such as "1" or "true",
			// selects mode 1.
			if (localDebugmodel.equals("0")) {
				info.setDebugMode(0);
			} else {
				info.setDebugMode(1);
			}
		}
		// Mode 0 makes the toast warning appear on the UI thread after the asset overrides have
		// been applied.
		if (info.getDebugMode() == 0) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(act,
							"请注意，您使用的是益玩测试环境！", Integer.MAX_VALUE)
							.show();
				}
			});
		}
		LogUtil.i(TAG, "设置后的应用信息:");
		LogUtil.i(TAG, "appid = " + info.getAppId());
		LogUtil.i(TAG, "signkey = ******");
		LogUtil.i(TAG, "packetid = " + info.getPacketid());
		LogUtil.i(TAG, "debugmodel = " + info.getDebugMode());

		// Once init has succeeded, the listener is told success again on the UI thread and no
		// server request is made.
		if (isInitSuccess()) {
			LogUtil.i(TAG,
					"SDK已经初始化成功，无需重复初始化！！！");
			initializing = false;
			if (listener != null) {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess();
					}
				});
			}
			return;
		}

		// The config is loaded before the server init path, and that path stores the init response
		// into the same ConfigManager.
		ConfigManager.getInstance().load(act);

		GlobalConfig.partnerId = thirdPartner.getThirdPartnerId();
		LogUtil.i(TAG,
				"Get the third parter uid : " + GlobalConfig.partnerId);
		// The channel type picks the server request: NORMAL uses doInitNormal and any other type
		// uses doInitNonNormal. If getChannelType throws, the normal path is used.
		boolean isNormalSdkTmp = true;
		try {
			if (thirdPartner.getChannelType() == ChannelType.NORMAL) {
				isNormalSdkTmp = true;
			} else {
				isNormalSdkTmp = false;
			}
		} catch (Exception e) {
		}
		
		final boolean isNormalSDK = isNormalSdkTmp;

		LogUtil.d(TAG, "isNormalSDK = " + isNormalSDK);

		// super.init is called after the asset overrides, so the base class sees the merged
		// InitInfo.
		super.init(act, info, listener);

		String showWelcomeActivityFlag = getMetaData(act, "EWAN_SHOW_WELCOME_ACTIVITY_FLAG");
		
		// The welcome screen is shown only when the manifest meta-data is exactly "1" and it has
		// not been shown before. In that case the init chain resumes from welcomeCallback instead
		// of continuing here.
		if (!StringUtil.isEmpty(showWelcomeActivityFlag)
				&& showWelcomeActivityFlag.equals("1") && (!welcomeShown)) {
			// The callback is built once, so it keeps the act, info and listener captured by the
			// first init call that reached this point.
			if (welcomeCallback == null) {
				welcomeCallback = new Callback() {
					@Override
					public void onSuccess(Response response) {
						if (isNormalSDK) {
							doInitNormal(act,info,listener);
						} else {
							doInitNonNormal(act,info,listener);
						}
					}
					
					@Override
					public void onFail(int errorCode, String msg) {
						if (isNormalSDK) {
							doInitNormal(act,info,listener);
						} else {
							doInitNonNormal(act,info,listener);
						}
					}
				};
			}
			welcomeShown = true;
			final Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(act, WelcomeActivity.class);
			act.startActivity(intent);

		} else {
			// Without the welcome screen, init goes straight to the server request that the
			// channel type selected.
			if (isNormalSDK) {
				doInitNormal(act,info,listener);
			} else {
				doInitNonNormal(act,info,listener);
			}
		}
	}
	
	/**
	 * Counts failed server init requests on this instance. With MAX_INIT_RETRY at 3, the first
	 * failure makes the count 1 and re-runs init, the second makes it 2 and re-runs again, and the
	 * third makes it 3, which reports failure.
	 */
	private int initRetryCount;
	private static final int MAX_INIT_RETRY = 3;

	/**
	 * Chain for NORMAL channels: the server init request runs, its ResponseInit is stored, device
	 * info may be reported, dispatchInitMessage runs, and the channel is initialized only for
	 * codes 500 and 502. doInitNonNormal repeats this chain apart from the request it sends, so a
	 * change to one usually belongs in both.
	 */
	private void doInitNormal(final Activity act, final InitInfo info, final SuperInitListener listener) {
		SuperService.init(act, new Callback() {
			@Override
			public void onSuccess(Response response) {
				if (response instanceof ResponseInit) {
					final ResponseInit init = (ResponseInit) response;
					ConfigManager.getInstance().setInit(act, init);
					// Device info is reported only when the server's pay flag is set or the pay
					// center is configured locally. Its result is ignored and does not delay the
					// init chain.
					if (init.isPayFlag() || GlobalConfig.isUsePayCenter(act)) {
						SuperService.reportDeviceInfo(act, new Callback() {
	
							@Override
							public void onSuccess(Response result) {
	
							}
	
							@Override
							public void onFail(int error_code, String error_msg) {
	
							}
						});
					}
					// Passes false here, while forceUpdate passes true; the code handed back
					// decides how the init chain continues.
					dispatchInitMessage(act, false,
							new InitCallback() {
	
								@Override
								public void callback(int errorCode,
										String errorMsg) {
									// Only 500 and 502 continue to channel init; any other code
									// ends this init as a failure.
									switch (errorCode) {
										case 500:
										case 502:
											// A copy of InitInfo carries the server response to
											// the channel through setObject, and the caller's
											// InitInfo is left unchanged.
											InitInfo newInitInfo = new InitInfo(
													info);
											newInitInfo.setObject(init);
											thirdPartner
													.init(act,
															newInitInfo,
															new SuperInitListener() {
	
																@Override
																public void onSuccess() {
	
																	initializing = false;
																	// Init counts as successful only after the channel
																	// itself reports success.
																	setInitSuccess(true);
																	if (listener != null) {
																		act.runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				listener.onSuccess();
																			}
																		});
																	}
																}
	
																@Override
																public void onFail(
																		final String msg) {
	
																	// A channel failure leaves init unsuccessful, and
																	// the game gets the channel's message without a code
																	// suffix.
																	initializing = false;
																	if (listener != null) {
																		act.runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				listener.onFail(msg);
																			}
																		});
																	}
																}
															});
	
											break;
										default:
											initializing = false;
											notifyInitFail(act, errorMsg, errorCode, listener);
											break;
									}
								}
							});
				}
			}
	
			@Override
			public void onFail(int errorCode, String msg) {
				// 请求失败则重试初始化，超过次数后通知失败
				initRetryCount++;
				// The guard must be cleared before the retry; otherwise the recursive init call
				// would see initializing set and return at once.
				initializing = false;
				if (initRetryCount < MAX_INIT_RETRY) {
					LogUtil.e(TAG, "doInit onFail... retry init... errorCode = " + errorCode + " msg = " + msg);
					// A retry re-runs the full init, so the asset files are read again and
					// super.init is called again.
					init(act, info, listener);
				} else {
					LogUtil.e(TAG, "doInit onFail... errorCode = " + errorCode + " msg = " + msg);
					notifyInitFail(act, msg, errorCode, listener);
				}
			}
		});
	}

	/**
	 * Chain for non-NORMAL channels. It differs from doInitNormal only in sending initForMix as
	 * the server request.
	 */
	private void doInitNonNormal(final Activity act, final InitInfo info, final SuperInitListener listener) {
		SuperService.initForMix(act, new Callback() {
			@Override
			public void onSuccess(Response response) {
				if (response instanceof ResponseInit) {
					final ResponseInit init = (ResponseInit) response;
					ConfigManager.getInstance().setInit(act, init);
					if (init.isPayFlag() || GlobalConfig.isUsePayCenter(act)) {
						SuperService.reportDeviceInfo(act, new Callback() {
	
							@Override
							public void onSuccess(Response result) {
	
							}
	
							@Override
							public void onFail(int error_code, String error_msg) {
	
							}
						});
					}
					dispatchInitMessage(act, false,
							new InitCallback() {
	
								@Override
								public void callback(int errorCode,
										String errorMsg) {
									// Only 500 and 502 go on to channel init; any other code ends
									// init through notifyInitFail.
									switch (errorCode) {
										case 500:
										case 502:
											InitInfo newInitInfo = new InitInfo(
													info);
											newInitInfo.setObject(init);
											
											thirdPartner
													.init(act,
															newInitInfo,
															new SuperInitListener() {
	
																@Override
																public void onSuccess() {
	
																	initializing = false;
																	setInitSuccess(true);
																	if (listener != null) {
																		act.runOnUiThread(new Runnable() {
																			// Listener results are posted to act's UI thread,
																			// because the channel may report on another thread.
																			@Override
																			public void run() {
																				listener.onSuccess();
																			}
																		});
																	}
																}
	
																@Override
																public void onFail(
																		final String msg) {
	
																	initializing = false;
																	if (listener != null) {
																		act.runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				listener.onFail(msg);
																			}
																		});
																	}
																}
															});
	
											break;
										default:
											initializing = false;
											notifyInitFail(act, errorMsg, errorCode, listener);
											break;
									}
								}
							});
				}
			}
	
			@Override
			public void onFail(int errorCode, String msg) {
				// 请求失败则重试初始化，超过次数后通知失败
				initRetryCount++;
				initializing = false;
				if (initRetryCount < MAX_INIT_RETRY) {
					LogUtil.e(TAG, "doInit onFail... retry init... errorCode = " + errorCode + " msg = " + msg);
					init(act, info, listener);
				} else {
					LogUtil.e(TAG, "doInit onFail... errorCode = " + errorCode + " msg = " + msg);
					notifyInitFail(act, msg, errorCode, listener);
				}
			}
		});
	}

	/**
	 * Appends the code to the message in parentheses: msg "network error" with code 7 reaches the
	 * listener as "network error(7)".
	 */
	private void notifyInitFail(final Activity act, final String msg, final int errorCode, final SuperInitListener listener) {
		LogUtil.i(TAG, "超级SDK初始化失败\ncode = " + errorCode + "\nmsg = " + msg);
		if (listener != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onFail(msg + "(" + errorCode + ")");
				}
			});
		}
	}

	/**
	 * Sets updateflag to 1 on the stored init config and fills in a default tip when the tip is
	 * empty, then dispatches the init message with true. Its callback does nothing, so the login
	 * flow does not go on from here.
	 */
	private void forceUpdate(final Activity act) {
		ConfigManager.getInstance().getInit(act).setUpdateflag(1);
		if (StringUtil.isEmpty(ConfigManager.getInstance().getInit(act).getTipinfo())) {
			ConfigManager.getInstance()
					.getInit(act)
					.setTipinfo(
							"你的游戏需要更新成益玩平台游戏包才能进行正常游戏！");
		}
		dispatchInitMessage(act, true, new InitCallback() {
			@Override
			public void callback(int errorCode, String errorMsg) {

			}

		});
	}

	/**
	 * Account-mapping step that replaces the normal login result when the server's switch-account
	 * flag is non-zero. An empty or null openid goes straight to forceUpdate. Any other openid
	 * opens a dialog on the UI thread whose button starts RegisterActivity with that openid.
	 */
	private void handleOpenId(final Activity act, final String openid) {
		if (switchAccountCallback == null) {
			switchAccountCallback = new Callback() {

				@Override
				public void onSuccess(Response response) {
					LogUtil.i(
							TAG,
							"帐号转换成功，进行更新操作！");
					forceUpdate(act);
				}

				@Override
				public void onFail(int arg0, String arg1) {
					LogUtil.i(
							TAG,
							"帐号转换失败，进行更新操作！");
				}
			};
		}

		if (StringUtil.isEmpty(openid)) {
			forceUpdate(act);
		} else {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The server's notice content is used when present; otherwise a built-in text
					// is shown.
					String noticContent = ConfigManager.getInstance().getInit(act).getNoticeContent();
					if (StringUtil.isEmpty(noticContent)) {
						noticContent = "   您的帐号需要转换成益玩帐号才能继续登入游戏！";
					}
					new MessageDialog(act, "   提 示   ", noticContent, "确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// 跳转到注册页面进行帐号映射
									Intent intent = new Intent(act, RegisterActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra(RegisterActivity.OPENID_TAG, openid);
									act.startActivity(intent);
								}
							}).show();
				}
			});
		}
	}

	/**
	 * Wrapper passed to the channel. It is built on the first login call that passes the init
	 * check and reused afterwards, so it keeps that first call's Activity.
	 */
	private SuperLoginListener internalLoginListener = null;

	@Override
	public void login(final Activity act, final SuperLoginListener listener) {
		// loginListener is replaced before the init check, so the latest listener is stored even
		// when login stops there.
		super.login(act, listener);
		loginListener = listener;
		LogUtil.i(TAG, "call super sdk function login");

		ActionLogger.write("2.login    登录动作");

		// Before init has succeeded, only a toast is shown and the listener is not called.
		if (!isInitSuccess()) {
			LogUtil.i("", "login init fail");
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(act,
							"Sdk尚未初始化成功，请先初始化SDK！",
							Integer.MAX_VALUE).show();
				}
			});
			return;
		}
		if (internalLoginListener == null) {
			internalLoginListener = new SuperLoginListener() {
				@Override
				public void onLoginSuccess(final SuperLogin login) {
					// Float set-up happens only when the channel offers a platform or switch
					// account and does not draw its own float.
					if (thirdPartner.isHasPlatform()
							|| thirdPartner.isHasSwitchAccount()) {
						if (thirdPartner.isSupportFloat() == false) {
							hasFloatView = true;
							FloatView.setLoginFlags(thirdPartner.isHasPlatform(),
									thirdPartner.isHasSwitchAccount());
						}
					}
					// The openid is saved before the mapping decision so that onLoginFail can
					// reuse it later.
					SharedPrefs.getInstance(act).putString(OPENID_TAG,
							login.getOpenid());
					// With mapping switched on, the game is not told of the success and loggedIn
					// stays unchanged; the flow goes to the mapping dialog or the forced update.
					if (ConfigManager.getInstance().getInit(act).getSwitchAccountFlag() != 0) {
						String openid = login.getOpenid();
						handleOpenId(act, openid);
					} else {
						// Notice flag 3 opens NoticeActivity in place of completing the login, so
						// the game's listener gets no success callback.
						if (ConfigManager.getInstance().getInit(act).getNoticeFlag() == 3) {
							Intent updateIntent = new Intent();
							updateIntent.setClass(act,
									NoticeActivity.class);
							act.startActivity(updateIntent);
						} else {
							// loggedIn must be set before showFloat, because showFloat does
							// nothing while it is false.
							loggedIn = true;
							OnlineTimeReporter.reportOnlineTime(act, login.getOpenid());
							showFloat(act);
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FloatViewManager.getInstance(act).refresh();
									if (loginListener != null) {
										loginListener.onLoginSuccess(login);
									}
								}
							});
						}
					}
				}

				@Override
				public void onLoginFail(final String msg) {
					// With mapping switched on, a failure reuses the last saved openid. A missing
					// value reads as "", and that leads to forceUpdate.
					if (ConfigManager.getInstance().getInit(act).getSwitchAccountFlag() != 0) {
						String openid = null;
						try {
							openid = SharedPrefs.getInstance(act).getString(
									OPENID_TAG, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						handleOpenId(act, openid);
					} else {
						if (loginListener != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FloatViewManager.getInstance(act).refresh();
									if (loginListener != null) {
										loginListener.onLoginFail(msg);
									}
								}
							});
						}
					}
				}

				@Override
				public void onSwitchAccountSuccess(final SuperLogin login) {
					SharedPrefs.getInstance(act).putString(OPENID_TAG,
							login.getOpenid());
					if (ConfigManager.getInstance().getInit(act).getSwitchAccountFlag() != 0) {
						String openid = login.getOpenid();
						handleOpenId(act, openid); // openid映射处理
					} else {
						// Any pending online-time report for the previous account is flushed
						// before reporting starts for the new openid.
						OnlineTimeReporter.flushPendingReport(act);
						loggedIn = true;
						OnlineTimeReporter.reportOnlineTime(act, login.getOpenid());
						showFloat(act);
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								FloatViewManager.getInstance(act).refresh();
								if (loginListener != null) {
									loginListener
											.onSwitchAccountSuccess(login);
								}
							}
						});
					}
					
				}

				@Override
				public void onLoginCancel() {
					if (loginListener != null) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loginListener.onLoginCancel();
							}
						});
					}
				}

				@Override
				public void onNoticeGameToSwitchAccount() {
					// A pending report is flushed and loggedIn is cleared, so the float stays
					// hidden until the next login success.
					OnlineTimeReporter.flushPendingReport(act);
					loggedIn = false;
					if (loginListener != null) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loginListener.onNoticeGameToSwitchAccount();
							}
						});
					}
				}
			};
		}
		thirdPartner.login(act, internalLoginListener);
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo,
			final SuperPayListener listener) {
		// When init has not succeeded, pay returns without calling the listener.
		super.pay(act, payInfo, listener);
		LogUtil.i(TAG, "call super sdk function pay");

		LogUtil.i("SuperSdkFileUtil", "payinfo{" + payInfo.toString() + "}");

		ActionLogger.write("3.pay    支付动作");

		if (!isInitSuccess()) {
			LogUtil.i("", "sdk init fail");
			return;
		}

		// In the pay-center path, the listener is kept for later retrieval and the PayInfo is
		// passed as a Serializable under "payinfokey". This path skips the paying guard and the
		// order request.
		if (ConfigManager.getInstance().getInit(act).isPayFlag()
				|| GlobalConfig.isUsePayCenter(act)) {
			payListener = listener;
			final Intent startIntent = new Intent();
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startIntent.setClass(act,
					PayCenterActivity.class);
			final Bundle b = new Bundle();
			b.putSerializable("payinfokey", payInfo);
			startIntent.putExtras(b);
			act.startActivity(startIntent);
			return;
		}

		if (paying) {
			LogUtil.i("", "sdk is paying~~~~~~");
			return;
		} else {
			paying = true;
		}

		showLoading(act);

		// A Handler built without a Looper binds to the calling thread's Looper, so pay must be
		// called on a thread that has one. The order is posted through it so that the channel pay
		// starts on that thread rather than in the request callback.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				final ResponseOrder order = (ResponseOrder) msg.obj;

				hideLoading();
				// A copy of PayInfo carries the server order to the channel through setObject.
				PayInfo newpayinfo = new PayInfo(payInfo);
				newpayinfo.setObject(order);
				thirdPartner.pay(act, newpayinfo, new SuperPayListener() {
					@Override
					public void onFail(final String msg) {
						// Each channel outcome shows the float again; it was hidden once the
						// channel pay had started.
						SuperPlatformInternal.this.showFloat(act);
						if (listener != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onFail(msg);
								}
							});
						}
					}

					@Override
					public void onComplete() {
						SuperPlatformInternal.this.showFloat(act);
						if (listener != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onComplete();
								}
							});
						}
					}

					@Override
					public void onCancel() {
						SuperPlatformInternal.this.showFloat(act);
						if (listener != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onCancel();
								}
							});
						}
					}
				});
				SuperPlatformInternal.this.hideFloat(act);
			}
		};

		// Requests an order using the pay extra string from the stored login, together with 0.
		SuperService.payWithExtstr(act, payInfo, ConfigManager.getInstance().getLogin(act)
				.getPayExtr(), 0, new Callback() {
			@Override
			public void onSuccess(Response response) {
				hideLoading();
				// paying is cleared before the order is handed on, so the guard covers only the
				// order request and not the channel's pay screen.
				paying = false;
				if (response instanceof ResponseOrder) {
					final ResponseOrder order = (ResponseOrder) response;

					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = order;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(final int error_code, final String error_msg) {
				hideLoading();
				paying = false;
				// For code 1008 the server message is shown in a dialog, and the listener's
				// failure is sent only after the user confirms. That failure text comes from
				// ErrorCodes, with "(1008)" added.
				if (error_code == 1008) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoading();
							new AlertDialog.Builder(act)
									.setTitle("提示")
									.setMessage(error_msg)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													if (listener != null) {
														act.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																listener.onFail(ErrorCodes.getMessage(error_code)
																		+ "("
																		+ error_code
																		+ ")");
															}
														});
													}
												}
											}).show();
						}
					});
				} else {
					// Any other code is reported at once as the ErrorCodes message followed by the
					// code in parentheses.
					if (listener != null) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onFail(ErrorCodes.getMessage(error_code)
										+ "(" + error_code + ")");
							}
						});
					}
				}
			}
		});
	}

	@Override
	public void enterPlatform(final Activity act) {
		super.enterPlatform(act);
		LogUtil.i(TAG, "call super sdk function enterplatform");

		ActionLogger.write("4.enterPlatform    进入 平台");

		// The float is hidden while the channel platform is open.
		if (isInitSuccess()) {
			thirdPartner.enterPlatform(act);
			hideFloat(act);
		}
	}

	@Override
	public void logout(final Activity act, final SuperLogoutListener listener) {
		super.logout(act, listener);
		LogUtil.i(TAG, "call super sdk function logout");

		ActionLogger.write("5.logout    登出接口");

		// A pending online-time report is flushed before the channel logout. When init has not
		// succeeded, the listener is never called.
		if (isInitSuccess()) {
			OnlineTimeReporter.flushPendingReport(act);
			thirdPartner.logout(act, new SuperLogoutListener() {
				@Override
				public void onGamePopExitDialog() {
					if (listener != null) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onGamePopExitDialog();
							}
						});
					}
				}

				@Override
				public void onGameExit() {
					if (listener != null) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onGameExit();
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void exit(final Activity act) {
		super.exit(act);
		LogUtil.i(TAG, "call super sdk function exit");

		ActionLogger.write("26.EXIT    退出接口");

		// loggedIn is cleared even when init never succeeded. After a successful init, the success
		// flag is also reset, so the next init goes back to the server.
		loggedIn = false;

		if (isInitSuccess()) {
			thirdPartner.exit(act);
			recycleFloat(act);
			setInitSuccess(false);
		}
	}

	@Override
	public void collectData(final Activity act, final CollectInfo info) {
		super.collectData(act, info);
		LogUtil.i(TAG, "call super sdk function collectdata");

		ActionLogger.write("6.collectDate    游戏数据采集");

		if (isInitSuccess()) {
			thirdPartner.collectData(act, info);
		}
	}

	@Override
	public boolean isHasPlatform() {
		LogUtil.i(TAG, "call super sdk function ishasplatform");

		ActionLogger.write("15.isHasPlatform    是否有平台标识");
		// Works before init and returns false when no channel was loaded.
		return thirdPartner != null ? thirdPartner.isHasPlatform() : false;
	}

	@Override
	public boolean isHasSwitchAccount() {
		LogUtil.i(TAG, "call super sdk function ishasswitchaccount");

		ActionLogger.write("16.isHasSwitchAccount    是否有切换账号标识");
		return thirdPartner != null ? thirdPartner.isHasSwitchAccount() : false;
	}

	/**
	 * Checks the bind status using the openid of the stored login. rolebindinfo must not be null.
	 */
	@Override
	public void queryRoleIsBind(final Context context,
			SuperRoleBindInfo rolebindinfo,final SuperQueryRoleBindDataListener listener) {
		super.queryRoleIsBind(context, rolebindinfo, listener);
		LogUtil.i(TAG, "call super sdk function queryRoleIsBind");

		// 触发验证查询角色绑定数据的接口
		queryRoleBindData(context,
				rolebindinfo.getRolename(),
				rolebindinfo.getServerid(),
				ConfigManager.getInstance().getLogin(context).getOpenid(),
				listener);
	}

	@Override
	public void bindRole(final Activity activity,final SuperRoleBindInfo rolebindinfo,
			final SuperRoleBindListener listener) {
		super.bindRole(activity, rolebindinfo, listener);
		LogUtil.i(TAG, "call super sdk function bindRole");
		ActionLogger.record("27.bindRole    角色绑定接口", activity);
		startRoleBindCheck(activity, rolebindinfo, listener);
	}



	/**
	 * Sends the bind-status query and opens the bind screen in first-bind or change-bind mode;
	 * roleBinding drops overlapping calls.
	 */
	private void startRoleBindCheck(final Activity activity, final SuperRoleBindInfo roleBindInfo,
			final SuperRoleBindListener listener) {

		if (roleBinding) {
			return;
		}
		roleBindListener = listener;

		showLoading(activity);

		roleBinding = true;

		queryRoleIsBind(activity, roleBindInfo, new SuperQueryRoleBindDataListener() {
			
			@Override
			public void roleUnbind() {
				
				// All three outcomes clear the guard and the loading indicator before going on, so
				// a later bindRole call can run.
				roleBinding = false;
				hideLoading();//角色未绑定成功中断关闭loading
				LogUtil.i(TAG, "角色未绑定,进入首次绑定界面");
				openBindRoleView(activity, roleBindInfo, false);
			}
			
			@Override
			public void roleBinded() {
				
				roleBinding = false;
				hideLoading();//角色已绑定成功中断关闭loading
				LogUtil.i(TAG, "角色已绑定,进入更换绑定界面");
				openBindRoleView(activity, roleBindInfo, true);
			}
			
			@Override
			public void queryFailed(String msg) {
				
				roleBinding = false;
				hideLoading();//绑定查询接口失败中断关闭loading
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A failed query reaches the game as a cancelled bind, and the server
						// message is not passed on.
						listener.bindCancel();
					}
				});
			}
		});
	}

	/**
	 * Stores the bind info for getRoleBindInfo before starting BindRoleActivity. IS_ROLE_BOUND
	 * tells that screen whether the role is already bound.
	 */
	private void openBindRoleView(Activity activity, SuperRoleBindInfo roleBindInfo, boolean isRoleHasBind) {
		this.roleBindInfo = roleBindInfo;
		Intent intent = new Intent(activity, BindRoleActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("IS_ROLE_BOUND", isRoleHasBind);
		activity.startActivity(intent);
	}

	@Override
	public void getRoleBindValidateCode(final Context context, ActionType type,
			ReportRequest info, String bflag,
			final ResultListener listener) {
		super.getRoleBindValidateCode(context, type, info, bflag, listener);
		LogUtil
				.i(TAG, "call super sdk function getRoleBindValidateCode");

		SuperService.bindPhone(context, type, info, bflag, new Callback() {

			@Override
			public void onSuccess(Response response) {
				// The response is cast to ValidateCodeResponse, and context must be an Activity
				// for the UI-thread post.
				final ValidateCodeResponse phoneCode = (ValidateCodeResponse) response;
				if (listener != null) {
					final Activity activity = (Activity) context;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(phoneCode.getValidateCode());
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, final String errorMsg) {
				if (listener != null) {
					final Activity activity = (Activity) context;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onFail(errorMsg);
						}
					});
				}
			}
		});
	}

	@Override
	public void sendRoleBindData(final Context context,
			ReportRequest info, final RoleBindDataListener listener) {
		super.sendRoleBindData(context, info, listener);
		LogUtil.i(TAG, "call super sdk function sendRoleBindData");
		// Listener results are re-posted to the UI thread, so context must be an Activity here as
		// well.
		SuperService.verifyPhone(context, info, new Callback() {

			@Override
			public void onSuccess(Response response) {
				if (listener != null) {
					final Activity activity = (Activity) context;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess();
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, final String errorMsg) {
				if (listener != null) {
					final Activity activity = (Activity) context;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onFail(errorMsg);
						}
					});
				}
			}
		});
	}

	@Override
	public void queryRoleBindData(final Context context, String roleName,
			String serverId, String openId,
			final SuperQueryRoleBindDataListener listener) {
		super.queryRoleBindData(context, roleName, serverId, openId, listener);
		LogUtil.i(TAG,
				"call super sdk function queryRoleBindData");
		SuperService.submitRoleName(context, roleName, serverId, openId,
				new Callback() {
					@Override
					public void onSuccess(Response response) {
						// A true status means bound, which sends roleBinded; false sends
						// roleUnbind.
						final StatusResponse roleBindData = (StatusResponse) response;
						if (roleBindData.isStatus()) {
							if (listener != null) {
								final Activity activity = (Activity) context;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.roleBinded();
									}
								});
							}
						} else {
							if (listener != null) {
								final Activity activity = (Activity) context;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.roleUnbind();
									}
								});
							}
						}
					}

					@Override
					public void onFail(final int errorCode, final String errorMsg) {
						if (listener != null) {
							final Activity activity = (Activity) context;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.queryFailed(errorMsg);
								}
							});
						}
					}
				});
	}

	@Override
	public boolean isHasShareBoard() {
		LogUtil.i(TAG, "call super sdk function isHasShareBoard");
		ActionLogger.write("20.isHasShareBoard    是否有分享按钮");
		// Unlike isHasPlatform, this answers false until init has succeeded.
		return isInitSuccess() == true ? thirdPartner.isHasShareBoard() : false;
	}

	@Override
	public boolean isHasThirdNearbyUser() {
		LogUtil.i(TAG, "call super sdk function isHasThirdNearbyUser");
		ActionLogger.write("21.isHasThirdNearbyUser    是否有第三方附近用户");
		return isInitSuccess() == true ? thirdPartner.isHasThirdNearbyUser()
				: false;
	}

	@Override
	public void switchAccount(final Activity act) {
		super.switchAccount(act);
		LogUtil.i(TAG, "call super sdk function switchAccount");

		ActionLogger.write("14.switchAccount    切换账号");

		if (isInitSuccess()) {
			thirdPartner.switchAccount(act);
		}
	}

	public SuperLoginListener getLoginListener() {
		return loginListener;
	}

	@Override
	public void onCreate(final Context ctx) {
		super.onCreate(ctx);
		initDebugFlag(ctx);
		LogUtil.i(TAG, "call super sdk function onCreate");
		// Application context and partner id are taken only on the first onCreate; later calls
		// just log.
		if (appContext == null) {
			appContext = ctx.getApplicationContext();
			// The partner ID is refreshed only on the first onCreate, when no application context
			// was stored yet; without a channel, init reports the failure.
			if (thirdPartner != null) {
				GlobalConfig.partnerId = thirdPartner.getThirdPartnerId();
			}
			LogUtil.i(TAG,
					"Get the third parter uid : " + GlobalConfig.partnerId);
		} else {
			LogUtil.i(TAG, "applicationContext != null");
		}

		ActionLogger.write("7.onCreate    生命周期onCreate");

		if (thirdPartner != null) {
			thirdPartner.onCreate(ctx);
		}
	}

	@Override
	public void onResume(final Context ctx) {
		super.onResume(ctx);
		LogUtil.i(TAG, "call super sdk function onResume");

		ActionLogger.write("8.onResume    生命周期onResume");

		if (thirdPartner != null) {
			thirdPartner.onResume(ctx);
		}

		// The float is toggled with the Activity's visibility only while logged in; ctx must be an
		// Activity for that.
		if (loggedIn) {
			showFloat((Activity) ctx);
		}
	}

	@Override
	public void onPause(final Context ctx) {
		super.onPause(ctx);
		LogUtil.i(TAG, "call super sdk function onPause");
		ActionLogger.write("9.onPause    生命周期onPause");

		if (thirdPartner != null) {
			thirdPartner.onPause(ctx);
		}

		if (loggedIn) {
			hideFloat((Activity) ctx);
		}
	}

	@Override
	public void onStart(final Context ctx) {
		super.onStart(ctx);
		LogUtil.i(TAG, "call super sdk function onStart");

		ActionLogger.write("10.onStart    生命周期onStart");

		if (thirdPartner != null) {
			thirdPartner.onStart(ctx);
		}
	}

	@Override
	public void onRestart(Context ctx) {
		super.onRestart(ctx);
		LogUtil.i(TAG, "call super sdk function onRestart");
		ActionLogger.write("11.onRestart    生命周期onRestart");

		if (thirdPartner != null) {
			thirdPartner.onRestart(ctx);
		}
	}

	@Override
	public void onStop(final Context ctx) {
		super.onStop(ctx);
		LogUtil.i(TAG, "call super sdk function onStop");
		ActionLogger.write("12.onStop    生命周期onStop");

		if (thirdPartner != null) {
			thirdPartner.onStop(ctx);
		}
		// A pending online-time report is flushed every time the Activity stops.
		OnlineTimeReporter.flushPendingReport(ctx);
	}

	@Override
	public void onDestroy(final Context ctx) {
		super.onDestroy(ctx);
		LogUtil.i(TAG, "call super sdk function onDestroy");
		ActionLogger.write("13.onDestroy    生命周期onDestroy");

		if (thirdPartner != null) {
			thirdPartner.onDestroy(ctx);
		}
	}

	@Override
	public void onNewIntent(Context ctx, Intent intent) {
		LogUtil.i(TAG, "call super sdk function onNewIntent");

		if (thirdPartner != null) {
			thirdPartner.onNewIntent(ctx, intent);
		}
	}

	@Override
	public void enterShareBoardView(final Context ctx, final int serverId, String customInfo,
			final SuperShareListener listener) {
		super.enterShareBoardView(ctx, serverId, customInfo, listener);
		LogUtil.i(TAG,
				"call super sdk function enterShareBoardView");
		ActionLogger.write("17.enterShareBoardView    分享面板");
		if (isInitSuccess()) {
			// The channel's share results are re-posted to the UI thread of ctx, which must be an
			// Activity.
			thirdPartner.enterShareBoardView(ctx, serverId, customInfo, new SuperShareListener() {
				@Override
				public void onSuccess() {
					if (listener != null) {
						Activity activity = (Activity) ctx;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess();
							}
						});
					}
				}

				@Override
				public void onFail(final String msg) {
					if (listener != null) {
						Activity activity = (Activity) ctx;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onFail(msg);
							}
						});
					}
				}

				@Override
				public void onCancel() {
					if (listener != null) {
						Activity activity = (Activity) ctx;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onCancel();
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void registerShareShake(final Context ctx, final int serverId, String customInfo,
			final SuperShareListener listener) {
		super.registerShareShake(ctx, serverId, customInfo, listener);
		LogUtil.i(TAG, "call super sdk function registerShareShake");
		ActionLogger.write("18.registerShareShake    注册摇一摇");
		if (isInitSuccess()) {
			thirdPartner.registerShareShake(ctx, serverId, customInfo, new SuperShareListener() {
				@Override
				public void onSuccess() {
					if (listener != null) {
						Activity activity = (Activity) ctx;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess();
							}
						});
					}
				}

				@Override
				public void onFail(final String msg) {
					if (listener != null) {
						Activity activity = (Activity) ctx;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onFail(msg);
							}
						});
					}
				}

				@Override
				public void onCancel() {
					if (listener != null) {
						Activity activity = (Activity) ctx;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onCancel();
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void unregisterShareShake(Context ctx) {
		super.unregisterShareShake(ctx);
		LogUtil.i(TAG, "call super sdk function unregisterShareShake");
		ActionLogger.write("19.unregisterShareShake    注销摇一摇");
		if (isInitSuccess()) {
			thirdPartner.unregisterShareShake(ctx);
		}
	}

	@Override
	public void entryThirdNearbyUser(final Context ctx,
			final SuperNearbyUserListener listener) {
		super.entryThirdNearbyUser(ctx, listener);
		LogUtil.i(TAG,
				"call super sdk function entryThirdNearbyUser");
		ActionLogger.write("22.entryThirdNearbyUser    附近用户");
		if (isInitSuccess()) {
			thirdPartner.entryThirdNearbyUser(ctx,
					new SuperNearbyUserListener() {
						@Override
						public void onCloseView() {
							if (listener != null) {
								Activity activity = (Activity) ctx;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onCloseView();
									}
								});
							}
						}
					});
		}
	}

	@Override
	public void setSharePic(Bitmap bitmap) {
		super.setSharePic(bitmap);
		LogUtil.i(TAG, "call super sdk function setSharePic");
		ActionLogger.write("23.setSharePic    设置分享图片");
		if (isInitSuccess()) {
			thirdPartner.setSharePic(bitmap);
		}
	}

	@Override
	public void setQQSharePic(String url) {
		super.setQQSharePic(url);
		LogUtil.i(TAG, "call super sdk function setQQSharePic");
		ActionLogger.write("24.setQQSharePic    设置QQ分享图片");
		if (isInitSuccess()) {
			thirdPartner.setQQSharePic(url);
		}
	}

	@Override
	public void setShareContent(String content) {
		super.setShareContent(content);
		LogUtil.i(TAG, "call super sdk function setShareContent");
		ActionLogger.write("25.setShareContent    设置分享内容");
		if (isInitSuccess()) {
			thirdPartner.setShareContent(content);
		}
	}

	/**
	 * Fetches the partner id from the channel again when the stored value is zero or negative and
	 * a channel exists.
	 */
	public int getPartnerId() {
		LogUtil.i(TAG, "call super sdk function getPartnerId");
		if ((GlobalConfig.partnerId <= 0) && (thirdPartner != null))
			GlobalConfig.partnerId = thirdPartner.getThirdPartnerId();
		return GlobalConfig.partnerId;
	}

	public void showFloat(final Activity act) {
		LogUtil.i(TAG, "调用显示浮标。。。");

		// The float is shown only when both flags are true, posted to the UI thread at the
		// bottom-left position.
		if (this.hasFloatView && this.loggedIn) {
			if (act == null) {
				LogUtil.i(TAG, "showFloat  act = null!");
				return;
			}
			try {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FloatViewManager.getInstance(act).show(FloatPlace.PLACE_LEFT_BOTTOM);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i(TAG, "showFloat  error!");
			}
		}
	}

	/**
	 * Unlike showFloat, this does not check loggedIn and runs on the caller's thread.
	 */
	public void hideFloat(final Activity act) {
		LogUtil.i(TAG, "调用隐藏浮标。。。");

		if (this.hasFloatView) {
			FloatViewManager.getInstance(act).hide();
		}
	}

	private void recycleFloat(Activity act) {
		if (this.hasFloatView) {
			FloatViewManager.getInstance(act).recycle();
		}
	}

	@Override
	public void unionLogin(final Context ctx, final SuperLogin data,
			final SuperUnionLoginListener listener) {
		super.unionLogin(ctx, data, listener);
	}
	
	/**
	 * Stores the login in ConfigManager; queryRoleIsBind and pay later read its openid and pay
	 * extra string.
	 */
	public void setLogin(Context ctx, SuperLogin login) {
		ConfigManager.getInstance().setLogin(ctx, login);
	}

	@Override
	public void showLoading(final Context ctx) {
		super.showLoading(ctx);
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
	}

	/**
	 * Joins the asset's lines with their line endings removed, so "123\n456\n" gives "123456". An
	 * empty file gives "", and a missing or unreadable one gives null. try-with-resources closes
	 * the reader on both paths.
	 */
	protected static String readAssetFile(Context ctx, String filename) {
		String res = null;
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(ctx
					.getResources().getAssets().open(filename)))) {
			String line = "";
			res = "";
			while ((line = bufReader.readLine()) != null)
				res += line;
		} catch (Exception e1) {
			LogUtil.i(TAG, "Could not find file: " + filename);
			res = null;

		}
		return res;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "call super sdk function onActivityResult");

		if (thirdPartner != null) {
			thirdPartner.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.i(TAG, "call super sdk function onWindowFocusChanged");

		if (thirdPartner != null) {
			thirdPartner.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void commonApi1(Object... data) {
		super.commonApi1(data);
		LogUtil.i(TAG, "call super sdk function commonApi1");

		if (thirdPartner != null) {
			thirdPartner.commonApi1(data);
		}
	}

	@Override
	public void commonApi2(Object... data) {
		super.commonApi2(data);
		LogUtil.i(TAG, "call super sdk function commonApi2");

		if (thirdPartner != null) {
			thirdPartner.commonApi2(data);
		}
	}

	@Override
	public void updateRoleData(Activity activity, CollectInfo roleInfo) {
		super.updateRoleData(activity, roleInfo);
		LogUtil.i(TAG, "call super sdk function updateRoleData");

		if (thirdPartner != null) {
			thirdPartner.updateRoleData(activity, roleInfo);
		}
	}

	/**
	 * Ensures the debug flags are set only once, whichever of init and onCreate runs first.
	 */
	private boolean debugFlagInited = false;

	private void initDebugFlag(Context context) {
		if (!debugFlagInited) {
			FileLogger.updateDebugFlag(context);
			LogUtil.setLocalDebuggerFlag(GlobalConfig
					.isLocalDebugger(context));
			debugFlagInited = true;
		}
	}

	/**
	 * Drops overlapping calls while checkingBind is set. Otherwise it stores the listener and bind
	 * info where the getters can reach them, shows loading and starts the check screen.
	 */
	@Override
	public void checkBindValid(Activity activity, SuperRoleBindInfo roleBindInfo,
			SuperCheckBindValidListener listener) {
		super.checkBindValid(activity, roleBindInfo, listener);
		LogUtil.i(TAG, "call super sdk function checkBindValid");
		ActionLogger.record("28.checkBindValid    查询角色绑定有效性接口", activity);
		if(checkingBind){
			return;
		}
		checkingBind = true;
		checkBindValidListener = listener;
		this.roleBindInfo = roleBindInfo;
		showLoading(activity);
		startCheckRoleBind(activity);
	}

	/**
	 * Protected, so a subclass can replace how the check screen is launched.
	 */
	protected void startCheckRoleBind(Activity activity) {
		Intent intent = new Intent(activity,CheckRoleBindActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
