/*
 * Shows a draggable floating icon in its own WindowManager window. The icon snaps to the left or
 * right screen edge, and a tap swaps it for a menu whose entries open the platform or switch
 * accounts. init must run first: it builds the window parameters, restores the saved or requested
 * position and wires the touch and click handlers; setAttached(true) then adds the window. Every
 * visual change empties the container, removes the window, adds the new child and adds the window
 * again with currentParams. layoutParams, currentParams and lastParams all refer to one
 * LayoutParams object, so a position written through any of them is seen by all three.
 */
package cn.mibetia.supersdk.floatwindow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.ResourceLoader;
import cn.mibetia.supersdk.util.PreferenceStore;
import cn.mibetia.supersdk.util.StringUtil;

import java.util.List;

public class FloatView
{

    /**
     * Context from the constructor; it is used only to reach PreferenceStore for the saved
     * position.
     */
    private Context mContext;

    /**
     * This is the Activity's window manager in manual mode and the application's otherwise; every
     * add, remove and update of the container goes through it.
     */
    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Once init ends this is the same object as layoutParams; the touch handler and the refresh
     * methods move the window by writing its x and y.
     */
    private WindowManager.LayoutParams currentParams;

    private WindowManager.LayoutParams lastParams;

    private Activity activity;

    private LinearLayout container;

    /**
     * Screen width in pixels, read once in init; it is also the x used for the right edge, and
     * width / 2 is the snap threshold.
     */
    private int width;

    private int height;

    /**
     * Latest raw screen coordinates of the pointer, updated on every touch event.
     */
    private float x;

    private float y;

    /**
     * Pointer offset inside the container at ACTION_DOWN; subtracting it from the raw position
     * keeps the same point of the icon under the finger while dragging.
     */
    private float downX;

    private float downY;

    /**
     * Raw position at ACTION_DOWN; only the x distance from here decides whether a move counts as
     * a drag.
     */
    private float pressRawX;

    private float pressRawY;

    // 标识浮标是否需要展开
    private boolean expanded = false;

    private LoopTimer popupTimer;

    private boolean popupShowing = false;

    private boolean handlerBusy = false;

    /**
     * True when the window sits on the right edge; it decides which menu refreshLayout shows and
     * which side image refreshIcon uses.
     */
    private boolean rightSide;

    /**
     * Set once refreshIcon has shown the side image; later refreshIcon calls return early until a
     * drag, an expand or savePosition clears it.
     */
    private boolean iconIdle = false;

    /**
     * Set by any drag; the next refreshIcon call clears it and skips that round.
     */
    private boolean dragged = false;

    public static final String INTENT_ACTIVE = "intent_active";

    private ImageView icon;
    private ImageView iconSmall;
    
    private ImageView iconBase;
    private ImageView iconAlt;
    private ImageView iconExtra;

    private LinearLayout menuExpanded;

    private LinearLayout menuCollapsed; // right

    private LinearLayout menuPlatformLeft;

    private LinearLayout menuPlatformRight; // right

    private LinearLayout menuSwitchLeft;

    private LinearLayout menuSwitchRight; // right

    private LoopTimer timer;

    private static boolean platformEnabled = true;

    private static boolean switchAccountEnabled = false;

    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * FloatView; any message just clears handlerBusy.
     */
    final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            handlerBusy = false;

