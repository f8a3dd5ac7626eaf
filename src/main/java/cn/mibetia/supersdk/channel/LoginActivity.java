/*
 * Simulated login screen for testing the SDK: the tester picks one of 100 generated accounts and
 * then confirms, cancels or forces a failure, and the outcome goes to SuperThirdSdk's login
 * listener. The LOGIN_TYPE_TAG extra selects login (0) or account switch (anything else). That
 * choice relabels the buttons and decides which listener callbacks fire; cancel and fail report
 * only in login mode. Confirm builds a uid from the partner id, app id, account name and an MD5
 * string, stores the login through SuperSdkUtil and runs unionLogin. On success the chosen index
 * becomes the static currentAccountIndex, which picks the area id and is preselected the next time
 * the screen opens. The layout and view ids come from SdkResources, which this class does not
 * initialise.
 */
package cn.mibetia.supersdk.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.supersdk.res.Md5Util;
import cn.mibetia.supersdk.channel.support.SdkResources;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.openinternal.SuperSdkUtil;
import cn.mibetia.supersdk.openinternal.SuperUnionLoginListener;

/** 模拟登陆界面，可以模拟登录各种场景
 */
public class LoginActivity extends Activity implements android.view.View.OnClickListener{
	protected static final String TAG = LoginActivity.class.getSimpleName();
	private RelativeLayout rootView;
	private TextView appIdText;
	private TextView accountText;
	private TextView versionText;
	private Button accountSelectButton;
	private Button switchConfirmButton;
	private Button switchFailButton;
	private Button switchCancelButton;
	private ImageView logoImage;
	/**
	 * Built once per screen by buildAccountNames; a name's position is the dialog index and the
	 * index tested in onSuccess.
	 */
	private CharSequence[] accountNames;
	/**
	 * Starts at the last account that logged in successfully; the dialog changes it and only
	 * onSuccess copies it back to the static field.
	 */
	private int selectedAccountIndex = currentAccountIndex;
	/**
	 * Static, so it outlives each activity instance within the process.
	 */
	private static int currentAccountIndex = 0;
	
	private static final int ACCOUNT_COUNT = 100;
	/**
	 * Indices below this get plain names; indices 50 and above get an extra suffix.
	 */
	private static final int ACCOUNT_SHORT_NAME_LIMIT = 50; 
	
	/** 请求的类型：0--登录，其他--账号切换
	 */
	public static final String LOGIN_TYPE_TAG = "LOGIN_TYPE_TAG";
	/**
	 * Read once from the intent in onCreate; 0 means login, any other value means switch.
	 */
	private int loginType = 0;
	public static final String INTENT_ACTIVE = "intent_active";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(SdkResources.LayoutRes.loginLayout, null,false);
		this.setContentView(rootView);
		
		this.loginType = this.getIntent().getIntExtra(LOGIN_TYPE_TAG, 0);
		
