/*
 * Demo screen that drives a game SDK through its SuperPlatform singleton. It wires buttons for
 * login, platform entry, account switching, payment, role data reports, sharing, nearby users and
 * shake sharing, and forwards its lifecycle callbacks to the SDK. onCreate binds the views first
 * and only then starts SDK setup, whose result decides whether the login button appears. A
 * successful login passes through a simulated five-second loading state before the feature buttons
 * show. Exiting, from the exit button or the back key, goes through the SDK logout callback, which
 * either ends the app at once or asks the game to show its own confirmation dialog.
 */
package com.example.supersdk200.sdk7723;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperCollectRoleData;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.open.SuperShareListener;

import com.game.sdk.util.Logger;

public class MainActivity extends Activity {
	/**
	 * loginBtn, progressBarLayout and mainContentLayout form three screen states, switched only by
	 * hideAllViews, showLoginViews and showContentViews; each of those sets all three views at
	 * once so no stale state is left visible.
	 */
	private LinearLayout progressBarLayout;
	private LinearLayout mainContentLayout;
	private TextView dialogTv;
	private Button loginBtn;
	private Button entryplatformBtn;
	private Button switchaccountBtn;
	private Button payBtn;
	private Button collectGameCreateRoleDataBtn;
	private Button collectGameRoleEntryDataBtn;
	private Button shareBtn;
	private Button nearbyUserBtn;
	private Button registerYaoUserBtn;
	private Button unregisterYaoUserBtn;
	private Button exitBtn;
	private EditText priceEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// getTpUid is logged before the SDK onCreate, after it, and again after setup to show how
		// the value changes; the numeric prefixes only tell the three log lines apart.
		Log.d("test", "1111 typeID = "+SuperPlatform.getInstance().getTpUid());
		SuperPlatform.getInstance().onCreate(this);
		
		Log.d("test", "22222 typeID = "+SuperPlatform.getInstance().getTpUid());
		// init must run before initSdk because the init callbacks call showLoginViews or
		// hideAllViews, which touch loginBtn and the layouts; with the order swapped those fields
		// could still be null when a callback fires.
		init();
        initSdk();
        
