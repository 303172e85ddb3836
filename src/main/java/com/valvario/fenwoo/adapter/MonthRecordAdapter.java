/*
 * Expandable list of records grouped by month. Group rows show the group map's "month", and child
 * rows show the child map's "type", formatted "date" and "money". Subclasses choose the child
 * layout and decide through isIncome whether a record gets "+" with the income color or "-" with
 * the expense color. The children list is indexed in parallel with the groups list.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 按月分组的记录列表：组显示月份（"month"），每条显示类型（"type"）、时间（"date"）和金额（"money"），
 * 收入为“+”，支出为“-”；子类定义子项布局和什么算收入。
 */
public abstract class MonthRecordAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<Map<String, Object>> groups;
	/**
	 * childs.get(i) holds the records of groups.get(i), so both lists must be built in the same
	 * order.
	 */
	private List<List<Map<String, Object>>> childs;
	private int mChildLayoutId;

	public MonthRecordAdapter(Context mContext, List<Map<String, Object>> groups,
			List<List<Map<String, Object>>> childs, int childLayoutId) {
		this.mContext = mContext;
		this.groups = groups;
		this.childs = childs;
		this.mChildLayoutId = childLayoutId;
	}

	/** Whether the record is money coming in. */
	protected abstract boolean isIncome(Map<String, Object> map);

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Read from the parallel list, so each group must have an entry, even an empty one.
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Map<String, Object> getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the index within its group, so it repeats across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_group, parent, false);
		}
		TextView tv_month = (TextView) convertView.findViewById(R.id.tv_month);
		// The "month" value is cast to String, so it must be stored as a String or null.
		tv_month.setText((String) groups.get(groupPosition).get("month"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// Child rows use the subclass layout, which must contain tv_type, tv_date and
			// tv_money.
			convertView = LayoutInflater.from(mContext).inflate(mChildLayoutId, parent, false);
		}
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
		Map<String, Object> map = getChild(groupPosition, childPosition);
		tv_type.setText((String) map.get("type"));
		// The raw "date" string is reformatted to month-day hour:minute for display.
		tv_date.setText(StringUtils.formatStringTime((String) map.get("date"), "MM-dd HH:mm"));
		boolean income = isIncome(map);
		// The money value is printed as stored, with only a sign added. For example, an income
		// record with money "100.00" shows "+100.00".
		tv_money.setText((income ? "+" : "-") + map.get("money"));
		tv_money.setTextColor(mContext.getResources().getColor(
				income ? R.color.adapter_money_in : R.color.adapter_money_out));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows do not respond to selection.
		return false;
	}
}
