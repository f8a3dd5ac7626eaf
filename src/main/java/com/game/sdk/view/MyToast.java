/*
 * Shows one custom toast at a time, built from the mytoast layout with a fading view and placed a
 * sixth of the screen height above the bottom. makeText cancels any toast still marked as showing,
 * and a timer posts to the handler after 1.5 seconds so the toast is cancelled on the handler's
 * thread; callers still call show() themselves.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MyToast {
    static Handler handler;
    static Toast toast;
    static Timer timer;
    public static boolean isShowing=false;
    static {
        // Bound to the looper of the thread that first loads this class.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (isShowing) {
                    toast.cancel();
                    isShowing=false;
                }
            }

        };
    }

    @SuppressLint("InflateParams")
    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (isShowing && null != toast) {
            isShowing=false;
            toast.cancel();
            // The old timer is cancelled so its pending task cannot cancel the new toast, which
            // the handler reads from the shared toast field.
            timer.cancel();

        }
        Toast result = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(context.getResources().getIdentifier("mytoast", "layout", context.getPackageName()), null);

        /**
         * 创建动画集合
         */
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // duration only sets the fade length in milliseconds; the toast's own duration is not set
        // here.
        alphaAnimation.setDuration(duration);
        animationSet.addAnimation(alphaAnimation);
        v.startAnimation(animationSet);
        TextView tv = (TextView) v.findViewById(context.getResources().getIdentifier("toast_tv", "id", context.getPackageName()));
        tv.setPadding(10, 0, 10, 0);
        /**
         * 设置文本显示
         */
        tv.setText(text);
        /**
         * 设置吐司的视图为创建的视图
         */
        result.setView(v);
        /**
         * 设置显示的位置
         */
        result.setGravity(Gravity.BOTTOM, 0, getHeight(context)/6);
        toast = result;
        timer = new Timer();
        timer.schedule(new MyTast(), 1500);
        isShowing=true;

        return result;
    }

    static int getHeight(Context context) {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        // The cast requires an Activity context; any other Context fails here.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    static class MyTast extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's thread, so the cancel is handed to the handler.
            handler.sendEmptyMessage(0);

        }

    }
}
