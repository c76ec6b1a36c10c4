/*
 * Keeps a draggable floating icon in a window over the activity, starting at the left edge halfway
 * down the screen. A five-second timer is started at construction; when it finishes, the icon
 * slides sideways and dragging stops until it is tapped. A drag moves the window with the finger
 * and, on release, snaps it to the left or right side; a tap with no movement opens the user
 * center and hides the icon. wManager and statusBarHeight are static, so the most recently
 * constructed instance sets them for all instances.
 */
package com.abc.def.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.abc.def.controller.ViewsController;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

/**
 * 浮窗
 */
public class FloatView{

	// 屏幕宽度
	private int screenWidth;
	/**
	 * 提示的位置
	 */
	private int mHintLocation = LEFT;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private Activity mActivity;

	private static WindowManager wManager;
	private static int statusBarHeight;
	/**
	 * 浮窗高度
	 */
	private float viewHeight = 50;
	/**
	 * 滑动距离
	 */
	private float length;
	private boolean isHided = false;
	private View mParentView;
	private WindowManager.LayoutParams wmParams;
	private CountDownTimer mOutTimer;
	private ImageView floatIV;
	private View.OnTouchListener touchListener;

	private float xInScreen;
	private float yInScreen;
	private float xInView;
	private float yInView;
	private float xDownInScreen;
	private float yDownInScreen;

	public FloatView(Activity activity) {
		this.mActivity = activity;
		initView();
	}

	/**
	 * Order matters: wmParams must exist before initFloat adds the view. The timer can be created
	 * last because the listeners only use mOutTimer once a touch or click arrives.
	 */
	private void initView(){
		initFloatWindowManage();
		initFloat();
		floatBtnEvent();
		initTimer();
	}

	/**
	 * 初始化窗口管理Manage
	 */
    private void initFloatWindowManage(){	
		wManager = mActivity.getWindowManager();

		screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;

		int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

		wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = screenHeight / 2;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

    private void initFloat(){
		viewHeight = SDKUtil.dip2px(mActivity, viewHeight);

		mParentView = LayoutInflater.from(mActivity).inflate(
				ResourceHelper.getIdByName(mActivity, "layout", "mht_float"),
				null);

		floatIV = (ImageView) mParentView.findViewById(ResourceHelper
				.getIdByName(mActivity, "id", "game_float_iv"));

		// When the activity is fullscreen there is no status bar offset, so raw touch Y values are
		// used unchanged.
		if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			statusBarHeight = 0;
		} else {
			statusBarHeight = SDKUtil.getStatusBarHeight(mActivity);
		}

		wManager.addView(mParentView, wmParams);
	}

	public void showFloat(){
		if (isHided) {
			mOutTimer.start();
			mParentView.setVisibility(View.VISIBLE);
			wManager.updateViewLayout(mParentView, wmParams);
			isHided = false;
		}

	}

	public void hideFloat(){
		if (!isHided) {
			mParentView.setVisibility(View.INVISIBLE);
			wManager.updateViewLayout(mParentView, wmParams);
			isHided = true;
		}
	}
	
	private void floatBtnEvent(){		
		touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					floatEventDown(event);break;
				case MotionEvent.ACTION_MOVE:
					floatEventMove(event);break;
				case MotionEvent.ACTION_UP:
					floatEventUp(event);break;
				}

				// Returning true consumes every touch, so the click listener does not fire while
				// this listener is set; taps are handled in floatEventUp instead.
				return true;
			}
		};

		floatIV.setOnTouchListener(touchListener);

		// The click listener only receives events after the timer clears the touch listener. A tap
		// then resets the slide with a zero-offset animation, restores dragging and restarts the
		// timer.
		floatIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
						0);
				animation.setDuration(1000);
				animation.setFillAfter(true);
				floatIV.startAnimation(animation);
				wManager.updateViewLayout(mParentView, wmParams);

				floatIV.setOnTouchListener(touchListener);
				mOutTimer.start();
			}
		});
	}
	
	private void floatEventDown (MotionEvent event){
		mOutTimer.cancel();
		xInView = event.getX();
		yInView = event.getY();
		xDownInScreen = event.getRawX();
		yDownInScreen = event.getRawY() - statusBarHeight;
		xInScreen = event.getRawX();
		yInScreen = event.getRawY() - statusBarHeight;
		floatIV.setBackgroundResource(ResourceHelper.getIdByName(mActivity,
				"drawable", "mht_icon_float_show"));	
	}
	
	private void floatEventMove(MotionEvent event){
		 xInScreen = event.getRawX();
		 yInScreen = event.getRawY() - statusBarHeight;
		// Keeps the touch point fixed within the icon. With raw (300, 500), statusBarHeight 60 and
		// a down point of (20, 25) in the view, the window moves to x 280, y 415.
		int x = (int) (xInScreen - xInView);
		int y = (int) (yInScreen - yInView);
		wmParams.x = x;
		wmParams.y = y;
		wManager.updateViewLayout(mParentView, wmParams);
	}
	
	private void floatEventUp(MotionEvent event){
		xInScreen = event.getRawX();
		yInScreen = event.getRawY() - statusBarHeight;
		// The comparison is exact equality, so any movement at all, even a fraction of a pixel,
		// counts as a drag.
		if (xInScreen == xDownInScreen && yInScreen == yDownInScreen) {
			floatIV.setBackgroundResource(ResourceHelper.getIdByName(mActivity,
					"drawable", "mht_icon_float_hide"));

			ViewsController.getInstance().toUserCenterView(mActivity);
			hideFloat();
		}else{
			// The snap side depends on where the finger is released. With screenWidth 1080, a
			// release at x 700 is past 540, so x becomes 1180 and the icon is marked RIGHT.
			if (xInScreen < screenWidth / 2) {
				wmParams.x = 0;
				mHintLocation = LEFT;
			} else {
				wmParams.x = screenWidth + 100;
				mHintLocation = RIGHT;
			}
			floatIV.setBackgroundResource(ResourceHelper.getIdByName(mActivity,
					"drawable", "mht_icon_float_hide"));
			mOutTimer.start();
			wManager.updateViewLayout(mParentView, wmParams);
		}
	}

	/**
	 * 定时器
	 */
    private void initTimer() {
		length = viewHeight / 2;
		// A single five-second countdown; because the tick interval equals the duration, onTick
		// has nothing to do and only onFinish matters. It is started here and again after each
		// drag or tap, and it is cancelled on every touch down.
		mOutTimer = new CountDownTimer(5000, 5000) {

			@Override
			public void onFinish() {
				try {
					TranslateAnimation animation;

					if (mHintLocation == LEFT) {
						// Slides the icon by length, which is half of viewHeight after dip2px,
						// toward the side it last snapped to. fillAfter keeps it shifted after the
						// animation ends.
						animation = new TranslateAnimation(0, -length, 0, 0);
					} else {
						animation = new TranslateAnimation(0, length, 0, 0);
					}
					animation.setDuration(1000);
					animation.setFillAfter(true);
					floatIV.startAnimation(animation);

					floatIV.setOnTouchListener(null);
					wManager.updateViewLayout(mParentView, wmParams);
				} catch (Exception e) {

				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	/**
	 * 移除所有窗口
	 */
	public void removeAllWindow() {
		try {
			// Cancelling first keeps onFinish from animating a view that has left the window; any
			// error from the removal is caught and printed.
			mOutTimer.cancel();
			wManager.removeViewImmediate(mParentView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