        Log.d("test", "333 typeID = "+SuperPlatform.getInstance().getTpUid());
        Logger.setDebug(true);

	}
	
	/**
	 * Posts the toast through runOnUiThread so SDK callbacks can call it whatever thread they run
	 * on.
	 */
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {// UI线程

					@Override
					public void run() {
						Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * Fills InitInfo with app id, sign key, packet id 10000 and debug mode 1, then starts SDK
	 * setup. Success reveals only the login button; failure hides the login button, progress area
	 * and content area together.
	 */
	private void initSdk() {
        InitInfo info = new InitInfo();
        info.setAppId("YOUR_APP_ID");
        info.setSignKey("YOUR_SIGN_KEY");
        info.setPacketid("10000");
        info.setDebugMode(1);
        SuperPlatform.getInstance().init(MainActivity.this, info, new SuperInitListener() {
                          @Override
                          public void onSuccess() {
                              showToast("初始化成功！");
                              showLoginViews();
                          }

                          @Override
                          public void onFail(String msg) {
                        	  showToast("初始化失败！");
                        	  hideAllViews();
                          }
                      });
    }
	
	/**
	 * Looks up every view and attaches click handlers. For platform entry, account switching and
	 * nearby users it asks the SDK once, here, whether the feature exists. If not, the button is
	 * greyed out, gets a not-available suffix and is made unclickable, and no listener is
	 * attached.
	 */
	private void init(){
		progressBarLayout = (LinearLayout)findViewById(R.id.progressBarLayout);
		
		mainContentLayout = (LinearLayout)findViewById(R.id.mainContentLayout);
		
		dialogTv = (TextView)findViewById(R.id.textView1);
		
		loginBtn = (Button)findViewById(R.id.loginButton);
		loginBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			    // Every login outcome shows a toast, and three also change the screen.
			    // Switch-account success reloads with the reload message, login success loads with
			    // the first-load message, and the SDK's request to switch accounts returns the
			    // screen to the login button.
			    SuperPlatform.getInstance().login(MainActivity.this, new SuperLoginListener() {
					
					@Override
					public void onSwitchAccountSuccess(SuperLogin login) {
						showToast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
						showContentViews(true);
					}
					
					@Override
					public void onLoginSuccess(SuperLogin login) {
						showToast("登入成功\n加载数据角色！");
						showContentViews(false);
					}
					
					@Override
					public void onLoginFail(String msg) {
						showToast("登入失败\n\nmsg = "+msg);
					}
					
					@Override
					public void onLoginCancel() {
						showToast("取消登入");
					}
					
					@Override
					public void onNoticeGameToSwitchAccount() {
					    showToast("游戏弹出登入页面");
					    showLoginViews();
					}
				});
			}});
		
		entryplatformBtn = (Button)findViewById(R.id.entryplatformBtn);
		if(SuperPlatform.getInstance().isHasPlatform()){
			//进入平台
			entryplatformBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					SuperPlatform.getInstance().enterPlatform(MainActivity.this);
					
				}});
		}else{
			entryplatformBtn.setText(entryplatformBtn.getText().toString()+"(不可用状态)");
			entryplatformBtn.setTextColor(Color.GRAY);
			entryplatformBtn.setClickable(false);
		}
		
		switchaccountBtn = (Button)findViewById(R.id.switchaccountBtn);
		if(SuperPlatform.getInstance().isHasSwitchAccount()){
			//切换帐号
			switchaccountBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					SuperPlatform.getInstance().switchAccount(MainActivity.this);
					
				}});
		}else{
			switchaccountBtn.setText(switchaccountBtn.getText().toString()+"(不可用状态)");
			switchaccountBtn.setTextColor(Color.GRAY);
			switchaccountBtn.setClickable(false);
		}
		
		priceEt = (EditText)findViewById(R.id.priceEt);
		payBtn = (Button)findViewById(R.id.payBtn);
		payBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("pay","payBtn_click");
				// The price text becomes an int, and the pay request uses that int as the price
				// and ten times it as the product number.
				String etContent = priceEt.getText().toString();
				// Empty text is rejected here, and text that parseInt refuses just below.
				if(etContent!=null && !etContent.equals("") && etContent.length()>0){
					int price;
					try {
						price = Integer.parseInt(etContent);
					} catch (NumberFormatException e) {
						showToast("支付金额有误！");
						return;
					}
					// Zero passes this check, so a price of 0 still reaches the SDK pay call; a
					// negative number such as -5 gets the same error toast as unparseable text.
					if(price>=0){
						PayInfo payinfo = new PayInfo();
				        payinfo.setPrice(price);
				        payinfo.setProductName("元宝");
				        payinfo.setServerId("1");
				        payinfo.setCutsomInfo("20130412191122-002-002");
				        // Product number is derived from the price: entering 6 gives price 6 and
				        // product number 60.
				        payinfo.setProductNumber(price*10);
				        // Each of the three pay results only shows a toast; the screen state is
				        // not changed here.
				        SuperPlatform.getInstance().pay(MainActivity.this, payinfo, new SuperPayListener() {
							
							@Override
							public void onComplete() {
								showToast("支付成功！");
							}
							
							@Override
							public void onCancel() {
								showToast("支付取消！");
							}
							
							@Override
							public void onFail(String msg) {
								showToast("支付失败！");
							}
						});
					}else{
						showToast("支付金额有误！");
					}
				}else{
					showToast("支付金额有误！");
				}
				
			}});
		
		//采集数据
		collectGameCreateRoleDataBtn = (Button)findViewById(R.id.collectGameCreateRoleDataBtn);
		collectGameRoleEntryDataBtn = (Button)findViewById(R.id.collectGameRoleEntryDataBtn);
		
		collectGameCreateRoleDataBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The create-role and enter-role reports differ only in the type taken from
				// SuperCollectRoleData and in the integer argument, 0 here and 119 below; the
				// strings are fixed demo values.
				CollectInfo info = new CollectInfo
	                    (SuperCollectRoleData.getCollectRoleDataType(
	                            SuperCollectRoleData.createRole),
	                    "1", "益玩测试服", "12000",
	                    "superSdkDemo测试", 0, "create role");
				SuperPlatform.getInstance().collectData(MainActivity.this, info);
			}
		});
		
		collectGameRoleEntryDataBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				CollectInfo info = new CollectInfo
	                    (SuperCollectRoleData.getCollectRoleDataType(
	                            SuperCollectRoleData.loginRole),
	                    "1", "益玩测试服", "12000",
	                    "superSdkDemo测试", 119, "create role");
				SuperPlatform.getInstance().collectData(MainActivity.this, info);
			}
		});
		
		shareBtn = (Button)findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Opens the SDK share board with the fixed arguments
                                                    // 1 and "1234567890"; each of the three result
                                                    // callbacks only shows a toast.
                                                    SuperPlatform.getInstance().enterShareBoardView(MainActivity.this, 
                                                            1, "1234567890", new SuperShareListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            showToast("分享成功");
                                                        }
                                                        @Override
                                                        public void onFail(String msg) {
                                                            showToast("分享失败!");
                                                        }
                                                        @Override
                                                        public void onCancel() {
                                                            showToast("取消分享!");
                                                        }
                                                        
                                                    });        
                                                }
                                            });
        
        nearbyUserBtn = (Button)findViewById(R.id.nearbyUserBtn);
        if(SuperPlatform.getInstance().isHasThirdNearbyUser()){
            nearbyUserBtn.setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            SuperPlatform.getInstance().entryThirdNearbyUser(MainActivity.this, 
                                                                    new SuperNearbyUserListener(){

                                                                        @Override
                                                                        public void onCloseView() {
                                                                            showToast("附近用户界面关闭！");
                                                                        }
                                                                        
                                                                    });
                                                        }
                                                    });
        }else{
            nearbyUserBtn.setText(nearbyUserBtn.getText().toString()+"(不可用状态)");
            nearbyUserBtn.setTextColor(Color.GRAY);
            nearbyUserBtn.setClickable(false);
        }
        
        registerYaoUserBtn = (Button)findViewById(R.id.registerYaoUserBtn);
        unregisterYaoUserBtn = (Button)findViewById(R.id.unregisterYaoUserBtn);
        registerYaoUserBtn.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Registers shake sharing with the same fixed
                                                        // arguments and the same toasts as the share board;
                                                        // the unregister button below only passes the
                                                        // activity.
                                                        SuperPlatform.getInstance().registerShareShake(MainActivity.this, 1, "1234567890", new SuperShareListener() {
                                                            @Override
                                                            public void onSuccess() {
                                                                showToast("分享成功");
                                                            }
                                                            @Override
                                                            public void onFail(String msg) {
                                                                showToast("分享失败!");
                                                            }
                                                            @Override
                                                            public void onCancel() {
                                                                showToast("取消分享!");
                                                            }
                                                            
                                                        }); 
                                                    }
                                                });
        unregisterYaoUserBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperPlatform.getInstance().unregisterShareShake(MainActivity.this);
            }
        });
        exitBtn = (Button)findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The exit button and the back key both end up in onBackPressedCancel, so both
                // exits follow the same SDK-controlled path.
                onBackPressedCancel();
            }});
	}
	
	/**
	 * Hands the exit decision to the SDK logout. onGameExit finishes the activity and calls exit
	 * right away; onGamePopExitDialog makes the game show its own confirmation dialog instead.
	 */
	public void onBackPressedCancel() {
        SuperPlatform.getInstance().logout(this,new SuperLogoutListener() {
                              @Override
                              public void onGameExit() {
                            	  MainActivity.this.finish();
                            	  exit();
                              }

                              // The dialog is built non-cancelable, so the back key or a tap
                              // outside cannot close it; only the confirm and cancel buttons do.
                              @Override
                              public void onGamePopExitDialog() {
                                  //游戏自带退出提示收回调后，游戏弹出自家退出框
                                  Dialog dialog = new AlertDialog.Builder(MainActivity.this)
                                                          .setTitle("CP自带退出框")
                                                          .setCancelable(false)
                                                          .setMessage("您确定要退出游戏吗?")
                                                          .setPositiveButton("确定",
                                                                  new DialogInterface.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(DialogInterface dialog,
                                                                              int which) {
                                                                          // Confirm ends the same way as onGameExit, finishing
                                                                          // the activity and then calling exit, with a dismiss
                                                                          // between them so the dialog is closed first.
                                                                          MainActivity.this.finish();
                                                                          dialog.dismiss();
                                                                          exit();
                                                                      }
                                                                  })
                                                          .setNeutralButton("取消",
                                                                  new DialogInterface.OnClickListener() {
                                                                      public void onClick(
                                                                              DialogInterface dialog,
                                                                              int which) {
                                                                          // 点击“取消”后只关闭对话框
                                                                          dialog.dismiss();
                                                                      }
                                                                  })
                                                          .create();// 创建
                                  dialog.show();
                              }
                          }
        );
                                    
    }
	
	/**
	 * On API levels above 7 it notifies the SDK, brings the home screen forward and ends the
	 * process; on API 7 and below it asks ActivityManager to restart the package instead.
	 */
	private void exit() 
    {  
		
		if (Build.VERSION.SDK_INT > 7) 
	    {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
	        startMain.addCategory(Intent.CATEGORY_HOME);
	        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // The SDK exit call comes before the home intent and System.exit(0), so the SDK is
	        // notified while the process is still alive; nothing after System.exit runs.
	        SuperPlatform.getInstance().exit(this);
	        startActivity(startMain);
	        System.exit(0);
	    }
		else 
		{
	       ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	       am.restartPackage(getPackageName());
	    }   
    }
	
	/**
	 * Back-key handling goes through here, which simply starts the same SDK logout flow as the
	 * exit button.
	 */
	private void logout() {
		onBackPressedCancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		// Only the first back press, with repeat count 0, starts the logout flow; returning true
		// consumes it so the default back handling does not finish the activity. Held-down repeats
		// and other keys go to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			logout();
			isExit = true;
		} else {
			isExit= super.onKeyDown(keyCode, event);
		}
		return isExit;
	}
	
	/**
	 * Used when SDK setup fails: all three screen states are hidden, leaving no login entry.
	 */
	private void hideAllViews() {
		runOnUiThread(new Runnable() {// UI线程

					@Override
					public void run() {
						loginBtn.setVisibility(View.GONE);
						progressBarLayout.setVisibility(View.GONE);	
						mainContentLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Shown after setup succeeds or when the SDK asks the game to switch accounts, so the user
	 * must log in again before the feature buttons return.
	 */
	private void showLoginViews() {
		runOnUiThread(new Runnable() {// UI线程

					@Override
					public void run() {
						loginBtn.setVisibility(View.VISIBLE);
						progressBarLayout.setVisibility(View.GONE);	
						mainContentLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Shows the progress area with a load or reload message, then switches to the content area
	 * after a fixed delay. isSwitchAccount only picks which message is shown.
	 */
	private void showContentViews(final boolean isSwitchAccount) {
		runOnUiThread(new Runnable() {// UI线程

					@Override
					public void run() {
						loginBtn.setVisibility(View.GONE);
						progressBarLayout.setVisibility(View.VISIBLE);	
						mainContentLayout.setVisibility(View.GONE);
						
						if(isSwitchAccount){
							dialogTv.setText("模拟重新加载数据角色中，请稍候...");
						}else{
							dialogTv.setText("模拟加载数据角色中，请稍候...");
						}
						
						// The Handler is created inside the UI-thread Runnable, so it binds to the
						// main looper and its callback may touch views.
						Handler handler = new Handler(new Handler.Callback() {
							
							@Override
							public boolean handleMessage(Message msg) {
								loginBtn.setVisibility(View.GONE);
								progressBarLayout.setVisibility(View.GONE);	
								mainContentLayout.setVisibility(View.VISIBLE);
								return false;
							}
						});
						// 5000 ms gives the simulated loading five seconds before the content area
						// replaces the progress area.
						handler.sendEmptyMessageDelayed(0, 5000);
					}
				});
	}
	
	/**
	 * Each lifecycle override calls super first and then passes this activity to the matching
	 * SuperPlatform method, keeping the SDK in step with the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SuperPlatform.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SuperPlatform.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SuperPlatform.getInstance().onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SuperPlatform.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuperPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SuperPlatform.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SuperPlatform.getInstance().onStop(this);
	}
}
