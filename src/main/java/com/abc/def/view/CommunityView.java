/*
 * Shows a community panel with three buttons: one opens a page on Facebook, one starts a share
 * through Login, and one closes the panel. The constructor inflates the layout, wires each
 * button's clicks to this object and adds the view through the inherited window manager and
 * params, so the panel appears as soon as it is constructed.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.ResourceHelper;

/**
 * FB 社区
 */
public class CommunityView extends BaseView implements View.OnClickListener,
		BaseView.OnBackPressListener {
	public CommunityView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		initView();
	}

	private void initView() {
		// A non-null baseView means a view is already up, so removeAllWindow runs before the view
		// is replaced.
		if (baseView != null) {
			removeAllWindow();
		}
		baseView = LayoutInflater.from(mActivity).inflate(
				ResourceHelper.getIdByName(mActivity, "layout",
						"mht_community"), null);
		
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id",
				"center_focus_fb")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id",
				"center_share_fb")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id",
				"close")).setOnClickListener(this);

		onBackPress(baseView, this);

		this.backViewHide();
		wManager.addView(baseView, wmParams);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getIdByName(mActivity, "id",
				"center_focus_fb")) {
			try {
				mActivity.getPackageManager().getPackageInfo(
						"com.facebook.katana", 0);
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("fb://page/" + SDKConstant.PAGE_ID)));
			} catch (Exception e) {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.facebook.com/"
								+ SDKConstant.PAGE_NAME + "-"
								+ SDKConstant.PAGE_ID)));
			}
		} else if (v.getId() == ResourceHelper.getIdByName(mActivity, "id",
				"center_share_fb")) {
			Login.getInstance().FBShare(mActivity, 1, SDKConstant.SHARE_URL);
			return;
		} else if (v.getId() == ResourceHelper.getIdByName(mActivity, "id",
				"close")) {
			removeAllWindow();
		}
	}

	@Override
	public void onBack() {

	}
}
