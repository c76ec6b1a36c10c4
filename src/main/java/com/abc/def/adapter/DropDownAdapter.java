/*
 * Feeds a list view with saved accounts. getView builds or reuses a row layout found by name
 * through ResourceHelper, sets the user name and wires two click handlers. Taps on the name and on
 * the delete control are passed on, with that row's UserAccount, to whichever listener is set at
 * tap time. The adapter holds the caller's list directly, so the caller owns its contents.
 */
package com.abc.def.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abc.def.model.UserAccount;
import com.abc.def.utils.ResourceHelper;

import java.util.List;

/**
 * 已保存账号的下拉列表：每行显示用户名和删除按钮
 */
public class DropDownAdapter extends BaseAdapter {
    private final Activity mActivity;
    /**
     * Kept by reference, not copied; getCount and getItem read it live, so a null list fails on
     * first use.
     */
    private List<UserAccount> mAccounts;
    private OnDelBtnClickListener mDelListener;
    private OnItemClickListener mItemListener;

    public DropDownAdapter(Activity activity, List<UserAccount> accounts) {
        mActivity = activity;
        mAccounts = accounts;
    }

    /**
     * Swaps only the reference and does not redraw; the caller calls notifyDataSetChanged
     * afterwards for the view to follow.
     */
    public void setAccounts(List<UserAccount> accounts) {
        mAccounts = accounts;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener listener) {
        mDelListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemListener = listener;
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an account's ID changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new row is inflated only when none is supplied.
        View view = convertView != null ? convertView : View.inflate(mActivity,
                ResourceHelper.getIdByName(mActivity, "layout", "mht_input_select_item"), null);
        // Final so each handler reports this row's account; both handlers are replaced on every
        // call, so a reused row never keeps an old account.
        final UserAccount account = mAccounts.get(position);
        TextView name = (TextView) view.findViewById(ResourceHelper.getIdByName(mActivity, "id", "item_name"));
        name.setText(account.getUserName());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows were drawn still
                // receives taps; with none set, the tap is ignored.
                if (mItemListener != null) {
                    mItemListener.onItemClick(account);
                }
            }
        });
        view.findViewById(ResourceHelper.getIdByName(mActivity, "id", "item_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelListener != null) {
                    mDelListener.onDelBtnClicked(account);
                }
            }
        });
        return view;
    }

    public interface OnDelBtnClickListener {
        void onDelBtnClicked(UserAccount account);
    }

    public interface OnItemClickListener {
        void onItemClick(UserAccount account);
    }
}
