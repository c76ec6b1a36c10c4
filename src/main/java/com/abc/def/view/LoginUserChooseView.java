/*
 * Shows a window for the saved type 1 accounts. The first one fills a disabled name field, an
 * arrow opens a drop-down list of them, and a button logs in with the chosen one. initData reads
 * the saved accounts before initView builds the layout, so the list is ready when createUserList
 * fills the field. currentAccount is shared by the field, the drop-down callbacks and doLogin.
 * Deleting an entry updates both the stored list and the shown one; when no stored account is
 * left, this view closes and the newer chooser opens.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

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

public class LoginUserChooseView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener,
DropDownAdapter.OnDelBtnClickListener, DropDownAdapter.OnItemClickListener {
	
	/**
	 * Holds the type 1 subset of accounts; the drop-down adapter shows it, and onClick checks it
	 * before opening.
	 */
	private List<UserAccount> accountList = new ArrayList<UserAccount>();
	private EditText user_account;
	private ImageView mArrow;
	private RelativeLayout mAccountLayout;
    private PopupWindow mSelectWindow;
	/**
	 * Holds every stored account of any type, so each deletion can be written back as a whole
	 * list.
	 */
	private UserAccounts accounts;
	
    private DropDownAdapter adapter;
    /**
     * The account doLogin uses; it comes from the first list entry or a drop-down pick, and is
     * cleared when the shown entry is deleted.
     */
    private UserAccount currentAccount;

	public LoginUserChooseView(Activity activity) {
		super(activity);
		// initData must run first because createUserList, called from initView, reads accountList.
		initData();
		initView();
	}
	private void initView(){
		baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_chooseuser"), null);
		
		initTitle(baseView);
		backViewHide();
		closeViewHide();
		title_close.setOnClickListener(this);
		
		createUserList();
		this.onBackPress(baseView, this);
		wManager.addView(baseView, wmParams);
	}

	private void initData(){
        accounts = UserAccountUtil.getUserAccountList(mActivity);
		// initData runs again after each deletion, so clearing first keeps entries from being
		// added twice.
		accountList.clear();
        if(accounts != null && accounts.size() > 0){
			// accountList keeps only type 1. currentAccount is set where the name field is.
            for(UserAccount account: accounts.getAccounts()){
                if(account.getAccountType() == 1){
					accountList.add(account);
                }
            }
        }
	}
	
	/**
	 * 初始化账号列表
	 */
	public void createUserList(){
		 user_account = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_list_name"));
		// With no type 1 account the field stays empty and currentAccount stays null, so a login
		// click only shows the mht_account_null toast.
		if(accountList != null && accountList.size() != 0){
			user_account.setText(accountList.get(0).getUserName());
			currentAccount = accountList.get(0);
		}
		user_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					LoginUserChooseView.this.onBackPress(user_account, LoginUserChooseView.this);
				}
			}
		});
		// The field is disabled, so the name can change only through the drop-down.
		user_account.setEnabled(false);
		mAccountLayout = (RelativeLayout) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_layout"));
		mArrow = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_arrow"));
		mArrow.setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_login_userlist")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_other")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_arrow")){
            // With an empty list there is nothing to pick, and createListPopwin is never reached.
            if(accountList.size() == 0){
                return;
            }
			// The popup is built on the first click and only toggled after that; the dismiss
			// listener turns the arrow down again, so the dismiss branch needs no arrow change.
			if(mSelectWindow == null){
				mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_up"));
				createListPopwin();
			}else{
				if(mSelectWindow.isShowing()){
					mSelectWindow.dismiss();
				}else{
					mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_up"));
					mSelectWindow.showAsDropDown(mAccountLayout, 0, 0);
				}
			}
		}
		// These are separate ifs, but the ids differ, so at most one branch matches a click.
		if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_login_userlist")){
			doLogin();
		}
		if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_other")){
			removeAllWindow();
			// Passing 1 makes the newer chooser show its back button, which leads back to this
			// view.
			ViewsController.getInstance().toLoginChooseViewNew(mActivity,1);
		}
	}
	
	/**
	 * 显示输入下拉框
	 */
	private void createListPopwin() {
        View window = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_input_selectlist"), null);
        ListView listView = (ListView) window.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_select_list"));
        adapter = new DropDownAdapter(mActivity,accountList);
        adapter.setOnDelBtnClickListener(this);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // The popup takes the account layout's measured width, which is set because the layout is
        // on screen before the arrow can be clicked.
        mSelectWindow = new PopupWindow(window, mAccountLayout.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        mSelectWindow.showAsDropDown(mAccountLayout, 0, 0);
        // The listener is set once and then covers every later dismiss, whether from onClick,
        // onItemClick or onDelBtnClicked.
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
			}
		});
	}
	
	/**
	 * 登录请求
	 */
	private void doLogin(){
		// currentAccount is null when no saved account is shown.
		if(currentAccount == null){
			SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_account_null"));
			return;
		}
		showDialog();
		// doLogin sends a new type 1 account built from the selected account's name and password,
		// not the list entry itself.
		final UserAccount account = new UserAccount(1,currentAccount.getUserName(),currentAccount.getPassWord());
		CommonHttpUtils.getInstance().doLogin(mActivity, account, false, new ResponseCall() {
			
			@Override
			public void onSucceed(String response, UserAccount resultAccount) {
				dismissDialog();
				// Only success removes the window; after a failure it stays open, so the user can
				// try again.
				removeAllWindow();
			}
			
			@Override
			public void onFailed(String errorMsg) {
				dismissDialog();
			}
		});
	}
	
	@Override
	public void onBack() {
		removeAllWindow();
	}
    @Override
    public void onDelBtnClicked(UserAccount current) {
        // Entries are matched by user name against the field text; deleting the shown entry clears
        // the field, currentAccount and the stored last account.
        if(current.getUserName().equals(user_account.getText().toString())){
        	user_account.setText("");
			currentAccount = null;
			UserAccountUtil.setLastUserAccount(mActivity, null);
        }
		// The entry is removed both from the full list, which is saved, and from the type 1 list
		// the adapter holds.
		accounts.remove(current);
        UserAccountUtil.setUserAccountList(mActivity, accounts);

		accountList.remove(current);
        // The test counts every stored account. For example, with A of type 1 and B of type 2
        // stored, deleting A leaves a size of 1, so the else branch runs and the drop-down ends up
        // empty.
        if(accounts.getAccounts().size() == 0){
            mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
            // mSelectWindow is set here, because the adapter that calls this method is created
            // only in createListPopwin.
            mSelectWindow.dismiss();
			removeAllWindow();
			// The one-argument constructor is used, so the chooser opens without a back button.
			ViewsController.getInstance().toLoginChooseViewNew(mActivity);
        }else{
			// Rebuilds accountList; currentAccount stays the one the name field shows.
			initData();
            adapter.setAccounts(accountList);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onItemClick(UserAccount current) {
        mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
        mSelectWindow.dismiss();
        user_account.setText(current.getUserName());
        // The picked list object becomes currentAccount, and doLogin copies its name and password.
        currentAccount = current;
    }

}
