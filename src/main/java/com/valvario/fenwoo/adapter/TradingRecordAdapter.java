/*
 * Specialises MonthRecordAdapter for trading records, passing the month groups, their record maps
 * and the child layout straight through. It decides the income sign by comparing the record's
 * payee id with the logged-in user's id, and adds the remark text to the child row the parent has
 * already built.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.constant.Provider;

import java.util.List;
import java.util.Map;

/**
 * 交易记录：按月分组，每条显示类型、备注、时间和金额（收款人是自己为收入“+”，否则为支出“-”）。
 */
public class TradingRecordAdapter extends MonthRecordAdapter {

	public TradingRecordAdapter(Context mContext, List<Map<String, Object>> groups,
			List<List<Map<String, Object>>> childs) {
		super(mContext, groups, childs, R.layout.item_trading_record_child);
	}

	@Override
	protected boolean isIncome(Map<String, Object> map) {
		// Both sides go through String.valueOf, so an id stored as any boxed number matches the
		// int user id by its digits; a missing incomeMemberId becomes "null" and the record counts
		// as spending.
		return String.valueOf(map.get("incomeMemberId")).equals(
				String.valueOf(Provider.getInstance().getUser().getUserId()));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The parent inflates or recycles and fills the row first; only the remark is added here,
		// and a null remark leaves the text empty.
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		((TextView) view.findViewById(R.id.tv_remark)).setText((String) getChild(groupPosition, childPosition).get("remark"));
		return view;
	}
}
