/*
 * Runs the game's main Cocos2d-x activity. Before the engine's own onCreate, it registers default
 * account, purchase and analytics SDKs with SDKCenter, skipping any whose class SDKCenter already
 * reports. It then initialises ExtendHandler and the LibMain layer. Every other lifecycle
 * callback, new intent, activity result and finish is passed to LibMain after the superclass call.
 * Destroying the activity ends the whole process.
 */
package com.mivevo.aft;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelrevia.extend.ExtendHandler;
import com.lib.sdk.ewan.EwanAccount;
import com.lib.sdk.ewan.EwanAnalytics;
import com.lib.sdk.ewan.EwanPurchase;
import com.lib.sdk.key_data.KeyData;
import com.pelvotia.lib.LibMain;
import com.pelvotia.lib.SDKCenter;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		
		LibMain.init(savedInstanceState, this); //添加相应的支付与统计 安全的插件(可随意更改)
		SDKCenter.setIsPortrait(true);//竖屏

			// Each check is keyed by the SDK's class name, so a default is added only when
			// SDKCenter has none of that class.
			if (!SDKCenter.hasThisSDK(EwanAccount.class.getName())) {
				EwanAccount account = new EwanAccount();
				account.setChannelId("234_38_5_60");
				account.setChannelName("yiwan");
				account.setAppId("YOUR_APP_ID");
				account.setAppKey("YOUR_APP_KEY");
				account.setPacketId("124398");
				account.setSignKey("YOUR_SIGN_KEY");
				SDKCenter.setDefaultAccountSDK(account);
			}

			if (!SDKCenter.hasThisSDK(EwanPurchase.class.getName())) {
				EwanPurchase purchase = new EwanPurchase();
				SDKCenter.setDefaultPurchaseSDK(purchase);
			}
			if (!SDKCenter.hasThisSDK(EwanAnalytics.class.getName())) {
				EwanAnalytics analysis = new EwanAnalytics();
				SDKCenter.addGameAnalysisSDK(analysis);
			}
			// KeyData is registered through addGameAnalysisSDK, the same call as the other
			// analytics SDK, unlike the account and purchase SDKs.
			if (!SDKCenter.hasThisSDK(KeyData.class.getName())) {
				KeyData analysis = new KeyData();
				analysis.setAppId("YOUR_APP_ID");
				analysis.setAppKey("YOUR_APP_KEY");
				analysis.setChannelName("ewan");
				analysis.setDebugMode(false);
				SDKCenter.addGameAnalysisSDK(analysis);
			}
		
		// Must run before any script calls touchCloseForAFT, which sends to this handler's static
		// instance; built here, it handles messages on the main thread.
		ExtendHandler.init(); 
        LibMain.onCreate(savedInstanceState, this);
        // Runs only after the SDKs and LibMain are set up; getGLSurfaceView below depends on it
        // having created the view.
        super.onCreate(savedInstanceState);
       
        getGLSurfaceView().setEnableMultiTouch(true);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LibMain.onDestroy(this);
        
		// Ends the process once LibMain's teardown has run.
		System.exit(0);
    }
    
	@Override
	protected void onResume(){
		super.onResume();
		LibMain.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		LibMain.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LibMain.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LibMain.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LibMain.onRestart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LibMain.onNewIntent(intent);
	}

	@Override
	public void finish() {
		super.finish();
		LibMain.finish(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LibMain.onActivityResult(requestCode, resultCode, data, this);
	}

	protected void dialog(){ 
	}
	 
	 /**
	  * A Back release with no repeat calls dialog(); every path returns false, so the key event is
	  * reported as not consumed.
	  */
	 @Override   
	 public boolean onKeyUp(int keyCode, KeyEvent event)   
	 {  
	 	   
		 if (keyCode == KeyEvent.KEYCODE_BACK )   
		 {   
		 	if ( event.getRepeatCount() == 0 )   
		 	{  
				 dialog();
	    	
		 		return false;    
		 	}   
		 }     
		
    return false;   
 } 

	
}
