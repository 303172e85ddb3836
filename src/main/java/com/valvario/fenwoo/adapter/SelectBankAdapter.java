package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.util.BankLogoUtil;

import java.util.List;

/**
 * 选择银行弹框的列表：银行logo和名称。
 */
public class SelectBankAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public SelectBankAdapter(Context mContext, List<String> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_bank, parent, false);
		}
		ImageView iv_bank_logo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
		TextView tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
		iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(mList.get(position)));
		tv_bank_name.setText(mList.get(position));
		return convertView;
	}
}
