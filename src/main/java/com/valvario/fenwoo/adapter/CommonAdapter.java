/*
 * Base adapter for lists where every row uses one layout. getView obtains a recycled or new
 * CommonViewHolder for that layout, then asks the subclass to fill it through makeItemView. mDatas
 * is the caller's own list, not a copy. After the caller changes it, notifyDataSetChanged is
 * enough to redraw.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvario.fenwoo.entity.CommonViewHolder;

import java.util.List;

/**
 * 通用适配器：每一行用同一个布局，由子类在makeItemView中填值。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int mLayoutId;

	public CommonAdapter(Context mContext, List<T> mDatas, int layoutId) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// Reads the shared list on every call, so counts always reflect the caller's latest
		// changes.
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder wraps convertView when one is given. makeItemView must therefore set every
		// field it uses, or values from a previous row will show through.
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mLayoutId, position);
		makeItemView(mLayoutId, position, holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Subclasses fill one row. itemData is mDatas.get(position).
	 */
	public abstract void makeItemView(int layoutId, int position, CommonViewHolder holder, T itemData);
}
