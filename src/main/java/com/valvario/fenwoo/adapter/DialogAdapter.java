package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvario.fenwoo.R;

import java.util.List;

/**
 * 弹框列表适配器，选中的一行高亮显示（-1为不选）。
 */
public class DialogAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDatas;
	private int mSelectItem = -1;

	public DialogAdapter(Context mContext, List<String> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	public void setSelectItem(int selectItem) {
		this.mSelectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_list, parent, false);
		}
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		tv_content.setText(mDatas.get(position));
		boolean selected = position == mSelectItem;
		tv_content.setTextColor(mContext.getResources().getColor(
				selected ? R.color.adapter_text_selected : R.color.adapter_text_normal));
		convertView.setBackgroundColor(mContext.getResources().getColor(
				selected ? R.color.adapter_bg_selected : R.color.adapter_bg_normal));
		return convertView;
	}
}
