/*
 * Keeps at most one tracked SDK dialog view on screen. Each navigation method builds a specific
 * BaseView for the given Activity and hands it to showView, which first removes every view
 * currently tracked. Views are held in a map keyed by the simple name of their class, and this map
 * is shared by all callers through the singleton.
 */
package com.abc.def.controller;

import android.app.Activity;

import com.abc.def.model.UserAccount;
import com.abc.def.view.BaseView;
import com.abc.def.view.LoginChooseViewNew;
import com.abc.def.view.LoginUserChooseView;
import com.abc.def.view.LoginUserListView;
import com.abc.def.view.RegisterConfirmView;
import com.abc.def.view.RegisterFastView;
import com.abc.def.view.RegisterMHTView;
import com.abc.def.view.ResetPWD1View;
import com.abc.def.view.ResetPWD2View;
import com.abc.def.view.UserCenterView;

import java.util.LinkedHashMap;

public class ViewsController {

	/**
	 * Insertion-ordered; right after any showView call it holds exactly the one view just shown.
	 */
	private LinkedHashMap<String, BaseView> viewsMap =new LinkedHashMap<String, BaseView>();

	public static volatile  ViewsController mInstance;
	
	public static ViewsController getInstance(){
		if(mInstance == null){
			synchronized (ViewsController.class){
				if(mInstance == null){
					mInstance = new ViewsController();
				}
			}
		}
		return mInstance;
	}
	
	public void toLoginChooseViewNew(Activity context){
		LoginChooseViewNew mView = new LoginChooseViewNew(context);
		showView(mView);
	}
	
	public void toLoginChooseViewNew(Activity context,int screenMode){
		LoginChooseViewNew mView = new LoginChooseViewNew(context, screenMode);
		showView(mView);
	}

	public void toLoginUserListView(Activity context, String userName){
		LoginUserListView mView = new LoginUserListView(context, userName);
		showView(mView);
	}

	public void toRegisterMHTView(Activity context) {
		RegisterMHTView mView = new RegisterMHTView(context);
		showView(mView);
	}

	public void toResetPWD1View(Activity context){
		ResetPWD1View mView = new ResetPWD1View(context);
		showView(mView);
	}

	public void toResetPWD2View(Activity context, UserAccount userAccount, int verifyflag){
		ResetPWD2View mView = new ResetPWD2View(context, userAccount, verifyflag);
		showView(mView);
	}

	public void toLoginUserChooseView(Activity context){
		LoginUserChooseView mView = new LoginUserChooseView(context);
		showView(mView);
	}

	public void toRegisterFastView(Activity context, UserAccount userAccount){
		RegisterFastView mView = new RegisterFastView(context, userAccount);
		showView(mView);
	}

	public void toRegisterConfirmView(Activity context, String userName, String pwd){
		RegisterConfirmView mView = new RegisterConfirmView(context, userName, pwd);
		showView(mView);
	}

	public void toUserCenterView(Activity context){
		UserCenterView mView = new UserCenterView(context);
		showView(mView);
	}

	/**
	 * Old views are removed and the map is cleared before the new view is shown and recorded. This
	 * order is why the call never removes the view it has just shown.
	 */
	private void showView(BaseView baseView){
		removeShowViews();
		baseView.show();
		viewsMap.put(baseView.getClass().getSimpleName(), baseView);
	}

	/**
	 * Calls removeInMap on every tracked view and then empties the map; with nothing tracked it
	 * does nothing.
	 */
	public void removeShowViews(){
		for(BaseView look:viewsMap.values()){
			look.removeInMap();
		}
		viewsMap.clear();
	}
}
