/*
 * Keeps one process-wide wait dialog and shows or hides it on request. getInstance creates the
 * single instance the first time it is asked for. showDialog builds the dialog on the first call,
 * and again whenever the caller's activity has a different window manager from the one recorded,
 * then shows it unless it is already up. dismissDialog hides it only while it is showing, so it
 * does nothing before the first showDialog.
 */
package com.abc.def.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.abc.def.view.WaitDialog;

/**
 * 功能描述：等待对话框
 */
public class LoadingDialogUtil {
	private WaitDialog mWaitDialog;
	private static volatile LoadingDialogUtil instance = null;

	private WindowManager wManager;
	private WindowManager.LayoutParams wmParams;

	public static LoadingDialogUtil getInstance() {
		if (instance == null) {
			instance = new LoadingDialogUtil();
		}
		return instance;
	}

	private LoadingDialogUtil() {

	}

	public void showDialog(Activity activity) {
		// Each activity has its own window manager, so a dialog built on another activity is replaced.
		if(mWaitDialog == null || wManager != activity.getWindowManager()){
			// The dialog style is looked up by resource name at run time, so the style must exist
			// in the host's resources.
			mWaitDialog = new WaitDialog(activity, ResourceHelper.getIdByName(activity, "style", "mht_dialog_style"));
			//点击返回键可以取消dialog
			mWaitDialog.setCancelable(true);
			//点击dialog之外地方dialog不会消失
			mWaitDialog.setCanceledOnTouchOutside(false);
			mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
            // Recorded so the next call can tell whether the caller's activity has changed.
            wManager = activity.getWindowManager();
            wmParams = new WindowManager.LayoutParams();
            wmParams.format = PixelFormat.RGBA_8888;
		}
		// Repeated calls show the dialog once, because an already visible dialog is left alone.
		if (mWaitDialog != null && !mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}

	public void dismissDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}
}
