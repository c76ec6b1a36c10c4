/*
 * Builds a payment-choice screen from a PTypeBean, showing the configured methods in a grid. The
 * constructor converts the config list into items, then inflates the view and adds it to the
 * window manager. The back key closes all windows.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.abc.def.adapter.PtypeAdapter;
import com.abc.def.bean.PListItemBean;
import com.abc.def.bean.PTypeBean;
import com.abc.def.model.Payment;
import com.abc.def.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class PChooseViewGP extends BaseView implements BaseView.OnBackPressListener {
    private final PTypeBean pTypeBean;
    private PtypeAdapter ptypeAdapter;
    private GridView p_type_list;
    private LinearLayout ll_content;
    private PListItemBean hotItemBean;
    private ArrayList<PListItemBean> pListItemBeans;
    private final Payment payment;

    public PChooseViewGP(Activity mActivity, Payment payment, PTypeBean pTypeBean) {
        super(mActivity);
        this.payment = payment;
        this.mActivity = mActivity;
        this.pTypeBean = pTypeBean;
        initListBean(pTypeBean);
        initView();
    }


    /**
     * A null config list leaves pListItemBeans empty instead of failing. hotItemBean becomes the
     * last entry with defaultChoose set, or stays null if no entry has it.
     */
    private void initListBean(PTypeBean pTypeBean) {
        List<PTypeBean.DataBean.PackagePayConfigListBean> packagePayConfigList = pTypeBean.data.packagePayConfigList;

        pListItemBeans = new ArrayList<>();
        if (packagePayConfigList == null) return;
        for (PTypeBean.DataBean.PackagePayConfigListBean packagePayConfigListBean : packagePayConfigList) {
            pListItemBeans.add(new PListItemBean(packagePayConfigListBean.iconUrl, packagePayConfigListBean.payType, packagePayConfigListBean.tag));
            if (packagePayConfigListBean.defaultChoose) {
                hotItemBean = new PListItemBean(packagePayConfigListBean.iconUrl, packagePayConfigListBean.payType, packagePayConfigListBean.tag);
            }
        }


    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_p_type_choose_gp"), null);
        p_type_list = (GridView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "p_type_list"));
        ll_content = (LinearLayout) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_content"));
        // The adapter is attached only when at least one item exists. An empty list leaves the
        // grid without an adapter.
        if (pListItemBeans.size() > 0) {
            ptypeAdapter = new PtypeAdapter(mActivity, pListItemBeans);
            p_type_list.setAdapter(ptypeAdapter);
        }


        // No title bar is set up here, so the back key is the only way this class closes the
        // screen.
        onBackPress(baseView, this);
        wManager.addView(baseView, wmParams);
    }


    @Override
    public void onBack() {
        removeAllWindow();

    }
}
