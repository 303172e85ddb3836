/*
 * Fills the repayment-plan rows of a loan detail page. Each row shows the period number,
 * principal, interest and status text. Rows still unpaid show the outstanding amounts, and the
 * others show the scheduled amounts.
 */
package com.valvario.fenwoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.net.response.entity.InvestEnums;
import com.valvario.fenwoo.net.response.entity.Repayment;
import com.valvario.fenwoo.util.Utils;

import java.util.List;

/**
 * 标详情页的还款计划：期数、本息和还款状态。
 */
public class InvestRepaymentAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	private List<Repayment> mList;

	public InvestRepaymentAdapter(List<Repayment> mList) {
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
		// Inflating with attachToRoot false lets the list view add the row itself, and recycled
		// rows skip inflation.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invest_repayment, parent, false);
		}
		TextView tv_period = (TextView) convertView.findViewById(R.id.tv_period);
		TextView tv_principal = (TextView) convertView.findViewById(R.id.tv_principal);
		TextView tv_interest = (TextView) convertView.findViewById(R.id.tv_interest);
		TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
		Repayment r = mList.get(position);
		// 未还的显示待还本息，其余显示已还本息
		boolean notYet = r.getStatus() == InvestEnums.RepaymentStatus.NOTYET.getValue();
		// The period number comes from the row position, not from the record. For example, the
		// third row shows "第3期".
		tv_period.setText("第" + (position + 1) + "期");
		// num2currency receives the amount as a string built by concatenation.
		tv_principal.setText(Utils.getInstance().num2currency("" + (notYet ? r.getUnfinishedPrincipal() : r.getPrincipal())));
		tv_interest.setText(Utils.getInstance().num2currency("" + (notYet ? r.getUnfinishedInterest() : r.getInterest())));
		// The status label comes from the enum lookup for the record's raw status value.
		tv_status.setText(InvestEnums.RepaymentStatus.getRepaymentStatus(r.getStatus()).getText());
		return convertView;
	}
}
