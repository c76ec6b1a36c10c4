/*
 * Presents a payment chooser for one purchase. It shows the price and product name, icons for the
 * first one or two pay types and a highlighted default pay type; when there are three or more
 * types it also shows a link to the full list. The constructor turns the PTypeBean config list
 * into PListItemBeans and picks the default entry before onCreate builds the views. Every choice
 * ends in excutePay, which sends GOOGLE_PLAY to GoogleBillingPay and any other type to
 * PController, then closes the dialog. show, dismiss and cancel do nothing once the activity is
 * null or finishing.
 */
package com.abc.def.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.def.bean.PListItemBean;
import com.abc.def.bean.PTypeBean;
import com.abc.def.controller.PController;
import com.abc.def.googlepay.GoogleBillingPay;
import com.abc.def.model.Payment;
import com.abc.def.utils.ResourceHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 谷歌支付选择框
 */

public class GPDialog extends Dialog implements View.OnClickListener {

    /**
     * 支付的数据
     */
    private final Payment payment;
    /**
     * 支付查询信息
     */
    private final PTypeBean pTypeBean;
    private final Activity mActivity;

    private TextView tv_money, tv_productInfo;
    private View ll_list_first, ll_list_second;
    private ImageView item_first, item_second, iv_default, iv_default_bg, iv_tip, iv_icon;
    private View ll_more;

    /**
     * 支付列表
     */
    private ArrayList<PListItemBean> pListItemBeans;
    private PListItemBean hotBean;

