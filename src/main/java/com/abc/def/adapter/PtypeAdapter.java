/*
 * Supplies a list widget with one row per PListItemBean, each row showing only that bean's icon,
 * which Glide loads from its iconUrl. getView reuses recycled rows: a new row is inflated once,
 * its ImageView is cached in a ViewHolder kept as the view tag, and later binds read the holder
 * back from that tag instead of searching the view again.
 */
package com.abc.def.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.abc.def.bean.PListItemBean;
import com.abc.def.utils.ResourceHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PtypeAdapter extends BaseAdapter{
	private ArrayList<PListItemBean> listData;
	private Activity mContext;

	public PtypeAdapter(Activity mContext, ArrayList<PListItemBean> listData) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only stays tied to a bean while the list order
		// does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		View view = convertView;
		if (convertView != null) {
			mViewHolder = (ViewHolder) view.getTag();
		} else {
			mViewHolder = new ViewHolder();
			view = View.inflate(mContext, ResourceHelper.getIdByName(mContext, "layout", "mht_p_type_item"), null);
			mViewHolder.iv_icon = (ImageView) view.findViewById(ResourceHelper.getIdByName(mContext, "id", "iv_icon"));
			view.setTag(mViewHolder);
		}
		PListItemBean bean = listData.get(position);
		Glide.with(mContext).load(bean.iconUrl).into(mViewHolder.iv_icon);
		return view;
	}

	private static class ViewHolder{
		ImageView iv_icon;
	}
}
