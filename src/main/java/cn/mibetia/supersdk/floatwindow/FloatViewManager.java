/*
 * Owns at most one FloatView and a LoopTimer that polls it every 500 ms on the main thread.
 * getInstance works only on the main thread and returns null elsewhere. On its first call, show
 * creates, initialises and attaches the FloatView, then starts the timer. Each tick hides the icon
 * while another app, or one of the listed in-app activities, is on top, and every tenth tick
 * (every 5 s) lets the FloatView refresh its icon. hide and resume toggle a flag that pauses this
 * polling, and recycle tears everything down after saving the position.
 */
package cn.mibetia.supersdk.floatwindow;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import cn.mibetia.supersdk.openinternal.LogUtil;

import java.util.List;

public class FloatViewManager implements View.OnClickListener
{

    private static FloatViewManager instance;

    private FloatView floatView;

    private LoopTimer timer;

    /**
     * Static and cleared by recycle; a null value makes getInstance build a new instance.
     */
    private static Context mContext;

    /**
     * Set by hide and cleared by show and resume; while it is set, ticks leave the icon alone.
     */
    private boolean hidden = false;

    /**
     * Tick counter, reset when it reaches 10 and by hide and recycle.
     */
    private int count = 0;
    
    /**
     * Class-name fragments whose activities count as covering the icon, checked by
     * isOtherActivityOnTop.
     */
    private String activityNames[];

    private FloatViewManager(Context context)
    {
        mContext = context;

        floatView = null;

        activityNames = new String[5];
        activityNames[0] = "NewUpdateActivity";
        activityNames[1] = "NoticeActivity";
        activityNames[2] = "RegisterActivity";
        activityNames[3] = "SplashActivity";
        activityNames[4] = "UpdateActivity";
    }

    /**
     * Returns null off the main thread. While mContext is set, later calls return the existing
     * instance and ignore their context argument.
     */
    public static FloatViewManager getInstance(Context context)
    {

        if (Looper.getMainLooper() != Looper.myLooper())
        {
            LogUtil.i("FloatViewManager", "Looper.getMainLooper() 11111111111");

            return null;
        }

        if (mContext == null)
        {
            instance = null;
        }

        if (instance == null)
        {
            instance = new FloatViewManager(context);

        }

        return instance;
    }

    public void show(FloatPlace place)
    {
        hidden = false;

        LogUtil.i("FloatViewManager", "show1111111111111111");
        if (floatView == null)
        {
            LogUtil.i("FloatViewManager", "show2222222222222222");
            floatView = new FloatView(mContext);
            // init casts the context to Activity, so getInstance must have been given an Activity.
            floatView.init(mContext, place);
            floatView.setAttached(true);
        }

        LogUtil.i("FloatViewManager", "show3333333333333333333");
        // The timer is created only once per manager; later show calls while it runs just clear
        // hidden.
        if (timer == null)
        {
            timer = new LoopTimer()
            {
                @Override
                public void onTick(LoopTimer timer)
                {
                    if (mContext != null && floatView != null)
                    {

                        if (!hidden)
                        {

                            
                            if (isOtherActivityOnTop(mContext))
                            {
                                floatView.setIconHidden(true);
                            }
                            else
                            {
                                floatView.setIconHidden(false);
                            }

                            count++;
                            if (count == 10)
                            {
                                count = 0;
                                floatView.refreshIcon();
                            }
                        }

                    }
                    else
                    {
                        LogUtil.i("FloatViewManager", "mContext null");
                    }
                }
            };

            // Starts with no initial delay, then ticks every 500 ms until recycle stops it.
            timer.startForever(500);
        }

    }

    public void refresh()
    {
        if (floatView != null)
        {
            floatView.show();
        }
    }

    public void hide()
    {
        hidden = true;

        if (floatView != null)
        {
            floatView.setIconHidden(true);

            // Saves the current position so restorePosition can use it when a FloatView is next
            // initialised.
            floatView.savePosition();
        }

        count = 0;
    }

    
    /**
     * Stops polling, detaches the window, saves the position and clears the singleton and the
     * static context, so the next getInstance builds a fresh manager. The window must still be
     * attached for setAttached(false).
     */
    public void recycle()
    {
        if (timer != null)
        {
            LogUtil.i("testing", "mLightTimer stop");
            timer.stop();
            timer = null;
        }

        if (floatView != null)
        {
            LogUtil.i("testing", "showFloat flase");
            floatView.setAttached(false);

            floatView.savePosition();
            
            floatView = null;
        }

        instance = null;

        count = 0;

        floatView = null;

        mContext = null;
    }

    public void resume()
    {
        hidden = false;

        if (floatView != null)
        {
            floatView.setIconHidden(false);

        }
    }

    /**
     * Call only after show has created floatView.
     */
    public void setPopupShowing(boolean isShow)
    {
        floatView.setPopupShowing(isShow);
    }
    
    
    /**
     * Returns true when the top activity of the most recent task is in another package. It also
     * returns true when that activity is in this package and its class name contains one of
     * activityNames at an index above 0. For example, a.b.NoticeActivity matches because the
     * fragment starts after index 0.
     */
    protected boolean isOtherActivityOnTop(Context context)
    {
        String PkgName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0)
        {
            ComponentName cn = tasksInfo.get(0).topActivity;
            if (!PkgName.equals(cn.getPackageName()))
            {
                return true;
            }
            else
            {
                for (String ActivityName : activityNames)
                {
                    if (cn.getClassName().indexOf(ActivityName) > 0)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onClick(View v)
    {

    }

}