    /**
     * initListBean runs here, before onCreate, so pListItemBeans, hotBean and payTypeName are
     * ready when initData and onClick read them.
     */
    public GPDialog(Activity activity, int style, Payment payment, PTypeBean pTypeBean) {
        super(activity, style);
        mActivity = activity;
        this.payment = payment;
        this.pTypeBean = pTypeBean;
        initListBean(pTypeBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdByName(mActivity, "layout", "mht_p_type_choose_gp"));

        tv_money = (TextView) findViewById(ResourceHelper.getIdByName(mActivity, "id", "tv_money"));
        tv_productInfo = (TextView) findViewById(ResourceHelper.getIdByName(mActivity, "id", "tv_productInfo"));
        item_first = (ImageView) findViewById(ResourceHelper.getIdByName(mActivity, "id", "item_first"));
        item_second = (ImageView) findViewById(ResourceHelper.getIdByName(mActivity, "id", "item_second"));
        iv_default = (ImageView) findViewById(ResourceHelper.getIdByName(mActivity, "id", "iv_default"));
        iv_default_bg = (ImageView) findViewById(ResourceHelper.getIdByName(mActivity, "id", "iv_default_bg"));
        iv_tip = (ImageView) findViewById(ResourceHelper.getIdByName(mActivity, "id", "iv_tip"));
        iv_icon = (ImageView) findViewById(ResourceHelper.getIdByName(mActivity, "id", "iv_icon"));
        ll_more = findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_more"));
        ll_list_first = findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_list_first"));
        ll_list_second = findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_list_second"));

        item_first.setOnClickListener(this);
        item_second.setOnClickListener(this);
        iv_default.setOnClickListener(this);
        ll_more.setOnClickListener(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Only an exact SCREEN_ORIENTATION_LANDSCAPE request gets a wrap-content width; portrait,
        // sensor-driven and other landscape values all span the full width.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }else{
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        onWindowAttributesChanged(lp);
        initData();
    }

    private void initData() {
        tv_money.setText("$" + pTypeBean.data.priceDollar);
        tv_productInfo.setText(payment.getProductName());
        // The first slot always loads entry 0; the second slot loads only when a second entry
        // exists.
        Glide.with(mActivity).load(pListItemBeans.get(0).iconUrl).into(item_first);
        if (pListItemBeans.size() > 1) {
            Glide.with(mActivity).load(pListItemBeans.get(1).iconUrl).into(item_second);
        }

        Glide.with(mActivity).load(hotBean.iconUrl).into(iv_default);
        Glide.with(mActivity).load(hotBean.backgroundUrl).into(iv_default_bg);
        try {
            Drawable icon = mActivity.getPackageManager().getApplicationIcon(mActivity.getPackageName());
            iv_icon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Entries beyond the second can only be reached through the list that ll_more opens, so
        // ll_more appears only when there are three or more entries.
        if (pListItemBeans != null && pListItemBeans.size() >= 3) {
            ll_more.setVisibility(View.VISIBLE);
        } else {
            ll_more.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the space the second slot takes in the layout.
        if (pListItemBeans != null && pListItemBeans.size() == 1) {
            ll_list_second.setVisibility(View.INVISIBLE);
        }

        // tag picks the badge: 1 shows recommended, 2 shows hot, 3 shows on sale, and any other
        // value hides the badge.
        if (hotBean.tag == 1) {
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "pay_tip_recommended"));
        } else if (hotBean.tag == 2) {
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "pay_tip_hot"));
        }else if (hotBean.tag == 3) {
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "pay_tip_onsale"));
        } else {
            iv_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceHelper.getIdByName(mActivity, "id", "item_first")) {
            excutePay(pListItemBeans.get(0));
        } else if (viewId == ResourceHelper.getIdByName(mActivity, "id", "item_second")) {
            excutePay(pListItemBeans.get(1));
        } else if (viewId == ResourceHelper.getIdByName(mActivity, "id", "ll_more")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(ResourceHelper.getStringById(mActivity, "mht_p_type"));
            // payTypeName is filled in the same order as pListItemBeans, so the chosen row index
            // which selects the matching bean.
            builder.setItems(payTypeName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PListItemBean pListItemBean = pListItemBeans.get(which);
                    excutePay(pListItemBean);
                    if (payTypeDialog !=null){
                        payTypeDialog.dismiss();
                    }
                }
            });
            // Kept in a field so the item handler can dismiss it; each ll_more click builds and
            // shows a new chooser.
            payTypeDialog = builder.create();
            payTypeDialog.show();
        } else if (viewId == ResourceHelper.getIdByName(mActivity, "id", "iv_default")) {
            excutePay(hotBean);
        }
    }

    /**
     * 发起支付
     * @param pListItemBean 支付配置
     */
    private void excutePay(PListItemBean pListItemBean) {
        // payType is compared against the literal, so a null payType takes the web path. Both
        // paths close this dialog afterward.
        if ("GOOGLE_PLAY".equals(pListItemBean.payType)) {
            GoogleBillingPay.getInstance().pay(payment, mActivity);
        } else {
            PController.getInstance().toWebP(payment, mActivity, pListItemBean.payType);
        }
        dismiss();
    }

    private AlertDialog payTypeDialog;
    private String[] payTypeName;

    private void initListBean(PTypeBean pTypeBean) {
        List<PTypeBean.DataBean.PackagePayConfigListBean> packagePayConfigList = pTypeBean.data.packagePayConfigList;
        pListItemBeans = new ArrayList<>();

        // Each config becomes one list entry, in the order received. hotBean is a separate copy
        // that also carries backgroundUrl; if several configs have defaultChoose set, the last one
        // wins.
        for (int i = 0; i < packagePayConfigList.size(); i++) {
            PTypeBean.DataBean.PackagePayConfigListBean payConfigBean = packagePayConfigList.get(i);
            PListItemBean listItemBean = new PListItemBean(payConfigBean.iconUrl, payConfigBean.payType,payConfigBean.tag);
            pListItemBeans.add(listItemBean);

            if (payConfigBean.defaultChoose){
                hotBean = new PListItemBean(payConfigBean.iconUrl, payConfigBean.payType,payConfigBean.tag);
                hotBean.backgroundUrl = payConfigBean.backgroundUrl;
            }
        }

        payTypeName = new String[pListItemBeans.size()];
        for (int i = 0; i < pListItemBeans.size(); i++) {
            payTypeName[i] = pListItemBeans.get(i).payType;
        }
    }

    @Override
    public void show() {
        // Skipped when the activity is null or finishing, and any exception from the window is
        // dropped, so a late show has no effect.
        if (mActivity != null && !mActivity.isFinishing()){
            try {
                super.show();
            }catch (Exception e){
            }
        }
    }

    @Override
    public void dismiss() {
        // Uses the same guard as show, so after the activity finishes a dismiss does nothing; this
        // includes the dismiss inside excutePay.
        if (mActivity!=null && !mActivity.isFinishing()){
            try {
                super.dismiss();
            }catch (Exception e){
            }
        }
    }

    @Override
    public void cancel() {
        if (mActivity != null && !mActivity.isFinishing()){
            try {
                super.cancel();
            }catch (Exception e){
            }
        }
    }
}
