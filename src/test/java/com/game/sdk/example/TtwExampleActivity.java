package com.game.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;

/**
 * The TTW SDK's example: the game's part, init and login, printing the result.
 * Run: mvn -q test -Dtest=Start -Dstart=com.game.sdk.example.TtwExampleActivity
 */
public class TtwExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Login is opened straight from onCreate. The listener only prints: username, time and
		// sign on success, or code and message on failure.
		TTWSDKManager.getInstance(this).showLogin(this, false, new OnLoginListener() {
			@Override
			public void loginSuccess(LogincallBack callback) {
				System.out.println("TTW login: " + callback.username + " at " + callback.logintime + " sign " + callback.sign);
			}

			@Override
			public void loginError(LoginErrorMsg error) {
				System.out.println("TTW login failed: " + error.code + " " + error.msg);
			}
		});
	}
}
