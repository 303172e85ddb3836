package com.valvario.fenwoo.widget;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.entity.CommonViewHolder;

/**
 * A list in a popup window. Choosing a row calls doMethod(position); any closing of the popup
 * (a choice, a touch outside, back) calls closePop().
 */
public class CustomPopupView {

	public interface PopCloseListener {
		void closePop();

		void doMethod(int position);
	}

	private Context mContext;
	private BaseAdapter mAdapter;
	private PopupWindow mPopupWindow;
	private PopCloseListener mListener;
	private int mSelectItem = -1;

	public CustomPopupView(Context context, List<String> list) {
		mContext = context;
		mAdapter = new CommonAdapter<String>(context, list, R.layout.widget_popup_item) {
			@Override
			public void makeItemView(int layoutId, int position, CommonViewHolder holder, String itemData) {
				TextView tv_item = holder.getView(R.id.tv_popup_item);
				tv_item.setText(String.valueOf(itemData));
				tv_item.setTextColor(position == mSelectItem ? Color.parseColor("#f26b3a")
						: Color.parseColor("#333333"));
			}
		};
		init();
	}

	public CustomPopupView(Context context, List<?> list, BaseAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_list, null);
		ListView lv_popup = (ListView) view.findViewById(R.id.lv_popup);
		lv_popup.setAdapter(mAdapter);
		lv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				setSelectItem(position);
				mListener.doMethod(position);
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mListener.closePop();
			}
		});
	}

	public void setMpCloseListener(PopCloseListener listener) {
		mListener = listener;
	}

	/** Highlights a row of the text list; -1 highlights none. */
	public void setSelectItem(int position) {
		mSelectItem = position;
		mAdapter.notifyDataSetChanged();
	}

	/** mode 0: drops down under the anchor; otherwise: rises from the bottom of the anchor's window. */
	public void showPopupWindow(int mode, View anchor) {
		if (mode == 0) {
			mPopupWindow.showAsDropDown(anchor);
		} else {
			mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}

	public void hidePopupWindow() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
