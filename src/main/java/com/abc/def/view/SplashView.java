/*
 * Shows a full-screen splash image over the activity for a fixed time. The image is placed in a
 * window-manager overlay sized MATCH_PARENT and flagged not focusable. Its drawable is picked by
 * the current orientation, and a countdown timer removes the overlay about 3.8 seconds after
 * construction. removeAllWindow can be called earlier to dismiss it, and it also stops the timer.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.abc.def.utils.ResourceHelper;

public class SplashView {

    private Activity mActivity;

    /**
     * The field is static, so every instance shares it. Each new SplashView overwrites it with its
     * own activity's manager, and removeAllWindow on an older instance then uses the newest one.
     */
    private static WindowManager wManager;

    private View mParentView;

    private WindowManager.LayoutParams wmParams;

    private CountDownTimer mHideTimer;

    private ImageView splash;
    
    public SplashView(Activity mActivity) {
        super();
        this.mActivity = mActivity;
        initView();
    }

    /**
     * The order matters: the layout params must exist before initSplashView adds the view, and the
     * timer starts only once the view is on screen.
     */
    private void initView() {
        initViewWindowManage();
        initSplashView();
        initTimer();
    }

    private void initViewWindowManage() {
        wManager = mActivity.getWindowManager();
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity underneath while the splash is
        // shown.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    private void initSplashView() {
        mParentView = LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getIdByName(mActivity, "layout", "mht_splash"), null);
        splash = (ImageView) mParentView.findViewById(ResourceHelper
                .getIdByName(mActivity, "id", "splash"));
        //兼容 水平竖屏
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            splash.setBackgroundResource(
                    ResourceHelper.getIdByName(mActivity, "drawable", "mht_splash_portrait"));
        } else {
            // An orientation that is neither portrait nor landscape, such as undefined, leaves the
            // image without any background.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                splash.setBackgroundResource(
                        ResourceHelper.getIdByName(mActivity, "drawable", "mht_splash_landscape"));
            }
        }
        wManager.addView(mParentView, wmParams);
    }

    private void initTimer() {
        // The timer runs 3800 ms in total with ticks every 1000 ms. The ticks do nothing; only
        // onFinish acts, at 3.8 s.
        mHideTimer=new CountDownTimer(3800, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                removeAllWindow();
            }
        };
        mHideTimer.start();
    }

    public void removeAllWindow() {
        // The timer is cancelled first so it cannot fire a second removal later. If the view is
        // already gone, the exception is caught and printed, so a second call only logs.
        try {
        	mHideTimer.cancel();
            wManager.removeViewImmediate(mParentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
