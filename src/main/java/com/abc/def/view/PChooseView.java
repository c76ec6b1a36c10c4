/*
 * Shows the payment methods from a PTypeBean as a grid, plus a bottom shortcut row for the entry
 * flagged defaultChoose. The constructor first converts the config list into PListItemBean items,
 * then builds the view and adds it to the window manager. Tapping a grid cell or the shortcut goes
 * through excutePay, which sends "GOOGLE_PLAY" to GoogleBillingPay and every other type to web
 * payment with that type, then closes all windows.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.def.adapter.PtypeAdapter;
import com.abc.def.bean.PListItemBean;
import com.abc.def.bean.PTypeBean;
import com.abc.def.controller.PController;
import com.abc.def.googlepay.GoogleBillingPay;
import com.abc.def.model.Payment;
import com.abc.def.utils.LoadingDialogUtil;
import com.abc.def.utils.ResourceHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PChooseView extends BaseView implements BaseView.OnBackPressListener, View.OnClickListener {
    private final Payment payment;
    private final PTypeBean pTypeBean;
    private PtypeAdapter ptypeAdapter;
    private GridView p_type_list;
    private PListItemBean bottomBean;
    private ArrayList<PListItemBean> pListItemBeans;

    public PChooseView(Activity mActivity, Payment payment, PTypeBean pTypeBean) {
        super(mActivity);
        this.payment = payment;
        this.mActivity = mActivity;
        this.pTypeBean = pTypeBean;
        initListBean(pTypeBean);
        initView();
    }


    /**
     * Adds one item per config entry, in order. bottomBean is the last entry with defaultChoose
     * set, because later matches overwrite earlier ones. Example: A(default), B, C(default) gives
     * bottomBean C.
     */
    private void initListBean(PTypeBean pTypeBean) {
        List<PTypeBean.DataBean.PackagePayConfigListBean> packagePayConfigList = pTypeBean.data.packagePayConfigList;

        pListItemBeans = new ArrayList<>();
        for (PTypeBean.DataBean.PackagePayConfigListBean packagePayConfigListBean : packagePayConfigList) {
            pListItemBeans.add(new PListItemBean(packagePayConfigListBean.iconUrl, packagePayConfigListBean.payType, packagePayConfigListBean.tag));
            if (packagePayConfigListBean.defaultChoose) {
                bottomBean = new PListItemBean(packagePayConfigListBean.iconUrl, packagePayConfigListBean.payType, packagePayConfigListBean.tag);
            }
        }


    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_p_type_choose"), null);
        p_type_list = (GridView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "p_type_list"));
        ImageView iv_fastpay = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "iv_fastpay"));
        TextView tv_fastpay = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tv_fastpay"));
        LinearLayout ll_bottom = (LinearLayout) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_bottom"));

        // The bottom row is filled from bottomBean, so this depends on the constructor calling
        // initListBean before initView.
        Glide.with(mActivity).load(bottomBean.iconUrl).into(iv_fastpay);
        tv_fastpay.setText(bottomBean.payType);

        initTitle(baseView);
        ptypeAdapter = new PtypeAdapter(mActivity, pListItemBeans);
        p_type_list.setAdapter(ptypeAdapter);
        p_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes pListItemBeans, the same list handed to the adapter, so
                // each grid cell maps to its own item.
                PListItemBean pListItemBean = pListItemBeans.get(position);
                excutePay(pListItemBean);
            }
        });

        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the shortcut row shows the loading dialog before paying. Grid taps start
                // payment without it.
                LoadingDialogUtil.getInstance().showDialog(mActivity);
                excutePay(bottomBean);
            }
        });


        closeViewHide();
        title_back.setOnClickListener(this);
        onBackPress(baseView, this);
        wManager.addView(baseView, wmParams);
    }

    /**
     * Putting the constant first in the comparison means a null payType takes the web payment
     * branch. Windows are removed after the payment call in both branches.
     */
    private void excutePay(PListItemBean pListItemBean) {
        if ("GOOGLE_PLAY".equals(pListItemBean.payType)) {
            GoogleBillingPay.getInstance().pay(payment, mActivity);
        } else {
            PController.getInstance().toWebP(payment, mActivity, pListItemBean.payType);
        }
        removeAllWindow();

    }

    /**
     * The back key and the title back arrow both close all windows without starting a payment.
     */
    @Override
    public void onBack() {
        removeAllWindow();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
            removeAllWindow();
        }

    }
}
