/*
 * Single-choice list for dialogs. The row at mSelectItem gets the selected text and background
 * colors, and every other row gets the normal ones.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.entity.CommonViewHolder;

import java.util.List;

/**
 * 弹框列表适配器，选中的一行高亮显示（-1为不选）。
 */
public class DialogAdapter extends CommonAdapter<String> {

	/**
	 * -1 matches no row, because positions start at 0, so nothing is highlighted until
	 * setSelectItem is called.
	 */
	private int mSelectItem = -1;

	public DialogAdapter(Context mContext, List<String> mDatas) {
		super(mContext, mDatas, R.layout.item_dialog_list);
	}

	public void setSelectItem(int selectItem) {
		this.mSelectItem = selectItem;
		// Redraws right away so the old highlight is cleared and the new one shown.
		notifyDataSetChanged();
	}

	@Override
	public void makeItemView(int layoutId, int position, CommonViewHolder holder, String itemData) {
		TextView tv_content = holder.getView(R.id.tv_content);
		tv_content.setText(itemData);
		// Both colors are set on every bind in both states, because recycled rows would otherwise
		// keep a previous row's highlight.
		boolean selected = position == mSelectItem;
		tv_content.setTextColor(mContext.getResources().getColor(
				selected ? R.color.adapter_text_selected : R.color.adapter_text_normal));
		holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(
				selected ? R.color.adapter_bg_selected : R.color.adapter_bg_normal));
	}
}
