/*
 * Groups a flat list of repayment records into month sections for an expandable list and renders
 * each month header and each repayment row. The constructor and notifyDataSetChanged(List) both
 * call create, which rebuilds mGroups and mChilds from the raw records. The list's getters and
 * view methods then read those two structures by group index. Clicking a row builds an Intent
 * carrying the loan id and title, and hands it to Utils together with the loan type.
 */
package com.valvario.fenwoo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.home.NewLoanDetailActivity;
import com.valvario.fenwoo.net.response.entity.NewRepaymentDay;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BackplanAdapter extends BaseExpandableListAdapter {

	private Activity mActivity;
	private LayoutInflater mInflater;

	/**
	 * Indexed from Sunday at 0 to Saturday at 6, which matches Calendar.DAY_OF_WEEK minus one as
	 * used in dayForWeek.
	 */
	private static final String[] WEEKS = new String[] { "星期日", "星期一", "星期二",
			"星期三", "星期四", "星期五", "星期六" };

	// 表格内容数据
	private List<Group> mGroups = new ArrayList<Group>(0);
	/**
	 * Keyed by group index, so the list at key i holds the rows of mGroups.get(i); create always
	 * fills both structures together to keep this pairing.
	 */
	private SparseArray<List<NewRepaymentDay>> mChilds = new SparseArray<List<NewRepaymentDay>>(0);

	// 从服务器返回的原始数据
	private List<NewRepaymentDay> mOrgDatas;

	public BackplanAdapter(Activity c, List<NewRepaymentDay> mOrgRecords) {
		super();
		this.mActivity = c;
		this.mOrgDatas = mOrgRecords;
		this.mInflater = LayoutInflater.from(c);
		// The grouped structures must be built here, because the list may ask for counts and views
		// as soon as the adapter is attached.
		create(mOrgDatas);
	}

	/**
	 * 创建显示表格的数据结构。
	 * 
	 */
	private void create(List<NewRepaymentDay> mOrgRecords) {

		// Clearing first means a rebuild with a null or empty list leaves zero groups rather than
		// stale ones.
		mGroups.clear();
		mChilds.clear();

		if (mOrgRecords == null || mOrgRecords.isEmpty()) {
			return;
		}

		// The first record's yyyy-MM seeds the current run, so the loop starts by adding to it
		// rather than closing an empty group.
		String sMonth = StringUtils.formatStringTime(mOrgRecords.get(0)
				.getRepaymentDate(), "yyyy-MM");

		double total = 0;
		int count = 0;

		Group mGroup = new Group();
		List<NewRepaymentDay> mGroupChildren = new ArrayList<NewRepaymentDay>();

		// Splits the records into runs of consecutive equal months, so input should already be
		// date-ordered: 2013-09-01, 2013-09-15, 2013-10-02 gives group 0 "2013-09" with 2 records
		// and the sum of both amounts, then group 1 "2013-10" with 1 record. A month that
		// reappears later in the list starts a separate group.
		for (NewRepaymentDay r : mOrgRecords) {

			String sCurrentMonth = StringUtils.formatStringTime(r
					.getRepaymentDate(), "yyyy-MM");

			if (sMonth.equals(sCurrentMonth)) {
				// 相同的月份
				mGroupChildren.add(r);
				total += r.getAmount();
				count++;
			} else {
				// 不相同的月份

				// 将上一个Group的数据保存进来
				mGroup.time = sMonth;
				mGroup.total = total;
				mGroup.recordCount = count;
				mGroups.add(mGroup);
				mChilds.put(mGroups.size() - 1, mGroupChildren);

				// 开始新的Group分组
				mGroupChildren = new ArrayList<NewRepaymentDay>();
				mGroupChildren.add(r);
				mGroup = new Group();
				// The record that opened the new month seeds its total and count, so they start at
				// its amount and 1 instead of zero.
				total = r.getAmount();
				count = 1;
				sMonth = sCurrentMonth;
			}
		}
		// 将最后一个Group的数据保存进来
		mGroup.time = sMonth;
		mGroup.total = total;
		mGroup.recordCount = count;
		mGroups.add(mGroup);
		mChilds.put(mGroups.size() - 1, mGroupChildren);

	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Looks up the list by group index in mChilds, which create filled in step with mGroups.
		return mChilds.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChilds.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder mHolder;

		// Each inflated view keeps its holder as a tag, so recycled views skip the findViewById
		// calls.
		if (convertView == null) {
			mHolder = new GroupViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_backplan_group_list, null);
			mHolder.init(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (GroupViewHolder) convertView.getTag();
		}

		updateGroup(mHolder, mGroups.get(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder mHolder;

		if (convertView == null) {
			mHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.item_backplan_child_list,
					null);
			mHolder.init(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ChildViewHolder) convertView.getTag();
		}
		
		final List<NewRepaymentDay> childs = mChilds.get(groupPosition);
		
		// The row separator shows between rows of the same month and is hidden on the month's last
		// row.
		if (childPosition != childs.size() - 1) {

			// 不是同一个月份中的最后一天
			mHolder.view_sameday.setVisibility(View.VISIBLE);

		} else {

			// 月份中最后一天的多余footerView
			mHolder.view_sameday.setVisibility(View.GONE);
			mHolder.view_differentday.setVisibility(View.GONE);
			
		}	
		// The listener is set again on every bind because convertView may be recycled from another
		// position; it captures this group's list and childPosition.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewRepaymentDay mRepaymentDay = childs.get(childPosition);
				Intent intent = new Intent();
				intent.setClass(mActivity, NewLoanDetailActivity.class);
				intent.putExtra("LoanId", mRepaymentDay.getLoanId());
				intent.putExtra("Title", mRepaymentDay.getTitle());
				Utils.getInstance().gotoLoanDetailActivity(
						mRepaymentDay.getLoanType(), mActivity, intent);
			}
		});

		updateChild(mHolder, childs.get(childPosition));
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 更新数据。
	 * 
	 * @param mOrgRecords
	 */
	public void notifyDataSetChanged(List<NewRepaymentDay> mOrgRecords) {
		this.mOrgDatas = mOrgRecords;
		create(mOrgDatas);
		// Data is rebuilt before the base notify, so the list reads the new groups when it
		// refreshes.
		super.notifyDataSetChanged();
	}

	/**
	 * 更新月分组视图
	 * 
	 * @param mHolder
	 * @param mGroup
	 */
	private void updateGroup(GroupViewHolder mHolder, Group mGroup) {
		mHolder.tv_month.setText(mGroup.getMonth());
		// The double is turned into a string, for example "1500.0", before being passed to
		// num2currency.
		mHolder.tv_month_total.setText(Utils.getInstance().num2currency("" + mGroup.total));
		mHolder.tv_count.setText(mGroup.recordCount + "");
	}

	/**
	 * 更新日分组视图
	 * 
	 * @param mHolder
	 * @param mChild
	 */
	private void updateChild(ChildViewHolder mHolder, NewRepaymentDay mChild) {
		
		mHolder.tv_amount.setText(Utils.getInstance().num2currency("" + mChild.getAmount()));
		mHolder.tv_title.setText(mChild.getTitle());
		// If date formatting or the weekday lookup throws, the exception is ignored and the
		// weekday text is left as it was.
		try {
			mHolder.tv_weektime.setText(StringUtils.formatStringTime(mChild.getRepaymentDate(),
					"MM-dd")
					+ " "
					+ dayForWeek(mChild.getRepaymentDate()));
		} catch (Exception e) {
		}
		// Status 2 is labelled interest only; every other status is labelled principal plus
		// interest.
		mHolder.tv_type.setText(mChild.getStatus() == 2 ? "　|　利息" : "　|　本金+利息");
	}

	/**
	 * 获取日期是周几
	 * 
	 * @param pTime
	 * @return
	 * @throws Exception
	 */
	public static String dayForWeek(String pTime) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(StringUtils.str2Date(pTime));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one yields a valid
		// index into WEEKS.
		int dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		return WEEKS[dayForWeek];
	}

	/**
	 * 月分组信息
	 * 
	 */
	private class Group {
		private String time; // 例如：time format: 2013-09
		private double total;
		private int recordCount;

		String getYear() {
			return time.split("-")[0];
		}

		String getMonth() {
			
			// Formats today's date in the same yyyy-MM pattern as time, so a plain string compare
			// detects the current month.
			String mCurentMonth = StringUtils.date2Str(Calendar.getInstance()
					.getTime(), "yyyy-MM");
			// Integer parsing drops the leading zero, so "2013-09" shows as 9月 unless it is the
			// current month, which shows as 本月.
			int mMonth = Integer.parseInt(time.split("-")[1]);
			
			return time.equals(mCurentMonth) ? "本月" : mMonth + "月";
		}
	}

	/**
	 * 月分组视图缓存
	 * 
	 * 
	 */
	private static class GroupViewHolder {
		private TextView tv_month, tv_month_total, tv_count;
		private ImageView iv_arrow;

		void init(View v) {
			tv_month = (TextView) v.findViewById(R.id.tv_month);
			tv_month_total = (TextView) v.findViewById(R.id.tv_month_total);
			tv_count = (TextView) v.findViewById(R.id.tv_count);
			iv_arrow = (ImageView)v.findViewById(R.id.iv_arrow);
		}
	}

	/**
	 * 日分组视图缓存
	 * 
	 * 
	 */
	private static class ChildViewHolder {
		private TextView tv_title, tv_weektime, tv_type, tv_amount;
		private View view_sameday, view_differentday;

		void init(View v) {
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_weektime = (TextView) v.findViewById(R.id.tv_weektime);
			tv_type = (TextView) v.findViewById(R.id.tv_type);
			tv_amount = (TextView) v.findViewById(R.id.tv_amount);
			view_sameday = v.findViewById(R.id.view_sameday);
			view_differentday = v.findViewById(R.id.view_differentday);
		}
	}
}
