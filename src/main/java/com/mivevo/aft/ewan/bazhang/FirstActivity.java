/*
 * Same trampoline in the bazhang package: onCreate opens SplashActivity, then calls finish, so
 * pressing back from the splash screen does not return here.
 */
package com.mivevo.aft.ewan.bazhang;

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
