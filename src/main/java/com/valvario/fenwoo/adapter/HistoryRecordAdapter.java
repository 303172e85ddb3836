/*
 * Uses MonthRecordAdapter with the history-record child layout, and decides income from the
 * record's "guardType" value.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;

import com.valvario.fenwoo.R;

import java.util.List;
import java.util.Map;

/**
 * 站岗宝历史记录：按月分组，每条显示类型、时间和金额（guardType为1即转入站岗宝为“+”，否则为“-”）。
 */
public class HistoryRecordAdapter extends MonthRecordAdapter {

	public HistoryRecordAdapter(Context mContext, List<Map<String, Object>> groups,
			List<List<Map<String, Object>>> childs) {
		super(mContext, groups, childs, R.layout.item_history_record_child);
	}

	@Override
	protected boolean isIncome(Map<String, Object> map) {
		// String.valueOf makes both Integer 1 and string "1" count as income. Any other value,
		// including a missing key (which becomes "null"), is shown as "-".
		return "1".equals(String.valueOf(map.get("guardType")));
	}
}
