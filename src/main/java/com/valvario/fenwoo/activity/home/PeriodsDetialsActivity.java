/*
 * Shows one loan's appointment orders (position extra 0) or its investment log (any other
 * position) as a list paged through PagedListActivity. onCreate reads the intent extras, fills the
 * title and the total line, and starts paging with an adapter over the shared mList. loadPage
 * picks the Business call by mPosition, and listOf unpacks whichever response type came back, so
 * both row types reach the same adapter as BaseEntity.
 */
package com.valvario.fenwoo.activity.home;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.InvestLogResponse;
import com.valvario.fenwoo.net.response.OrderLoanResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.entity.BaseEntity;
import com.valvario.fenwoo.net.response.entity.InvestEnums;
import com.valvario.fenwoo.net.response.entity.InvestLogInfo;
import com.valvario.fenwoo.net.response.entity.OrderLoanInfo;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * 理财快车的"预约项目"（position 0，带预约状态）与"投资记录"（position 1），分页
 */
public class PeriodsDetialsActivity extends PagedListActivity<BaseEntity> {

	/**
	 * Number of records requested per page.
	 */
	private static final int PAGE_SIZE = 20;

	private int mPosition;
	private int mLoanId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_periodsdetails);
		// Missing extras default to 0, so when no position is given, position 0 (appointments) is
		// used.
		mPosition = getIntent().getIntExtra("position", 0);
		mLoanId = getIntent().getIntExtra("loanId", 0);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_total)).setText((mPosition == 0 ? "预约项目" : "投资记录") + "  投资总额"
				+ Utils.getInstance().numPointTwo(getIntent().getDoubleExtra("totalAmount", 0) + "") + "元");
		startPaging((SwipeRefreshLayout) findViewById(R.id.srl_record), (ListView) findViewById(R.id.lv_record),
				new CommonAdapter<BaseEntity>(mContext, mList, R.layout.item_home_record) {
					@Override
					public void makeItemView(int layoutId, int position, CommonViewHolder holder, BaseEntity o) {
						// Rows are told apart by runtime type, not by mPosition. An appointment
						// shows its title, amount and a status text looked up in InvestEnums; any
						// other entity is cast to an investment log row showing mobile, amount and
						// creation time.
						if (o instanceof OrderLoanInfo) {
							OrderLoanInfo d = (OrderLoanInfo) o;
							holder.setText(R.id.tv_name, d.getTitle());
							holder.setText(R.id.tv_amount, Utils.getInstance().numPointTwo(d.getAmount() + "") + "元");
							holder.setText(R.id.tv_time, InvestEnums.mAppointmentStatus.get(d.getStatus()));
						} else {
							InvestLogInfo d = (InvestLogInfo) o;
							holder.setText(R.id.tv_name, d.getMobile());
							holder.setText(R.id.tv_amount, Utils.getInstance().numPointTwo(d.getAmount() + "") + "元");
							holder.setText(R.id.tv_time, d.getCreateTime());
						}
					}
				});
	}

	@Override
	protected Response loadPage(int pageIndex) throws AppException {
		return mPosition == 0 ? Business.getOrderLoan(mLoanId, pageIndex, PAGE_SIZE)
				: Business.getInvestLog(mLoanId, pageIndex, PAGE_SIZE);
	}

	@Override
	protected List<? extends BaseEntity> listOf(Response rsp) {
		// Chooses by the response's type, which matches the call loadPage made for the same
		// mPosition.
		return rsp instanceof OrderLoanResponse ? ((OrderLoanResponse) rsp).getList()
				: ((InvestLogResponse) rsp).getList();
	}
}
