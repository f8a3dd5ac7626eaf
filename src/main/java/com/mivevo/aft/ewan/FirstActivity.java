/*
 * Trampoline activity: onCreate starts SplashActivity from com.mivevo.aft and finishes itself at
 * once, so it does not remain in the back stack.
 */
package com.mivevo.aft.ewan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivevo.aft.SplashActivity;

public class FirstActivity extends Activity {

    Context ctx;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ctx = this;

        Intent it = new Intent().setClass(ctx, SplashActivity.class);
        startActivity(it);
        finish();
    }

}
