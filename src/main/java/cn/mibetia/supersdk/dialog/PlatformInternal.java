/*
 * Implements the SDK's public calls on top of BasePlatform as one shared instance that loads a
 * channel adapter by reflection and forwards each call to it, relaying results to the game's
 * listeners through runOnUiThread. Init must succeed before most other calls do anything. It
 * applies asset overrides, may show a welcome screen, requests server init (normal or mixed flow),
 * posts the init result, then runs the channel's own init, and only that last success sets
 * isInitSuccess. Login, pay, role binding and sharing each wrap the caller's listener in an
 * internal one that first updates shared flags (loggedIn, floatEnabled, paying,
 * roleBindInProgress, checkBindInProgress) and then relays. Lifecycle callbacks forward to the
 * channel and show or hide the floating icon according to those flags.
 */
package cn.mibetia.supersdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.mibetia.supersdk.activity.BindRoleActivity;
import cn.mibetia.supersdk.activity.CheckRoleBindActivity;
import cn.mibetia.supersdk.activity.NoticeActivity;
import cn.mibetia.supersdk.activity.RegisterActivity;
import cn.mibetia.supersdk.activity.WelcomeActivity;
import cn.mibetia.supersdk.util.InitCallback;
import cn.mibetia.supersdk.base.ResultListener;
import cn.mibetia.supersdk.http.RoleBindDataListener;
import cn.mibetia.supersdk.download.ActionLogger;
import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.SuperService;
import cn.mibetia.supersdk.floatwindow.FloatView;
import cn.mibetia.supersdk.floatwindow.FloatViewManager;
import cn.mibetia.supersdk.floatwindow.FloatPlace;
import cn.mibetia.supersdk.ui.MessageDialog;
import cn.mibetia.supersdk.model.BasePlatform;
import cn.mibetia.supersdk.util.ValidateCodeResponse;
import cn.mibetia.supersdk.util.StatusResponse;
import cn.mibetia.supersdk.util.ReportRequest;
import cn.mibetia.supersdk.util.ActionType;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.util.PreferenceStore;
import cn.mibetia.supersdk.res.ErrorCodes;
import cn.mibetia.supersdk.res.FileLogger;
import cn.mibetia.supersdk.util.StorageUtil;
import cn.mibetia.supersdk.res.Md5Util;
import cn.mibetia.supersdk.util.StringUtil;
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
import java.io.File;
import java.io.InputStreamReader;

/**
 * sdk对外接口的实现类，所有方法返回结果都要求运行在主线程中
 */
public class PlatformInternal extends BasePlatform {
    
    /**
     * Log tag shared by every log call here, including the static readAssetFile, which is why it
     * is static.
     */
    private static final String TAG = LogUtil.makeLogTag("SuperPlatformInternal");

    /** 单例对象 */
    private static PlatformInternal instance = new PlatformInternal();

    /** 存储应用上下文 */
    private static Context appContext = null;
    
    /**
     * Channel adapter built by the constructor. It stays null when the configured class cannot be
     * found, instantiated or accessed; init then reports failure, and the lifecycle forwards skip
     * it with null checks.
     */
    private SdkOfThirdPartner thirdPartSdk = null;
    
    /**
     * The listener from the most recent login call. The internal listener reads this field only
     * when a result arrives, so a later login redirects results even for a flow started earlier.
     */
    private SuperLoginListener loginListener;
    /**
     * Built on the first login and reused afterwards. It captures that first call's Activity, so
     * preference writes, dialogs and UI posts in later login results still go through that
     * Activity.
     */
    private SuperLoginListener internalLoginListener = null;
    /**
     * Becomes true only in onLoginSuccess, when the channel has a platform or an account switch
     * but draws no float of its own. Until then showFloat, hideFloat and recycleFloat do nothing.
     */
    private boolean floatEnabled = false;
    /**
     * Set true when a login or switch completes without the account-switch or notice branch. Set
     * false by onNoticeGameToSwitchAccount and by exit. showFloat and the onResume/onPause float
     * handling depend on it.
     */
    private boolean loggedIn = false;
    /**
     * Blocks a second pay call while an order request is pending. It is cleared as soon as the
     * server answers, before the channel's payment UI runs, so a new order can be requested during
     * that UI.
     */
    private boolean paying = false;
    private boolean loadingFlag = false;
    /**
     * Blocks overlapping bindRoleFlow calls. Each of the three query outcomes clears it.
     */
    private boolean roleBindInProgress = false;
    /**
     * Set by checkBindValid and never cleared in this class. While it stays true, later
     * checkBindValid calls return without doing anything, so whatever finishes the check has to
     * reset this public field.
     */
    public  boolean checkBindInProgress = false;
    /**
     * Role data for the bind or check screens, written by openRoleBindUi and checkBindValid and
     * read back through getRoleBindInfo.
     */
    private SuperRoleBindInfo roleBindInfo = null;
    private SuperRoleBindListener roleBindListener = null;
    /**sdk初始化成功的欢迎页面是否已经显示*/
    private boolean welcomeShown = false;
    /**
     * Created once in init when the welcome screen is enabled and exposed through
     * getWelcomeCallback. Both of its methods continue into the same init flow, so the welcome
     * outcome never changes how init proceeds.
     */
    private Callback welcomeCallback;
    /**sdk是否正在初始化*/
    private boolean initInProgress = false;
    /**
     * Makes checkDebugMode inspect storage only once per instance, whether init or onCreate calls
     * it first.
     */
    private boolean debuggerChecked = false;
    /**
     * Created lazily by handleOpenId and exposed through a getter. Its success path prompts for an
     * update; its failure path only logs.
     */
    private Callback switchAccountCallback;
    
    public static void setApplicationContext(Context context)
	{
		appContext = context;
	}
    
    public static Context getApplicationContext()
	{
		return appContext;
	}
    
    public Callback getWelcomeCallback()
    {
    	return this.welcomeCallback;
    }
    
    public boolean isLoggedIn() {
    	return this.loggedIn;
    }
    
    public SuperRoleBindListener getRoleBindListener() {
    	return this.roleBindListener;
    }
    
    public SuperCheckBindValidListener getCheckBindValidListener() {
    	return this.checkBindValidListener;
    }
    
    
    public SuperRoleBindInfo getRoleBindInfo() {
    	return this.roleBindInfo;
    }
    
    
    public Callback getSwitchAccountCallback() {
    	return this.switchAccountCallback;
    }
    
    
	
