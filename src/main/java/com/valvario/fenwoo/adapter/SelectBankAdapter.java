/*
 * Shows one row per bank name string, inflated from item_select_bank: the name goes into
 * tv_bank_name, and BankLogoUtil maps the same string to the drawable shown in iv_bank_logo, so
 * the logo depends only on the name's spelling.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.util.BankLogoUtil;

import java.util.List;

/**
 * 选择银行弹框的列表：银行logo和名称。
 */
public class SelectBankAdapter extends CommonAdapter<String> {

	public SelectBankAdapter(Context mContext, List<String> mList) {
		super(mContext, mList, R.layout.item_select_bank);
	}

	@Override
	public void makeItemView(int layoutId, int position, CommonViewHolder holder, String itemData) {
		holder.setImageResource(R.id.iv_bank_logo, BankLogoUtil.getBankLogo(itemData));
		holder.setText(R.id.tv_bank_name, itemData);
	}
}