		initViews();
		bindClickListeners();
	}
	
	protected void initViews()
	{
		accountNames = buildAccountNames();
		
		accountText = (TextView) rootView.findViewById(SdkResources.IdRes.accountText);
		appIdText = (TextView) rootView.findViewById(SdkResources.IdRes.appIdText);
		versionText = (TextView) rootView.findViewById(SdkResources.IdRes.versionText);
		switchConfirmButton = (Button) rootView.findViewById(SdkResources.IdRes.confirmButton);
		switchCancelButton = (Button) rootView.findViewById(SdkResources.IdRes.cancelButton);
		switchFailButton  = (Button) rootView.findViewById(SdkResources.IdRes.failButton);
		accountSelectButton = (Button) rootView.findViewById(SdkResources.IdRes.selectButton);
		
		logoImage  = (ImageView) rootView.findViewById(SdkResources.IdRes.logoImage);
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; 
		// The logo is hidden in landscape.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			logoImage.setVisibility(View.GONE);
			
		}
		
		accountText.setText("Ewan"+SuperThirdSdk.getInstance().getInitInfo().getAppId());
		appIdText.setText("ew"+ SuperThirdSdk.getInstance().getInitInfo().getAppId());
		// Shows the name at currentAccountIndex, matching the initial selectedAccountIndex.
		accountText.setText(accountNames[currentAccountIndex].toString());
		
		versionText.setText(
				"版本ID：" + SuperSdkUtil.getSuperSdkVersionCode()
				+ "(min:" + SuperSdkUtil.getSuperSdkMinVersion() + ")"
				);
		if(loginType != 0) {
			switchConfirmButton.setText("切换成功");
			switchCancelButton.setText("取消切换");
			switchFailButton.setText("切换失败");
		}
		
	}
	
	/**
	 * Names are "Ewan" plus (10000 + i), so i = 0 gives "Ewan10000". Indices 50 and up get a
	 * suffix, and 95 to 99 get area notes that match the area ids set in onSuccess.
	 */
	private CharSequence[] buildAccountNames() {
		String[] accounts = new String[ACCOUNT_COUNT];
		
		for(int i = 0; i < ACCOUNT_COUNT; i++){
			if(i < ACCOUNT_SHORT_NAME_LIMIT){
				accounts[i] = "Ewan"+(10000+i);
			}else{
				accounts[i] = "Ewan"+(10000+i)+"(32位)";
			}
			if(i == 95){
				accounts[i] +=  " - 2区";
			}
			if(i == 96){
				accounts[i] +=  " - 2,3区";
			}
			if(i == 97){
				accounts[i] +=  " - 2,3合区,显示2区";
			}
			if(i == 98){
				accounts[i] +=  " - 2,3合区,显示3区";
			}
			if(i == 99){
				accounts[i] +=  " - 默认0区";
			}
			
			Log.i(TAG, "accounts["+i+"] = "+accounts[i]);
		}
		
		return accounts;
	}
	
	private void bindClickListeners()
	{
		switchConfirmButton.setOnClickListener(this);
		switchCancelButton.setOnClickListener(this);
		switchFailButton.setOnClickListener(this);
		accountSelectButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(switchConfirmButton)){
			String ad = accountText.getText().toString();
			String uid = "";
			
			// Longer names are cut to the 9-character base form, so suffixes never reach the uid.
			// Only the MD5 characters past position rString.length() are then appended. For
			// example, a 20-character rString and a 32-character MD5 string give 20 + 12 = 32
			// characters.
			if(ad.length() > "Ewan10000".length()){
				ad = ad.substring(0, "Ewan10000".length());
				
				String rString = SuperThirdSdk.getInstance().getThirdPartnerId()
						+ SuperThirdSdk.getInstance().getInitInfo().getAppId() + ad;
				String md5Str = Md5Util.toMD5(rString);
				rString += md5Str.substring(rString.length());
				uid = rString;
			}else{
				String  rString = SuperThirdSdk.getInstance().getThirdPartnerId()
						+ SuperThirdSdk.getInstance().getInitInfo().getAppId() + ad;
				String md5Str = Md5Util.toMD5(rString);
				// Short names get the whole MD5 string appended.
				rString += md5Str;
				uid = rString;
			}
			
			SuperLogin login = new SuperLogin(uid, ad, 0, "",
					true, null, SuperThirdSdk.getInstance().getInitInfo().getAppId()
					+SuperThirdSdk.getInstance().getInitInfo().getAppId());
			
			// The login is stored before unionLogin runs, so it is stored whatever the outcome.
			SuperSdkUtil.setLogin(this, login);
			SuperSdkUtil.unionLogin(this, login, new SuperUnionLoginListener() {
				
				@Override
				public void onSuccess(SuperLogin resultLogin) {
					// The index is committed only on success; a failed login leaves the next
					// preselection unchanged.
					currentAccountIndex = selectedAccountIndex;
					
					// Indices 95 to 99 map to special area ids; all other accounts get "1".
					if(currentAccountIndex == 95){//测试大区合服
						resultLogin.setAreaId("2");
					}else if(currentAccountIndex == 96){
						resultLogin.setAreaId("2,3");
					}else if(currentAccountIndex == 97){
						resultLogin.setAreaId("2,3|2");
					}else if(currentAccountIndex == 98){
						resultLogin.setAreaId("2,3|3");
					}else if(currentAccountIndex == 99){
						resultLogin.setAreaId("0");
					}else{
						resultLogin.setAreaId("1");
					}
					
					// The screen finishes before the listener is notified.
					LoginActivity.this.finish();
					if(SuperThirdSdk.getInstance().getLoginListener()!=null)
					{
						if(loginType == 0){
							SuperThirdSdk.getInstance().getLoginListener().onLoginSuccess(resultLogin);
						}else{
							SuperThirdSdk.getInstance().getLoginListener().onSwitchAccountSuccess(resultLogin);
						}
					}
					
				}

				@Override
				public void onFail(String errorMsg) {
					// In switch mode a failure only finishes, without calling any listener.
					if(loginType == 0){
						if(SuperThirdSdk.getInstance().getLoginListener()!=null)
						{
							SuperThirdSdk.getInstance().getLoginListener().onLoginFail(errorMsg);
						}
					}
					LoginActivity.this.finish();
				}
			});


		}else if(v.equals(switchCancelButton)){
			if(loginType == 0){
				if(SuperThirdSdk.getInstance().getLoginListener()!=null)
				{
					SuperThirdSdk.getInstance().getLoginListener().onLoginCancel();
				}
			}
			this.finish();
		}else if(v.equals(switchFailButton)){
			if(loginType == 0){
				if(SuperThirdSdk.getInstance().getLoginListener()!=null)
				{
					SuperThirdSdk.getInstance().getLoginListener().onLoginFail("登入失败");
				}
			}
			this.finish();
		}else if(v.equals(accountSelectButton)){
			// Kept so cancelling the dialog (button, back or outside touch) undoes selections made while
			// browsing the list.
			final int tmpselect = selectedAccountIndex;
			
			new AlertDialog.Builder(this)
			.setTitle("请选择用户帐号")
			.setSingleChoiceItems(accountNames, selectedAccountIndex, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Each tap updates the selection at once; the positive button copies it into
					// the account text.
					selectedAccountIndex = which;
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					selectedAccountIndex = tmpselect;
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					selectedAccountIndex = tmpselect;
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The text is rewritten only when it differs; confirm later reads this text to
					// build the uid.
					if(!accountText.getText().toString().equals(accountNames[selectedAccountIndex].toString())){
						LoginActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								accountText.setText(accountNames[selectedAccountIndex].toString());
							}
						});
						
					}
					
				}
			})
			.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event (repeat count 0) reports onLoginCancel and finishes,
			// whatever loginType is; repeated events from a held key go to the default handling.
			if(0 == event.getRepeatCount()){
				if(SuperThirdSdk.getInstance().getLoginListener() != null){
					SuperThirdSdk.getInstance().getLoginListener().onLoginCancel();
				}
				LoginActivity.this.finish();
			}else{
				flag=super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