    /**
     * Resolves the channel class from GlobalConfig.thirdSdkClassName, or the built-in default when
     * that is empty, and instantiates it through its no-argument constructor. Only the three
     * reflective exceptions are caught, and each leaves thirdPartSdk null.
     */
    private PlatformInternal() {
        try {
            // 判断发行渠道
        	String className = GlobalConfig.thirdSdkClassName;
        	LogUtil.i(TAG, "Third class name = " + className);
        	if (StringUtil.isEmpty(className)) {
        		className = "cn.mibetia.supersdk.channel.SuperThirdSdk";
        	}
        	
        	Class<?> realClass = Class.forName(className);
            
            Object obj = realClass.newInstance();
            thirdPartSdk = (SdkOfThirdPartner) obj;
            // Publishes the channel's partner id globally right away. init, onCreate and
            // getPartnerId refresh it again later.
            GlobalConfig.partnerId = thirdPartSdk.getThirdPartnerId();
    		LogUtil.i(TAG, "当前联运方ID为：" + GlobalConfig.partnerId);
    		LogUtil.i(TAG, "当前联运方为：" + thirdPartSdk.getThirdPartnerName());
        } catch (InstantiationException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "实例化第三方SDK错误！");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "无法访问指定类、字段、方法或构造方法的定义");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "没有找到对应的类名！");
        }
    }
    
    /**
     * Synchronized so that concurrent first callers all see the same instance.
     */
    public synchronized static PlatformInternal getInstance() {
        if (instance == null)
            instance = new PlatformInternal();
        
        return instance;
    }
    
    /**
     * Prepares InitInfo, returns early when init is already running or already done, then picks
     * the normal or alternate server flow, optionally after the welcome screen. The listener is
     * called on the UI thread when the chain ends.
     */
    @Override
    public void init(final Activity act, final InitInfo info, final SuperInitListener listener) {
    	ActionLogger.record("1.init    初始化动作", act);
    	// Captures the application context from the first Activity if onCreate has not already
    	// done so.
    	if (appContext == null) {
    		appContext = act.getApplicationContext();
    	}
    	
    	// Re-entry guard: a second init while one is running is dropped, and its listener never
    	// hears back.
    	if (initInProgress) {
    		return;
    	} else {
    		initInProgress = true;
    	}
    	
    	// The channel class failed to load in the constructor, so nothing further can work. The
    	// flag is cleared so that a later init can try again.
    	if (thirdPartSdk == null) {
    		initInProgress = false;
    		if (listener != null) {
    			listener.onFail("获取第三方类失败");
    		}
    		return;
    	}
    	
    	// Runs before the log lines below so their debug state is settled. It does nothing after
    	// the first call.
    	checkDebugMode(act);
    	
    	LogUtil.i(TAG, "call super sdk function init");
    	
    	LogUtil.i(TAG,"传入的应用信息:");
        LogUtil.i(TAG, "appid = "+info.getAppId());
        // The sign key is only ever logged as masked or empty, never in clear text.
        LogUtil.i(TAG, "signkey = "+(StringUtil.isEmpty(info.getSignKey()) ? "" : "******"));
        LogUtil.i(TAG, "packetid = "+info.getPacketid());
        LogUtil.i(TAG, "debugmodel = "+info.getDebugMode());
        
        // Non-empty values from bundled asset files override what the caller passed in, and the
        // override writes straight into the caller's InitInfo.
        String localAppid = readAssetFile(act,"ewansupersdk/ewan_appid.txt");
        if(!StringUtil.isEmpty(localAppid)){
        	LogUtil.i(TAG,"读取到了本地的appid "+localAppid);
        	info.setAppId(localAppid);
        }
        
        String localSignkey = readAssetFile(act,"ewansupersdk/ewan_signkey.txt");
        if(!StringUtil.isEmpty(localSignkey)){
        	LogUtil.i(TAG,"读取到了本地的signkey ******");
        	info.setSignKey(localSignkey);
        }
        
        String localDebugmodel = readAssetFile(act,"ewansupersdk/ewan_debugmodel.txt");
        if(!StringUtil.isEmpty(localDebugmodel)){
        	LogUtil.i(TAG,"读取到了本地的debugmodel  "+localDebugmodel);
        	// Only the exact text "0" selects mode 0. Any other non-empty content, for example "2"
        	// or " 0", becomes mode 1.
        	if(localDebugmodel.equals("0")){
        		info.setDebugMode(0);
        	}else{
        		info.setDebugMode(1);
        	}
        }
        
        // Mode 0 is the test environment, so the warning toast is posted to the UI thread.
        if(info.getDebugMode()==0){
        	act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(act, "请注意，您使用的是益玩测试环境！", Integer.MAX_VALUE).show();
				}
			});
        }
        
        LogUtil.i(TAG,"设置后的应用信息:");
        LogUtil.i(TAG, "appid = "+info.getAppId());
        LogUtil.i(TAG, "signkey = "+(StringUtil.isEmpty(info.getSignKey()) ? "" : "******"));
        LogUtil.i(TAG, "packetid = "+info.getPacketid());
        LogUtil.i(TAG, "debugmodel = "+info.getDebugMode());
        
        // Already initialized: the listener gets success on the UI thread and no server request is
        // made.
        if(isInitSuccess()) {
        	LogUtil.i(TAG, "SDK已经初始化成功，无需重复初始化！！！");
        	initInProgress = false;
			if(listener != null) {
        		act.runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				listener.onSuccess();
        			}
        		});
        	}
			return;
        }
        
        // Partner id is refreshed from the channel before the base class and the server calls run.
        GlobalConfig.partnerId = thirdPartSdk.getThirdPartnerId();
		LogUtil.i(TAG, "Get the third parter uid : " + GlobalConfig.partnerId);

		// 根据渠道类型选择初始化流程
		boolean isNormalSdkTmp = true;
		// Any exception while asking for the channel type leaves the default, which selects the
		// normal flow.
		try {
			isNormalSdkTmp = (thirdPartSdk.getChannelType() == ChannelType.NORMAL);
		} catch (Exception e) {
		}
	
		final boolean isNormalSDK = isNormalSdkTmp;
		LogUtil.d(TAG, "isNormalSDK = " + isNormalSDK);
		// Called after the asset overrides, so the base class sees the final appid, sign key and
		// debug mode.
		super.init(act, info, listener);
		
		// The welcome screen is shown only when this meta-data is exactly "1", and at most once
		// per instance because of welcomeShown. In that case init returns with initInProgress
		// still set, and the work continues through welcomeCallback.
		String showWelcomeActivityFlag = getMetaData(act, "EWAN_SHOW_WELCOME_ACTIVITY_FLAG");
		
		if ((!StringUtil.isEmpty(showWelcomeActivityFlag) && showWelcomeActivityFlag.equals("1")) && !welcomeShown) {
			// The callback is created only once, so it keeps the act, info and listener of the
			// first init that reached this branch.
			if(this.welcomeCallback == null) {
				this.welcomeCallback = new Callback() {
					@Override
					public void onSuccess(final Response response) {
						if (isNormalSDK) {
							initNormal(act, info, listener);
						} else {
							initAlternate(act, info, listener);
						}
					}

					@Override
					public void onFail(int code, String msg) {
						if (isNormalSDK) {
							initNormal(act, info, listener);
						} else {
							initAlternate(act, info, listener);
						}
					}
				};
			}
			welcomeShown = true;
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(act, WelcomeActivity.class);
			act.startActivity(intent);
		} else {
			if (isNormalSDK) {
				initNormal(act, info, listener);
			} else {
				initAlternate(act, info, listener);
			}
		}
    }
    
    
	/**
	 * sdk初始化的正常流程
	 * 先调用超级SDK初始化接口，获取渠道SDK必要参数后，再去执行渠道SDK的初始化。
	 * @param act
	 * @param info
	 * @param listener
	 */
	private void initNormal(final Activity act, final InitInfo info, final SuperInitListener listener) {
		// The service reply is accepted only when it is a ResponseInit. Any other success type
		// returns without calling the listener and without clearing initInProgress.
		SuperService.init(act, new Callback() {
			@Override
			public void onSuccess(final Response response) {
				if (!(response instanceof ResponseInit)) {
					return;
				}
				
				final ResponseInit init = (ResponseInit) response;
				// The init reply is stored before postInitResult because promptUpdate and the
				// login listener read it back through getInit.
				ConfigManager.getInstance().setInit(act, init);
				// Passing false here marks a normal init report, unlike promptUpdate, which passes
				// true. The state handed back decides whether the channel init runs.
				PlatformInternal.this.postInitResult(act, false, new InitCallback() {
					@Override
					public void callback(int state, String msg) {
						// Only states 500 and 502 continue to channel initialisation. Any other
						// state ends this init as a failure.
						switch (state) {
						case 500:
						case 502:
							// 开始调用渠道SDK的初始化操作
							InitInfo newInitInfo = new InitInfo(info);
							newInitInfo.setObject(init);
							thirdPartSdk.init(act, newInitInfo, new SuperInitListener() {

								@Override
								public void onSuccess() {
									initInProgress = false;
									// Init success is recorded only after the channel's own init
									// succeeds. This is the flag that every later gated call
									// checks.
									PlatformInternal.this.setInitSuccess(true);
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
								public void onFail(String msg) {
									initInProgress = false;
									if(listener != null) {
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
							// Any other state fails the init with the state appended. For example,
							// message "busy" with state 501 reaches the listener as "busy(501)".
							initInProgress = false;
							if (listener != null) {
								act.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onFail(msg + "(" + state + ")");
									}
								});
							}
							break;
						}
					}
				});
			}

			@Override
			public void onFail(int code, final String msg) {
				LogUtil.i(TAG, "超级SDK初始化失败\n"
						+ "code = " + code
						+ "\nmsg = " +msg);
				initInProgress = false;
				if (listener != null) {
					// Copied into a final local so the Runnable can append it, giving a message
					// such as "timeout(404)".
					final int errorCode = code;
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onFail(msg + "(" + errorCode + ")");
						}
					});
				}
			}
		});
	}

	/**
	 * sdk初始化备用流程
	 * @param act
	 * @param info
	 * @param listener
	 */
	private void initAlternate(final Activity act, final InitInfo info, final SuperInitListener listener) {
		// Same chain as initNormal except that the server request goes through initForMix, so a
		// change to one path usually needs the same change here.
		SuperService.initForMix(act, new Callback() {
			@Override
			public void onSuccess(final Response response) {
				if (!(response instanceof ResponseInit)) {
					return;
				}

				final ResponseInit init = (ResponseInit) response;
				ConfigManager.getInstance().setInit(act, init);
				PlatformInternal.this.postInitResult(act, false, new InitCallback() {
					@Override
					public void callback(int state, String msg) {
						switch (state) {
						case 500:
						case 502:
							// 开始调用渠道SDK的初始化操作
							InitInfo newInitInfo = new InitInfo(info);
							newInitInfo.setObject(init);
							thirdPartSdk.init(act, newInitInfo, new SuperInitListener() {

								@Override
								public void onSuccess() {
									initInProgress = false;
									PlatformInternal.this.setInitSuccess(true);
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
								public void onFail(String msg) {
									initInProgress = false;
									if(listener != null) {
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
							initInProgress = false;
							if (listener != null) {
								act.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onFail(msg + "(" + state + ")");
									}
								});
							}
							break;
						}
					}
				});
			}

			@Override
			public void onFail(int code, final String msg) {
				LogUtil.i(TAG, "超级SDK初始化失败\n"
						+ "code = " + code
						+ "\nmsg = " +msg);
				initInProgress = false;
				if (listener != null) {
					final int errorCode = code;
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onFail(msg + "(" + errorCode + ")");
						}
					});
				}
			}
		});
	}

	/**
	 * 标记需要更新并提示更新
	 * @param act
	 */
	private void promptUpdate(Activity act) {
		// Marks the stored init data with update flag 1 and a default tip when none was sent, then
		// reports through postInitResult with true. The callback's state is ignored.
		ConfigManager.getInstance().getInit(act).setUpdateflag(1);
		String updatetips = ConfigManager.getInstance().getInit(act).getTipinfo();
		if (StringUtil.isEmpty(updatetips)) {
			ConfigManager.getInstance().getInit(act)
					.setTipinfo("你的游戏需要更新成益玩平台游戏包才能进行正常游戏！");
		}
		postInitResult(act, true, new InitCallback() {
			@Override
			public void callback(int state, String msg) {

			}
		});
	}
    
    
    /**
     * 帐号切换流程
     * @param act
     * @param openid
     */
    private void handleOpenId(final Activity act, final String openid) {
    	// The switch-account callback is created once and kept for its getter. Its onSuccess uses
    	// the act from the first call.
    	if (this.switchAccountCallback == null) {
    		this.switchAccountCallback = new Callback() {

				@Override
				public void onSuccess(Response response) {
					LogUtil.i(TAG, "帐号转换成功，进行更新操作！");
					promptUpdate(act);
				}

				@Override
				public void onFail(int code, String msg) {
					LogUtil.i(TAG, "帐号转换失败，进行更新操作！");
				}
    		};
    	}
		// With no openid, the account cannot be converted, so the update prompt runs directly.
		if (StringUtil.isEmpty(openid)) {
			promptUpdate(act);
		} else {
			act.runOnUiThread(new Runnable() {
				
	    		@Override
				public void run() {
					// Notice text comes from the stored init reply, with a built-in default when
					// it is empty.
					String noticContent = ConfigManager.getInstance().getInit(act).getNoticeContent();
					if (StringUtil.isEmpty(noticContent)) {
						noticContent = "   您的帐号需要转换成益玩帐号才能继续登入游戏！";
					}
	    			MessageDialog promptDialog = new MessageDialog(act, "   提 示   ", 
	    					noticContent, "确定", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Tapping OK opens registration with the openid as an extra so that
							// the account can be converted. The game's login listener is not
							// called on this path.
							Intent intent = new Intent(act,RegisterActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra(RegisterActivity.OPENID_TAG, openid);
							act.startActivity(intent);
						}
					});
	    			promptDialog.show();
				}
			});
		}
    }
    
    
    @Override
    public void login(final Activity act, final SuperLoginListener listener) {
        // The listener is stored even when init has not succeeded. In that case only a toast is
        // shown and the listener gets no callback.
        super.login(act, listener);
        this.loginListener = listener;
        LogUtil.i(TAG, "call super sdk function login");
    	ActionLogger.write("2.login    登录动作");
    	
    	if(!isInitSuccess()) {
    		LogUtil.i("", "login init fail");
    		act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(act, "Sdk尚未初始化成功，请先初始化SDK！", Integer.MAX_VALUE)
					.show();
				}
			});
    		return;
    	}
    	// Created only once. Every later login reuses it, and it reads loginListener at callback
    	// time.
    	if (internalLoginListener == null) {
    		internalLoginListener = new SuperLoginListener() {
				@Override
				public void onLoginSuccess(final SuperLogin login) {
					// The SDK float is used when the channel has a platform or an account switch
					// but no float of its own. For example, platform true, switch false and float
					// support false enables it; float support true leaves it off.
					if (((PlatformInternal.this.thirdPartSdk.isHasPlatform())
							|| (PlatformInternal.this.thirdPartSdk.isHasSwitchAccount()))
							&& (!PlatformInternal.this.thirdPartSdk.isSupportFloat())) {
						PlatformInternal.this.floatEnabled = true;
						FloatView.setLoginFlags(
								PlatformInternal.this.thirdPartSdk.isHasPlatform(),
								PlatformInternal.this.thirdPartSdk.isHasSwitchAccount());
					}
					// The openid is saved before any branching, so a later onLoginFail can read it
					// back for the account-switch path.
					PreferenceStore.getInstance(act).putEncryptedString(
							"userOpenIdTag", login.getOpenid());

					// A non-zero switch-account flag sends the user to the conversion flow, and
					// notice flag 3 opens the notice screen. Only the last branch completes login
					// and notifies the game.
					if (ConfigManager.getInstance().getInit(act)
							.getSwitchAccountFlag() != 0) {
						String openid = login.getOpenid();
						PlatformInternal.this.handleOpenId(act, openid);
					} else if (ConfigManager.getInstance().getInit(act)
							.getNoticeFlag() == 3) {
						Intent updateIntent = new Intent();
						updateIntent.setClass(act, NoticeActivity.class);
						act.startActivity(updateIntent);
					} else {
						// loggedIn must be set before showFloat, because showFloat does nothing
						// unless both loggedIn and floatEnabled are true.
						PlatformInternal.this.loggedIn = true;
						OnlineTimeReporter.reportOnlineTime(act, login.getOpenid());
						PlatformInternal.this.showFloat(act);
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The float is refreshed on the UI thread before the game hears
								// about the login, so the game's callback sees the updated float.
								FloatViewManager.getInstance(act).refresh();
								if (PlatformInternal.this.loginListener != null) {
									PlatformInternal.this.loginListener
											.onLoginSuccess(login);
								}
							}
						});
					}
				}

				@Override
				public void onLoginFail(final String msg) {
					if (ConfigManager.getInstance().getInit(act)
							.getSwitchAccountFlag() != 0) {
						// Falls back to the openid saved by an earlier success. If reading it
						// throws, the value passed to handleOpenId stays null.
						String openid = null;
						try {
							openid = PreferenceStore.getInstance(act)
									.getString("userOpenIdTag", "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						PlatformInternal.this.handleOpenId(act, openid);
					} else {
						if (PlatformInternal.this.loginListener != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FloatViewManager
											.getInstance(act).refresh();
									if (PlatformInternal.this.loginListener != null) {
										PlatformInternal.this.loginListener.onLoginFail(msg);
									}
								}
							});
						}
					}
				}

				@Override
				public void onSwitchAccountSuccess(final SuperLogin login) {
					PreferenceStore.getInstance(act).putEncryptedString(
							"userOpenIdTag", login.getOpenid());

					if (ConfigManager.getInstance().getInit(act)
							.getSwitchAccountFlag() != 0) {
						String openid = login.getOpenid();
						PlatformInternal.this.handleOpenId(act, openid);
					} else {

						// Pending online-time data for the previous account is flushed before the
						// new account is marked logged in and reported.
						OnlineTimeReporter.flushPendingReport(act);
						PlatformInternal.this.loggedIn = true;
						OnlineTimeReporter.reportOnlineTime(act, login.getOpenid());
						PlatformInternal.this.showFloat(act);

						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								FloatViewManager.getInstance(act).refresh();
								if (PlatformInternal.this.loginListener != null) {
									PlatformInternal.this.loginListener
											.onSwitchAccountSuccess(login);
								}
							}
						});
					}
				}

				@Override
				public void onLoginCancel() {
					if (PlatformInternal.this.loginListener != null) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PlatformInternal.this.loginListener.onLoginCancel();
							}
						});
					}
				}

				// The previous account's data is flushed and login cleared before the game is told
				// to switch accounts. The float is not hidden here.
				@Override
				public void onNoticeGameToSwitchAccount() {
					OnlineTimeReporter.flushPendingReport(act);
					PlatformInternal.this.loggedIn = false;
					if (PlatformInternal.this.loginListener != null) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PlatformInternal.this.loginListener.onNoticeGameToSwitchAccount();
							}
						});
					}
				}
			};
		}
		thirdPartSdk.login(act, internalLoginListener);
    }
    
    @Override
    public void pay(final Activity act, final PayInfo payInfo, final SuperPayListener listener) {
        super.pay(act, payInfo, listener);
        LogUtil.i(TAG, "call super sdk function pay");
        LogUtil.i("SuperSdkFileUtil", "payinfo{"+payInfo.toString()+"}");
        ActionLogger.write("3.pay    支付动作");
        // Neither the uninitialized case nor the already-paying case calls the listener.
        if(!isInitSuccess()) {
        	LogUtil.i("", "sdk init fail");
        	return;
        }
        if (paying) {
        	LogUtil.i("", "sdk is paying~~~~~~");
        	return;
        }
    	paying = true;
        
        showLoading(act);
        
        // new Handler() binds to the Looper of the thread that calls pay, so the channel pay call
        // runs on that thread whichever thread the service callback arrives on.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final ResponseOrder order = (ResponseOrder) msg.obj;
                hideLoading();
                
                // The caller's PayInfo is copied with the server order attached, so the channel
                // receives the order data without the caller's object changing.
                PayInfo newpayinfo = new PayInfo(payInfo);
                newpayinfo.setObject(order);
                
                thirdPartSdk.pay(act, newpayinfo, new SuperPayListener() {
                    @Override
                    public void onFail(final String msg) {
                    	showFloat(act);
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
                    	showFloat(act);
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
                    	showFloat(act);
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
                // The float is hidden after the channel pay call starts. Each channel outcome
                // calls showFloat, which only has an effect while floatEnabled and loggedIn are
                // both true.
                hideFloat(act);
            }
        };
        
        // The extra payment string comes from the stored login, so setLogin or a login must have
        // stored one before pay is called.
        SuperService.payWithExtstr(act, payInfo, ConfigManager.getInstance().getLogin(act).getPayExtr(), 0, new Callback() {
            @Override
            public void onSuccess(final Response response) {
            	hideLoading();
            	// Cleared here, before the channel UI opens, so the guard covers only the order
            	// request.
            	paying = false;
            	
                if (!(response instanceof ResponseOrder))
                    return;
                
                ResponseOrder order = (ResponseOrder) response;
                
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = order;
                handler.sendMessage(msg);
            }
            
            @Override
            public void onFail(final int code, final String msg) {
            	hideLoading();
            	paying = false;
                final int errorCode = code;
                // For code 1008 a dialog shows the server's message, and the listener is told only
                // after OK is tapped. Any other code fails at once with
                // ErrorCodes.getMessage(code) followed by the code in parentheses.
                if (errorCode == 1008) {
                	act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	hideLoading();
                        	AlertDialog.Builder builder = new AlertDialog.Builder(act);
                        	builder.setTitle("提示")
                        	.setMessage(msg)
                        	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									if (listener != null) {
			                            act.runOnUiThread(new Runnable() {
			                                @Override
			                                public void run() {
			                                	listener.onFail(ErrorCodes.getMessage(errorCode) + "(" + errorCode + ")");
			                                }
			                            });
			                        }
								}
							}).show();
                        }
            		});
                } else {
                	if (listener != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            	listener.onFail(ErrorCodes.getMessage(errorCode) + "(" + errorCode + ")");
                            }
                        });
                    }
                }
            }
        });
    }
    
    @Override
    public void enterPlatform(Activity act) {
        // The float is hidden while the channel's platform screen is open. Nothing in this method
        // shows it again; showFloat runs on the next onResume, a login, or the end of a payment.
        super.enterPlatform(act);
        LogUtil.i(TAG, "call super sdk function enterplatform");
    	ActionLogger.write("4.enterPlatform    进入 平台");
    	
    	if(!isInitSuccess()) {
    		return;
    	}
    	
        thirdPartSdk.enterPlatform(act);
        hideFloat(act);
        
    }
    
    @Override
    public void logout(final Activity act, final SuperLogoutListener listener) {
        // Pending online-time data is flushed before the channel logout. loggedIn and the float
        // are left unchanged here.
        super.logout(act, listener);
        LogUtil.i(TAG, "call super sdk function logout");
    	ActionLogger.write("5.logout    登出接口");
    	
    	if(!isInitSuccess()) {
    		return;
    	}
        
        OnlineTimeReporter.flushPendingReport(act);
        thirdPartSdk.logout(act, new SuperLogoutListener() {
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
    
    @Override
    public void exit(Activity act) {
        // loggedIn is cleared before the init check, so even an uninitialized exit marks the user
        // as logged out. Clearing init success afterwards makes the next init run the whole flow
        // again.
        super.exit(act);
        LogUtil.i(TAG, "call super sdk function exit");
        ActionLogger.write("26.EXIT    退出接口");
        
        loggedIn = false;
        if(!isInitSuccess()) {
    		return;
    	}
        thirdPartSdk.exit(act);
        recycleFloat(act);
        setInitSuccess(false);
    }
    
    @Override
    public void collectData(Activity act, CollectInfo info) {
        super.collectData(act, info);
        LogUtil.i(TAG, "call super sdk function collectdata");
    	ActionLogger.write("6.collectDate    游戏数据采集");
    	
    	if(!isInitSuccess()) {
    		return;
    	}
    	
        thirdPartSdk.collectData(act, info);
    }
    
    @Override
    public boolean isHasPlatform() {
        LogUtil.i(TAG, "call super sdk function ishasplatform");
    	ActionLogger.write("15.isHasPlatform    是否有平台标识");
        // Does not require init, unlike isHasShareBoard, and returns false only when the channel
        // class failed to load.
        return thirdPartSdk != null ? thirdPartSdk.isHasPlatform() : false;
    }
    
    @Override
    public boolean isHasSwitchAccount() {
        LogUtil.i(TAG, "call super sdk function ishasswitchaccount");
        
    	ActionLogger.write("16.isHasSwitchAccount    是否有切换账号标识");
    	
        return thirdPartSdk != null ? thirdPartSdk.isHasSwitchAccount() : false;
    }
    
	@Override
	public void queryRoleIsBind(final Context context, final SuperRoleBindInfo rolebindinfo,
			final SuperQueryRoleBindDataListener listener) {
		super.queryRoleIsBind(context, rolebindinfo, listener);
		LogUtil.i(TAG, "call super sdk function queryRoleIsBind");
		// The openid comes from the stored login, so a login must have been stored first. Results
		// come back through queryRoleBindData.
		this.queryRoleBindData(context, rolebindinfo.getRolename(), rolebindinfo.getServerid(), 
				ConfigManager.getInstance().getLogin(context).getOpenid(),
				listener);
		
	}
	
    
    @Override
    public void bindRole(Activity activity, SuperRoleBindInfo rolebindinfo,
    		SuperRoleBindListener listener) {
    	super.bindRole(activity, rolebindinfo, listener);
    	LogUtil.i(TAG, "call super sdk function bindRole");
    	ActionLogger.record("27.bindRole    角色绑定接口", activity);
    	this.bindRoleFlow(activity, rolebindinfo, listener);
    }
    
    
    /**
     * 查询角色是否绑定后进入绑定界面的流程
     * <BR/>1、角色未绑定，进入首次绑定界面；
     * <BR/>2、角色已绑定，进入更换绑定界面；
     * <BR/>3、查询失败，回调取消绑定。
     * @param activity
     * @param listener
     */
	private void bindRoleFlow(final Activity activity, final SuperRoleBindInfo roleBindInfo,
			final SuperRoleBindListener listener) {
		// A second call while a query is pending returns without notifying its listener.
		if (this.roleBindInProgress) {
			return;
		}
		// Stored before the query so the bind screen can reach it through getRoleBindListener.
		this.roleBindListener = listener;
		
		this.showLoading(activity);
		
		this.roleBindInProgress = true;
		this.queryRoleIsBind(activity, roleBindInfo, new SuperQueryRoleBindDataListener() {
			@Override
			public void roleUnbind() {
				PlatformInternal.this.roleBindInProgress = false;
				
				PlatformInternal.this.hideLoading();
				LogUtil.i(TAG, "角色未绑定,进入首次绑定界面");
				PlatformInternal.this.openRoleBindUi(activity, roleBindInfo, false);
			}

			@Override
			public void roleBinded() {
				PlatformInternal.this.roleBindInProgress = false;
				
				PlatformInternal.this.hideLoading();
				LogUtil.i(TAG, "角色已绑定,进入更换绑定界面");
				PlatformInternal.this.openRoleBindUi(activity, roleBindInfo, true);
			}

			@Override
			public void queryFailed(String msg) {
				PlatformInternal.this.roleBindInProgress = false;
				
				PlatformInternal.this.hideLoading();
				
				// A failed query is reported to the game as a cancelled bind, not as an error.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.bindCancel();
					}
				});
			}
			
		});
	}
	
	/** 打开角色绑定界面 */
	private void openRoleBindUi(final Activity activity, 
			final SuperRoleBindInfo roleBindInfo, boolean isRoleHasBind) {
		// Stores the role for the bind screen to read. The extra tells that screen whether to show
		// first binding (false) or rebinding (true).
		this.roleBindInfo = roleBindInfo;
		Intent intent = new Intent(activity, BindRoleActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("IS_ROLE_BOUND", isRoleHasBind);
		activity.startActivity(intent);
	}
	
    
    @Override
    public void getRoleBindValidateCode(Context context, ActionType type, ReportRequest info,
			String bflag, final ResultListener listener) {
    	super.getRoleBindValidateCode(context, type, info, bflag, listener);
    	LogUtil.i(TAG, "call super sdk function getRoleBindValidateCode");
    	
    	// The context must be an Activity, because both outcomes are relayed through runOnUiThread
    	// on it.
    	SuperService.bindPhone(context, type, info, bflag, new Callback() {
    		@Override
    		public void onSuccess(final Response response) {
    			// The casts to ValidateCodeResponse and Activity assume the response type and that the
    			// context is an Activity. Any other type throws a ClassCastException.
    			final ValidateCodeResponse phoneCode = (ValidateCodeResponse) response;
    			if(listener != null) {
    				Activity activity = (Activity)context;
    				activity.runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						listener.onSuccess(phoneCode.getValidateCode());
    						}
    				});
    			}
    		}

    		@Override
    		public void onFail(int code, final String msg) {
    			if(listener != null) {
    				Activity activity = (Activity)context;
    				activity.runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						listener.onFail(msg);
    					}
    				});
    			}
    		}
    	});
    }
    
    @Override
	public void sendRoleBindData(final Context context, ReportRequest info, final RoleBindDataListener listener) {
		super.sendRoleBindData(context, info, listener);
		LogUtil.i(TAG, "call super sdk function sendRoleBindData");
		
		// The content of the success reply is ignored, and the listener only learns that
		// verification succeeded. The context must be an Activity.
		SuperService.verifyPhone(context, info, new Callback() {
			@Override
			public void onSuccess(final Response response) {
				if(listener != null) {
					Activity activity = (Activity)context;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess();
						}
					});
				}
			}

			@Override
			public void onFail(int code, final String msg) {
				if(listener != null) {
					Activity activity = (Activity)context;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onFail(msg);
						}
					});
				}
			}
		});
	}
	
	@Override
	public void queryRoleBindData(final Context context,
			final String roleName, final String serverId, final String openId, final SuperQueryRoleBindDataListener listener) {
		super.queryRoleBindData(context, roleName, serverId, openId, listener);
		LogUtil.i(TAG, "call super sdk function queryRoleBindData");
		
		// Success is mapped purely on isStatus(): true calls roleBinded and false calls
		// roleUnbind. A service failure becomes queryFailed with its message.
		SuperService.submitRoleName(context, roleName, serverId, openId, new Callback() {

			@Override
			public void onSuccess(final Response response) {
				// The response is expected to be StatusResponse. The bound state alone decides which
				// listener method is called.
				final StatusResponse roleBindData = (StatusResponse) response;
				if (roleBindData.isStatus()) {
					if (listener != null) {
						Activity activity = (Activity)context;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.roleBinded();
								}
						});
					}
				} else {
					if (listener != null) {
						Activity activity = (Activity)context;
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
			public void onFail(int code, final String msg) {
				if(listener != null) {
					Activity activity = (Activity)context;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.queryFailed(msg);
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
		// Returns false when init has not succeeded, without asking the channel.
		return isInitSuccess() ? thirdPartSdk.isHasShareBoard() : false;
	}
	
	
	@Override
	public boolean isHasThirdNearbyUser() {
		LogUtil.i(TAG, "call super sdk function isHasThirdNearbyUser");
		ActionLogger.write("21.isHasThirdNearbyUser    是否有第三方附近用户");
		// Same gate as isHasShareBoard: false until init succeeds.
		return isInitSuccess() ? thirdPartSdk.isHasThirdNearbyUser() : false;
	}
	
	
    
    @Override
    public void switchAccount(Activity act) {
        super.switchAccount(act);
        LogUtil.i(TAG, "call super sdk function switchAccount");
    	ActionLogger.write("14.switchAccount    切换账号");
    	
    	// Ignored until init succeeds.
    	if(!isInitSuccess()) {
    		return;
    	}
    	
        thirdPartSdk.switchAccount(act);
    }
    
    public SuperLoginListener getLoginListener() {
        return loginListener;
    }
    
    
    @Override
    public void onCreate(Context ctx) {
        super.onCreate(ctx);
        // May be the first caller of checkDebugMode. The flag keeps init from repeating the
        // storage scan.
        checkDebugMode(ctx);
        LogUtil.i(TAG, "call super sdk function onCreate");
        
        //save applicationContext
        if(appContext == null) {
        	// The partner id is refreshed only when this call is the one that sets the context.
        	appContext = ctx.getApplicationContext();
        	// A channel class that failed to load leaves thirdPartSdk null; init reports that.
        	if (thirdPartSdk != null) {
        		GlobalConfig.partnerId = thirdPartSdk.getThirdPartnerId();
        		LogUtil.i(TAG, "Get the third parter uid : " + GlobalConfig.partnerId);
        	}
        } else {
        	LogUtil.i(TAG, "applicationContext != null");
        }

    	ActionLogger.write("7.onCreate    生命周期onCreate");
    	
    	if(thirdPartSdk != null)
    		thirdPartSdk.onCreate(ctx);
    }
    
    @Override
    public void onResume(Context ctx) {
        super.onResume(ctx);
        LogUtil.i(TAG, "call super sdk function onResume");
    	ActionLogger.write("8.onResume    生命周期onResume");
    	
    	if(thirdPartSdk != null)
    		thirdPartSdk.onResume(ctx);
    	// When logged in, ctx is cast to Activity, so it must be an Activity whenever a user is
    	// logged in.
    	if (loggedIn) {
			showFloat((Activity) ctx);
		}
    }
    
    @Override
    public void onPause(Context ctx) {
        super.onPause(ctx);
        LogUtil.i(TAG, "call super sdk function onPause");
    	ActionLogger.write("9.onPause    生命周期onPause");
    	
    	if(thirdPartSdk != null)
    		thirdPartSdk.onPause(ctx);

		// Mirrors onResume: the float is hidden while the Activity is paused, again casting ctx to
		// Activity.
		if (loggedIn) {
			hideFloat((Activity) ctx);
		}
    }
    
    @Override
    public void onStart(Context ctx) {
        super.onStart(ctx);
        LogUtil.i(TAG, "call super sdk function onStart");
    	ActionLogger.write("10.onStart    生命周期onStart");
    	
    	if(thirdPartSdk != null)
    		thirdPartSdk.onStart(ctx);
    }
    
    @Override
    public void onRestart(Context ctx) {
        super.onRestart(ctx);
        LogUtil.i(TAG, "call super sdk function onRestart");
    	ActionLogger.write("11.onRestart    生命周期onRestart");
    	
    	if(thirdPartSdk != null)
    		thirdPartSdk.onRestart(ctx);
    }
    
    @Override
    public void onStop(Context ctx) {
        super.onStop(ctx);
        LogUtil.i(TAG, "call super sdk function onStop");
    	ActionLogger.write("12.onStop    生命周期onStop");
    	
    	if(thirdPartSdk != null)
    		thirdPartSdk.onStop(ctx);
    	
    	// Pending online-time data is flushed after the channel's onStop, since the app may not
    	// return to the foreground.
    	OnlineTimeReporter.flushPendingReport(ctx);
    }
    
    @Override
    public void onDestroy(Context ctx) {
        super.onDestroy(ctx);
        LogUtil.i(TAG, "call super sdk function onDestroy");
    	ActionLogger.write("13.onDestroy    生命周期onDestroy");
        
        
    	if(thirdPartSdk != null) {
    		thirdPartSdk.onDestroy(ctx);
    	}
    	
    }
    
    @Override 
    public void onNewIntent(Context ctx, Intent intent) {
    	LogUtil.i(TAG, "call super sdk function onNewIntent");
        
        
    	if(thirdPartSdk != null) {
    		thirdPartSdk.onNewIntent(ctx,intent);
    	}
    }
    
    
	@Override
	public void enterShareBoardView(final Context ctx, final int type, final String bgpic,
			final SuperShareListener listener) {
		super.enterShareBoardView(ctx, type, bgpic, listener);
		LogUtil.i(TAG, "call super sdk function enterShareBoardView");
		ActionLogger.write("17.enterShareBoardView    分享面板");
		// When init has not succeeded, nothing happens and the listener is never called. Results
		// are relayed through ctx, which must be an Activity.
		if (isInitSuccess()) {
			thirdPartSdk.enterShareBoardView(ctx, type, bgpic, new SuperShareListener() {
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
	public void registerShareShake(final Context ctx, int type, String bgpic,
			final SuperShareListener listener) {
		super.registerShareShake(ctx, type, bgpic, listener);
		LogUtil.i(TAG, "call super sdk function registerShareShake");
		ActionLogger.write("18.registerShareShake    注册摇一摇");
		// Same gate and relay pattern as enterShareBoardView: no init means no call and no
		// callback.
		if (isInitSuccess()) {
			thirdPartSdk.registerShareShake(ctx, type, bgpic,
					new SuperShareListener() {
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
		// Ignored until init succeeds.
		if (isInitSuccess()) {
			thirdPartSdk.unregisterShareShake(ctx);
		}
	}
    
    
    
    
    @Override
	public void entryThirdNearbyUser(final Context ctx, final SuperNearbyUserListener listener) {
		super.entryThirdNearbyUser(ctx, listener);
		LogUtil.i(TAG, "call super sdk function entryThirdNearbyUser");
		ActionLogger.write("22.entryThirdNearbyUser    附近用户");
		// Only the close event is relayed, on the UI thread of ctx, which must be an Activity.
		if (isInitSuccess()) {
			thirdPartSdk.entryThirdNearbyUser(ctx, new SuperNearbyUserListener() {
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
	public void setSharePic(Bitmap sharebitmap) {
		super.setSharePic(sharebitmap);
		LogUtil.i(TAG, "call super sdk function setSharePic");
		ActionLogger.write("23.setSharePic    设置分享图片");
		// The share image, QQ share URL and share text below are dropped when init has not
		// succeeded, so they must be set after init.
		if (isInitSuccess()) {
			thirdPartSdk.setSharePic(sharebitmap);
		}
	}
    
    @Override
	public void setQQSharePic(String bitmapurl) {
		super.setQQSharePic(bitmapurl);
		LogUtil.i(TAG, "call super sdk function setQQSharePic");
		ActionLogger.write("24.setQQSharePic    设置QQ分享图片");
		if (isInitSuccess()) {
			thirdPartSdk.setQQSharePic(bitmapurl);
		}
	}
	
	@Override
	public void setShareContent(String sharecontent) {
		super.setShareContent(sharecontent);
		LogUtil.i(TAG, "call super sdk function setShareContent");
		ActionLogger.write("25.setShareContent    设置分享内容");
		if (isInitSuccess()) {
			thirdPartSdk.setShareContent(sharecontent);
		}
	}
    
    public int getPartnerId() {
    	LogUtil.i(TAG, "call super sdk function getPartnerId");
    	
    	// Fetched again from the channel when the stored id is zero or negative, for example
    	// before the constructor or onCreate has set it.
    	if (GlobalConfig.partnerId <= 0 && thirdPartSdk != null) {
    		GlobalConfig.partnerId = thirdPartSdk.getThirdPartnerId();
    	}
    	
    	return GlobalConfig.partnerId;
    }
    
    /**
     * 显示浮标
     * @param act
     */
    public void showFloat(final Activity act) {
    	LogUtil.i(TAG,"调用显示浮标。。。");
    	// Requires both floatEnabled and loggedIn. The float is shown at the bottom left, on the
    	// UI thread.
    	if (floatEnabled && this.loggedIn) {
    		if (act == null) {
    			LogUtil.i(TAG, "showFloat  act = null!");
    		} else {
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
    }
    
    public void hideFloat(Activity act) {
    	LogUtil.i(TAG,"调用隐藏浮标。。。");
    	// Unlike showFloat, it checks only floatEnabled and calls the manager on the calling
    	// thread.
    	if (floatEnabled) {
    		FloatViewManager.getInstance(act).hide();
    	}
    }
    
    private void recycleFloat(Activity act) {
    	if (floatEnabled) {
    		// Called by exit so the float's resources are released when the game quits.
    		FloatViewManager.getInstance(act).recycle();
    	}
    }
    
    
	@Override
	public void unionLogin(Context ctx, SuperLogin superLogin,
			final SuperUnionLoginListener listener) {
		super.unionLogin(ctx, superLogin, listener);
	}
	
	/**
	 * Stores the login that pay (for the extra payment string) and queryRoleIsBind (for the
	 * openid) read back.
	 */
	public void setLogin(Context context, SuperLogin superLogin) {
		ConfigManager.getInstance().setLogin(context, superLogin);
	}
    
    @Override
	public void showLoading(Context ctx) {
		super.showLoading(ctx);
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
	}
    
    /**
     * Joins the asset's lines with no separator, so a file holding "abc\n123\n" gives "abc123". An
     * empty file gives "", and any exception, such as a missing file, gives null.
     */
    protected static String readAssetFile(Context context,String fileName){
		 
		String res="";

		try (BufferedReader bufReader = new BufferedReader(
			new InputStreamReader( context.getResources().getAssets().open(fileName) ))) {

			String line="";

			// Lines are concatenated with +=, which suits the short single-value files read by
			// init.
			while((line = bufReader.readLine()) != null)

				res += line;
        }catch(Exception e){
			res=null;
        	LogUtil.i(TAG,"Could not find file: "+fileName);
        }
        return res;
	 }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		LogUtil.i(TAG, "call super sdk function onActivityResult");
		// Forwarded only when the channel class loaded.
		if(thirdPartSdk != null) {
			thirdPartSdk.onActivityResult(requestCode, resultCode, data);
		}
	} 
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.i(TAG, "call super sdk function onWindowFocusChanged");
		if(thirdPartSdk != null) {
			thirdPartSdk.onWindowFocusChanged(hasFocus);
		}
	}
    

    @Override
	public void commonApi1(Object... params) {
		super.commonApi1(params);
		LogUtil.i(TAG, "call super sdk function commonApi1");
		
		// Passes the arguments to the channel unchanged. Their meaning is defined by each channel
		// adapter.
		if(thirdPartSdk != null) {
			thirdPartSdk.commonApi1(params);
		}
	}

	@Override
	public void commonApi2(Object... params) {
		super.commonApi2(params);
		LogUtil.i(TAG, "call super sdk function commonApi2");
		
		if(thirdPartSdk != null) {
			thirdPartSdk.commonApi2(params);
		}
	}
	@Override
	public void updateRoleData(Activity activity, CollectInfo roleInfo) {
		super.updateRoleData(activity, roleInfo);
		LogUtil.i(TAG, "call super sdk function updateRoleData");
		
		// Unlike collectData, this is not gated on init success, only on the channel class having
		// loaded.
		if(thirdPartSdk != null) {
			thirdPartSdk.updateRoleData(activity, roleInfo);
		}
	}
	
	/**
	 * 检测是否使用调试模式
	 * @param context
	 */
	private void checkDebugMode(Context context) {
		// Debug logging is enabled only when the first entry in the Log folder under the storage
		// directory has a name whose MD5, with the last four characters removed, matches a fixed
		// digest. For example, "abcd.txt" is hashed as "abcd". A missing folder, an empty listing,
		// or a name shorter than four characters (which throws) turns it off.
		if (!debuggerChecked) {
			FileLogger.updateDebugFlag(context);
			File file = new File(StorageUtil.getStorageDir(context), "/ewansupersdkv200/Log/");
	 		if (file.isDirectory()) {
	 			File[] fs = file.listFiles();
	 			if (fs != null && fs.length > 0) {
	 				try {
						LogUtil.setDebugger(Md5Util.toMD5(fs[0].getName().substring(0, fs[0].getName().length() - 4)).equals("490fadf94938a334b6823235fefb5d6c"));
					} catch (Exception e) {
						LogUtil.setDebugger(false);
					}
	 			} else {
	 				LogUtil.setDebugger(false);
	 			}
	 		} else {
	 			LogUtil.setDebugger(false);
	 		}
			// Set after any outcome, so a folder added later has no effect until a new instance
			// exists.
			debuggerChecked = true;
		}
	}
	
	

    @Override
	public void checkBindValid(Activity activity, SuperRoleBindInfo roleBindInfo, 
			SuperCheckBindValidListener listener) {
    	super.checkBindValid(activity, roleBindInfo, listener);
    	LogUtil.i(TAG, "call super sdk function checkBindValid");
    	ActionLogger.record("28.checkBindValid    查询角色绑定有效性接口", activity);
    	// Stores the listener and role for the check screen, shows loading and opens that screen.
    	// The loading indicator is not hidden in this class, and later calls are ignored until
    	// checkBindInProgress is reset.
    	if (!this.checkBindInProgress) {
    		this.checkBindInProgress = true;
    		this.checkBindValidListener = listener;
			this.roleBindInfo = roleBindInfo;
			this.showLoading(activity);
    		openCheckBindUi(activity);
    	}
    	
	}
    
    
    

	/**
	 * Set by checkBindValid and read through getCheckBindValidListener.
	 */
	private SuperCheckBindValidListener checkBindValidListener;

	/**
	 * Opens the check screen without extras; that screen reads its role data through
	 * getRoleBindInfo.
	 */
	protected void openCheckBindUi(Activity activity) {
		Intent intent = new Intent(activity, CheckRoleBindActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	
	
}
