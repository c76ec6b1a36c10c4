/*
 * Shows a login form for saved accounts and sends the login request. The constructor loads the
 * stored account list and keeps only the type-1 entries in accountList, then inflates the layout
 * and adds it to the window manager. The arrow opens a drop-down PopupWindow over accountList.
 * Picking an entry fills both fields and records it in pickedAccount, and deleting one removes it
 * from storage and refreshes the drop-down. Submit logs in through CommonHttpUtils, and the other
 * buttons close all windows and hand control to ViewsController screens.
 */
package com.abc.def.view;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.adapter.DropDownAdapter;
import com.abc.def.controller.ViewsController;
import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginUserListView extends BaseView implements View.OnClickListener, DropDownAdapter.OnItemClickListener, DropDownAdapter.OnDelBtnClickListener, BaseView.OnBackPressListener {

    //创建数据源
    private UserAccounts accounts;
    private DropDownAdapter adapter;
    private RelativeLayout mAccountLayout;
    private ImageView mArrow;
    private EditText user_account;
    private EditText user_pwd;
    private ImageView pwd_display;
    /**
     * True while the password is shown as plain text. It starts false, so the first eye click
     * reveals the password.
     */
    private boolean display = false;
    /**
     * Holds only the accounts whose type is 1. It is rebuilt by initData and is the list shown by
     * the drop-down adapter.
     */
    private List<UserAccount> accountList = new ArrayList<>();
    private PopupWindow mSelectWindow;
    /**
     * Sets the navigation rules: "1" keeps the title back arrow visible, and "2" stops onBack from
     * opening the login choose view.
     */
    private String fromType;
    /**
     * Set by onItemClick. doLogin compares this account's stored password with the password field
     * to decide whether to hash the typed value.
     */
    private UserAccount pickedAccount;

    public LoginUserListView(Activity mActivity, String fromType) {
        super(mActivity);
        this.mActivity = mActivity;
        this.fromType = fromType;
        initData();
        initView();
    }

    /**
     * Clears accountList before refilling it, so repeated calls never duplicate entries. A null or
     * empty stored list leaves accountList empty.
     */
    private void initData() {
        accounts = UserAccountUtil.getUserAccountList(mActivity);
        accountList.clear();
        if (accounts != null && accounts.size() >0) {
            for (UserAccount userAccount : accounts.getAccounts()) {
                if (userAccount.getAccountType() == 1) {
                    accountList.add(userAccount);
                }
            }
        }
    }

    /**
     * Any existing baseView is removed before a new one is inflated. createUserList looks up views
     * inside baseView, so it must run after inflation. The view is added to the window manager
     * last, after all listeners are attached.
     */
    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_userlist"), null);
        initTitle(baseView);
        // The back arrow stays visible only when fromType is "1".
        if(!fromType.equals("1")) backViewHide();
        closeViewHide();
        title_close.setOnClickListener(this);
        title_back.setOnClickListener(this);
        createUserList();
        onBackPress(baseView, this);
        wManager.addView(baseView, wmParams);
    }


    /**
     * Resolves each view id by resource name at runtime, so baseView must already be inflated. It
     * only binds fields and click listeners, while the drop-down window is built later.
     */
    public void createUserList() {
        user_account = (EditText)baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_list_name"));
        user_pwd = (EditText)baseView.findViewById(ResourceHelper.getIdByName(mActivity,  "id", "login_list_pwd"));
        //输入框获取焦点监听
        user_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Registers the back-press listener again on the account field when it gains
                    // focus, so the back key still reaches onBack while that field has focus.
                    onBackPress(user_account, LoginUserListView.this);
                }
            }
        });

        pwd_display = (ImageView)baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye"));
        pwd_display.setOnClickListener(this);
        mAccountLayout = (RelativeLayout)baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_layout"));
        mArrow = (ImageView)baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_arrow"));
        mArrow.setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_login_userlist")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "register")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "reset_pwd")).setOnClickListener(this);
    }



    /**
     * Called only on the first arrow click, after which the same window is reused. The popup width
     * is mAccountLayout's measured width, so the layout must already have been measured.
     */
    private void createListPopwin() {

        View  contentView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_input_selectlist"), null);
        ListView listView = (ListView) contentView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_select_list"));
        adapter = new DropDownAdapter(mActivity, accountList);
        adapter.setOnDelBtnClickListener(this);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        mSelectWindow = new PopupWindow(contentView, mAccountLayout.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        mSelectWindow.showAsDropDown(mAccountLayout, 0, 0);
        //监听弹窗关闭事件，主要是更新图标方向
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
            }
        });
    }



    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_close")) {
            removeAllWindow();
            // 登录取消
            LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id",  "input_arrow")) {
            // With no saved type-1 accounts, the arrow does nothing and the popup is never
            // created.
            if (accountList.size() == 0) {
                return;
            }
            // The first click creates and shows the popup. Later clicks toggle the same window:
            // dismiss it if showing, otherwise show it again with the up arrow.
            if (mSelectWindow == null) {
                mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_up"));
                createListPopwin();
            } else {
                if (mSelectWindow.isShowing()) {
                    mSelectWindow.dismiss();
                } else {
                    mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_up"));
                    mSelectWindow.showAsDropDown(mAccountLayout, 0, 0);
                }
            }
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye")) {
            int index = user_pwd.getSelectionStart();//先记录光标的位置
            // If display is false, the password is revealed with the open-eye icon. If true, it is
            // masked again. The flag is flipped afterwards either way.
            if(display) {
                user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));
            } else {
                user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));
            }
            display = !display;
            user_pwd.setSelection(index);//再将光标设置到原来的位置，不重置的话光标会默认到开头
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_login_userlist")) {
            String account = user_account.getText().toString();
            String pwd = user_pwd.getText().toString();
            // Both fields must be non-empty before a request is sent. Otherwise a toast asks for
            // input and nothing else happens.
            if (SDKUtil.isEmpty(account) || SDKUtil.isEmpty(pwd)) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd"));
            } else {
                doLogin();
            }
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "register")) {
            removeAllWindow();
            ViewsController.getInstance().toRegisterMHTView(mActivity);
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "reset_pwd")) {
            removeAllWindow();
            ViewsController.getInstance().toResetPWD1View(mActivity);
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_other")) {
            removeAllWindow();
            ViewsController.getInstance().toLoginChooseViewNew(mActivity);
        }
        if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
            removeAllWindow();
            ViewsController.getInstance().toLoginChooseViewNew(mActivity);
        }
    }

    /**
     * The back key always closes every window. It then opens the login choose view, except when
     * fromType is "2".
     */
    @Override
    public void onBack() {
        removeAllWindow();
        if (!fromType.equals("2")) {
            ViewsController.getInstance().toLoginChooseViewNew(mActivity);

        }
    }


    /**
     * The loading dialog is dismissed in both callbacks. On success all windows close. On failure
     * the form stays open with its input for another try.
     */
    private void doLogin() {

        showDialog();
        // A picked account's field already holds the stored hash, so it is sent as it is.
        String pwd = user_pwd.getText().toString();
        // Any typed or edited password is MD5-hashed. Example: pick an account, then change its
        // password field, and the new text no longer equals the stored value, so its MD5 is sent.
        UserAccount userAccount = new UserAccount(1, user_account.getText().toString(), pickedAccount != null && pwd.equals(pickedAccount.getPassWord()) ? pwd : SDKUtil.getMD5(pwd));
        CommonHttpUtils.getInstance().doLogin(mActivity, userAccount, false, new ResponseCall() {
            @Override
            public void onSucceed(String data, UserAccount userAccount) {
                dismissDialog();
                //登录成功 清除所有窗口
                removeAllWindow();
            }
            @Override
            public void onFailed(String msg) {
                dismissDialog();
            }
        });

    }

    /**
     * When the deleted account is the one shown in the form, both fields and the saved last
     * account are cleared. The account is then removed from the full list, which is persisted, and
     * from the filtered list.
     */
    @Override
    public void onDelBtnClicked(UserAccount account) {
        //从保存的账号列表中删除当前这个用户名，
        if (account.getUserName().equals(user_account.getText().toString())) {
            // 清空当前LoginUserListView中输入框内容
            user_account.setText("");
            user_pwd.setText("");
            //将保存的最近登陆id改为空，
            UserAccountUtil.setLastUserAccount(mActivity, null);
        }

        accounts.remove(account);
        UserAccountUtil.setUserAccountList(mActivity, accounts);
        accountList.remove(account);

        //处理UI变化
        if(accounts.getAccounts().size() == 0) {
            mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
            mSelectWindow.dismiss();
        } else {
            // 根据最新列表刷新页面
            initData();
            adapter.setAccounts(accountList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(UserAccount account) {
        mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
        mSelectWindow.dismiss();
        user_account.setText(account.getUserName());
        user_pwd.setText(account.getPassWord());
        pickedAccount = account;
    }
}