            LogUtil.i("testing", "handler end");
        }
    };

    public FloatView(Context context)
    {
        this.mContext = context;
    }

    /**
     * Sets which menu entries are shown. The flags are static and are read only when initMenus
     * runs, so call this before init for it to affect that FloatView.
     */
    public static void setLoginFlags(boolean platform, boolean switchaccount)
    {
        platformEnabled = platform;
        switchAccountEnabled = switchaccount;
    }

    /**
     * context must be an Activity because of the cast. In manual mode the window belongs to the
     * Activity; otherwise a phone-type window (an overlay from Android 8.0) is added through the
     * application context.
     */
    public void init(Context context, FloatPlace place)
    {
        activity = (Activity)context;

        if (GlobalConfig.manualShowFloat)
        {
            LogUtil.i("float", "manualShowFloat!!!111111");
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        }
        else
        {
            LogUtil.i("float", "autoShowFloat!!!111111111");
            windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // Screen size is read only here, so width and height keep these values for all later
        // snapping and placement.
        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        if (GlobalConfig.manualShowFloat)
        {
            LogUtil.i("float", "manualShowFloat!!!");
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        else
        {
            LogUtil.i("float", "autoShowFloat!!!");
            // Android 8.0 起普通应用只能添加 TYPE_APPLICATION_OVERLAY 的悬浮窗
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
        }
        
        // Translucent format lets the icon's transparent pixels show what lies beneath.
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // 不能获得焦点
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 全屏显示
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // LEFT|TOP gravity makes x and y absolute pixel offsets from the top-left corner, which
        // the drag math and edge snapping assume.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        // Must come after width and height are read, since the placements use them.
        restorePosition(place);

        // currentParams becomes the same object as layoutParams, not a copy.
        currentParams = layoutParams;
        
        container = new LinearLayout(activity);

        icon = new ImageView(activity);

        // Consumes every touch event by returning true, so taps reach the click listener only
        // through performClick on ACTION_UP.
        container.setOnTouchListener(new OnTouchListener()
        {
            // Per-gesture drag flag, unlike the dragged field, which lasts until refreshIcon reads
            // it.
            boolean dragging;

            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                x = event.getRawX();
                y = event.getRawY();

                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // getX and getY are relative to the container, so they give the finger's
                        // offset inside the icon.
                        downX = event.getX();
                        downY = event.getY();
                        pressRawX = x;
                        pressRawY = y;
                        
                        icon.setImageResource(ResourceLoader.DrawableIds.cwGameCenterNor);
                        
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only horizontal travel from the press point counts: with a press at raw
                        // x 300, a move to 315 gives 15 ≥ 10 and starts a drag, while a purely
                        // vertical move never does.
                        if (Math.abs(pressRawX - x) >= 10)
                        {
                            // Example: raw x 315 with an in-view offset of 20 puts the window at x
                            // 295.
                            currentParams.x = (int)(x - downX);
                            currentParams.y = (int)(y - downY);


                            dragging = true;
                            dragged = true;
                            iconIdle = false;

                            // A drag closes an open menu by rebuilding the window with just the
                            // icon; on the right side, x is pinned to the screen width first.
                            if (expanded)
                            {
                                expanded = !expanded;
                                
                                container.removeAllViews();
                                windowManager.removeViewImmediate(container);

                                icon.setImageResource(ResourceLoader.DrawableIds.cwGameCenterNor);
                                
                                container.addView(icon, 0);
                                
                                if (isRightSide())
                                    currentParams.x = width;

                                windowManager.addView(container, currentParams);
                            }
                        }
                        else
                        {
                            // Coming back within 10 px of the press clears dragging, so the
                            // release is then treated as a tap.
                            dragging = false;
                        }
                        // Runs on every move, drag or not; the container must be attached.
                        windowManager.updateViewLayout(container, currentParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snaps to the nearer edge: with width 1080, x 600 goes right (x = 1080)
                        // and x 540 goes left (x = 0), because 540 is not greater than 540.
                        if (width / 2 < currentParams.x)
                        {
                            currentParams.x = width;
                            setRightSide(true);
                        }
                        else
                        {
                            currentParams.x = 0;
                            setRightSide(false);
                        }

                        icon.setImageResource(ResourceLoader.DrawableIds.cwGameCenterNor);

                        windowManager.updateViewLayout(container, currentParams);

                        // A gesture that never dragged becomes a click, which toggles the menu
                        // through the click listener.
                        if (!dragging)
                        {
                            container.performClick();
                        }
                        dragging = false;
                        break;
                }
                return true;
            }
        });

        container.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Toggles the state, then rebuilds the window to match it.
                expanded = !expanded;

                refreshLayout();
            }
        });

        RelativeLayout.LayoutParams buttonlp = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        container.addView(icon, buttonlp);

        // Menus are inflated after the icon is placed; refreshLayout swaps them in later.
        initMenus();
    }

    /**
     * Inflates both menu layouts once and shows or hides each entry according to the static flags.
     * Each entry gets a click handler that calls SuperPlatformInternal and then collapses back to
     * the icon. refreshLayout shows menuCollapsed on the right side and menuExpanded on the left.
     */
    private void initMenus()
    {
        menuExpanded = (LinearLayout)LayoutInflater.from(activity).inflate(ResourceLoader.LayoutIds.suspensionWindowLeftView, null, false);
        menuCollapsed = (LinearLayout)LayoutInflater.from(activity).inflate(ResourceLoader.LayoutIds.suspensionWindowRightView, null, false);

        menuPlatformLeft = (LinearLayout)menuExpanded.findViewById(ResourceLoader.ViewIds.layoutSuspensionPlatformLeft);
        menuSwitchLeft = (LinearLayout)menuExpanded.findViewById(ResourceLoader.ViewIds.layoutSuspensionSwitchaccountLeft);

        menuPlatformRight = (LinearLayout)menuCollapsed.findViewById(ResourceLoader.ViewIds.layoutSuspensionPlatformRight);
        menuSwitchRight = (LinearLayout)menuCollapsed.findViewById(ResourceLoader.ViewIds.layoutSuspensionSwitchaccountRight);

        if (platformEnabled)
        {
            menuPlatformLeft.setVisibility(View.VISIBLE);
            menuPlatformRight.setVisibility(View.VISIBLE);
        }
        else
        {
            menuPlatformLeft.setVisibility(View.GONE);
            menuPlatformRight.setVisibility(View.GONE);
        }

        if (switchAccountEnabled)
        {
            menuSwitchLeft.setVisibility(View.VISIBLE);
            menuSwitchRight.setVisibility(View.VISIBLE);
        }
        else
        {
            menuSwitchLeft.setVisibility(View.GONE);
            menuSwitchRight.setVisibility(View.GONE);
        }

        menuPlatformLeft.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                LogUtil.i("", "点击左侧浮标---用户中心功能");
                SuperPlatformInternal.getInstance().enterPlatform(activity);

                // Collapses after the action so the window shows the icon again.
                expanded = false;

                refreshLayout();
            }
        });

        menuSwitchLeft.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                LogUtil.i("", "点击左侧浮标---切换帐号功能");
                SuperPlatformInternal.getInstance().switchAccount(activity);

                expanded = false;

                refreshLayout();
            }
        });

        menuPlatformRight.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                LogUtil.i("", "点击右侧浮标---用户中心功能");
                SuperPlatformInternal.getInstance().enterPlatform(activity);

                expanded = false;

                refreshLayout();
            }
        });

        menuSwitchRight.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                LogUtil.i("", "点击右侧浮标---切换帐号功能");
                SuperPlatformInternal.getInstance().switchAccount(activity);

                expanded = false;

                refreshLayout();
            }
        });
    }

    /**
     * true adds the container with layoutParams, which is the same object as currentParams, and
     * false removes it. WindowManager throws when a view is added twice or an unattached view is
     * removed, so calls must alternate.
     */
    public void setAttached(boolean visiable)
    {
        if (visiable)
        {
            windowManager.addView(container, layoutParams);
        }
        else
        {
            windowManager.removeView(container);
        }
    }

    /**
     * Passing true collapses any open menu, then hides the container with GONE, so the icon comes
     * back collapsed; false makes it visible again. Both paths end in updateViewLayout, so the
     * container must be attached.
     */
    public void setIconHidden(boolean visiable)
    {
        if (visiable)
        {
            expanded = false;

            refreshLayout();
            
            container.setVisibility(View.GONE);
        }
        else
        {
            container.setVisibility(View.VISIBLE);
        }
        
        windowManager.updateViewLayout(container, currentParams);
    }

    /**
     * Rebuilds the window with only the icon at currentParams and makes it visible. It removes the
     * window first, so the container must already be attached, for example through
     * setAttached(true).
     */
    public void show()
    {
        container.removeAllViews();
        windowManager.removeViewImmediate(container);

        icon.setImageResource(ResourceLoader.DrawableIds.cwGameCenterNor);
        
        container.addView(icon, 0);
        
        windowManager.addView(container, currentParams);

        container.setVisibility(View.VISIBLE);

        windowManager.updateViewLayout(container, currentParams);
    }

    /**
     * Stops and drops popupTimer if one is set, then clears both popup flags.
     */
    public void hidePopup()
    {
        if (popupTimer != null)
        {
            popupTimer.stop();

            popupTimer = null;
        }

        popupShowing = false;

        handlerBusy = false;
    }

    public void setPopupShowing(boolean isShow)
    {
        popupShowing = isShow;
    }
    
    /**
     * Asks ActivityManager for the single most recent task and returns true only when its top
     * activity belongs to a different package; an empty task list gives false.
     */
    protected boolean isOtherActivityOnTop(Context context)
    {
        String PkgName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0)
        {
            // 应用程序位于堆栈的顶层
            ComponentName cn = tasksInfo.get(0).topActivity;
            if (!PkgName.equals(cn.getPackageName()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the window for the current side and state. On the right side, expanded shows
     * menuCollapsed with x pinned to the screen width; on the left side, expanded shows
     * menuExpanded at the current position; a collapsed state shows the icon on either side. Each
     * branch removes the window before adding it again, so the container must be attached on
     * entry.
     */
    private void refreshLayout()
    {
        if (isRightSide())
        {
            if (expanded)
            {
                container.removeAllViews();
                windowManager.removeViewImmediate(container);

                container.addView(menuCollapsed);

                int[] a = new int[2];
                menuCollapsed.getLocationOnScreen(a);

                System.out.println("((int)params.x)=" + currentParams.x);
                System.out.println("((int)a.[0])=" + a[0]);
                System.out.println("((int)a.[1])=" + a[1]);

                // Pins x to the right edge before the window is added again, so the menu stays
                // against that edge.
                currentParams.x = width;

                windowManager.addView(container, currentParams);
            }
            else
            {
                container.removeAllViews();
                windowManager.removeViewImmediate(container);

                icon.setImageResource(ResourceLoader.DrawableIds.cwGameCenterNor);
                
                container.addView(icon, 0);

                windowManager.addView(container, currentParams);
            }
        }
        else
        {
            if (expanded)
            {
                container.removeAllViews();
                windowManager.removeViewImmediate(container);

                container.addView(menuExpanded);

                windowManager.addView(container, currentParams);
            }
            else
            {
                System.out.println("right hide");
                container.removeAllViews();
                windowManager.removeViewImmediate(container);

                icon.setImageResource(ResourceLoader.DrawableIds.cwGameCenterNor);
                
                container.addView(icon, 0);

                windowManager.addView(container, currentParams);

            }
        }

        // Collapsing points lastParams at currentParams again, while expanding clears iconIdle so
        // a later refreshIcon redraws.
        if (!expanded)
        {
            Log.d("", "setToolVisiable changeFloatIcon");
            lastParams = currentParams;
        }
        else
        {
            iconIdle = false;
        }

    }

    /**
     * Called periodically from outside. It skips the round when the menu is open or a drag
     * happened since the last call, clearing dragged, and does nothing once iconIdle is set.
     * Otherwise it shows the side image when lastParams and currentParams hold the same x and y,
     * or the default image when they differ, then rebuilds the window around the icon.
     */
    public void refreshIcon()
    {
        if (expanded || dragged)
        {
            dragged = false;

            return;
        }

        if (iconIdle)
            return;

        if ((lastParams.x == currentParams.x) && (lastParams.y == currentParams.y))
        {
            if (isRightSide())
            {
                icon.setImageResource(ResourceLoader.DrawableIds.suspensionRightWindowNor);
            }
            else
                icon.setImageResource(ResourceLoader.DrawableIds.suspensionLeftWindowNor);

            iconIdle = true;
        }
        else
        {
            icon.setImageResource(ResourceLoader.DrawableIds.cwGameCenterNor);

            iconIdle = false;
        }

        container.removeAllViews();
        windowManager.removeViewImmediate(container);

        container.addView(icon, 0);

        windowManager.addView(container, currentParams);
    }

    /**
     * Uses the saved position when both saved strings are non-empty, and the requested FloatPlace
     * otherwise. Any other value, null included, falls to the bottom-right case. Integer.parseInt
     * throws NumberFormatException if a saved string is not a decimal integer. Left placements
     * leave rightSide at its current value, which is false on a new FloatView.
     */
    private void restorePosition(FloatPlace place)
    {
        String backUpX = PreferenceStore.getInstance(mContext).getString("FLOAT_PLACE_X", "");
        String backUpY = PreferenceStore.getInstance(mContext).getString("FLOAT_PLACE_Y", "");

        if (!StringUtil.isEmpty(backUpX) && !StringUtil.isEmpty(backUpY))
        {
            layoutParams.x = Integer.parseInt(backUpX);
            layoutParams.y = Integer.parseInt(backUpY);

            // The side follows the saved x; the right-edge placements below set it too.
            if (layoutParams.x == 0)
            {
                setRightSide(false);
            }
            else
            {
            	 setRightSide(true);
			}
        }
        else if (place == FloatPlace.PLACE_LEFT_TOP)
        {
            layoutParams.x = 0;
            layoutParams.y = 0;
        }
        else if (place == FloatPlace.PLACE_LEFT_CENTER)
        {
            layoutParams.x = 0;
            // With a screen height of 1920, the centre placement gives y = 960.
            layoutParams.y = height / 2;
        }
        else if (place == FloatPlace.PLACE_LEFT_BOTTOM)
        {
            layoutParams.x = 0;
            layoutParams.y = height;
        }
        else if (place == FloatPlace.PLACE_RIGHT_TOP)
        {
            layoutParams.x = width;
            layoutParams.y = 0;
            setRightSide(true);
        }
        else if (place == FloatPlace.PLACE_RIGHT_CENTER)
        {
            layoutParams.x = width;
            layoutParams.y = height / 2;
            setRightSide(true);
        }
        else
        {
            layoutParams.x = width;
            layoutParams.y = height;
            setRightSide(true);
        }

        lastParams = layoutParams;
    }

    public void setRightSide(boolean rightSide)
    {
        this.rightSide = rightSide;
    }

    public boolean isRightSide()
    {
        return rightSide;
    }

    /**
     * Stores currentParams' x and y as decimal strings under the keys restorePosition reads, and
     * clears iconIdle so the next refreshIcon redraws.
     */
    public void savePosition()
    {
        PreferenceStore.getInstance(mContext).putEncryptedString("FLOAT_PLACE_X", currentParams.x + "");
        PreferenceStore.getInstance(mContext).putEncryptedString("FLOAT_PLACE_Y", currentParams.y + "");

        iconIdle = false;
    }

}
