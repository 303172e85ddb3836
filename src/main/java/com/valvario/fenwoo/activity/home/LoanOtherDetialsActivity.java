/*
 * Serves two views of a loan's details, picked by the position extra. A value of 0 shows the HTML
 * detail text and a grid of the loanDatum documents. Any other value shows a pull-to-refresh list
 * of investment records. Only that records branch calls startPaging, and its pages of PAGE_SIZE
 * records for loan mLoanId come from Business.getInvestLog.
 */
package com.valvario.fenwoo.activity.home;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.adapter.NoScrollGridViewAdapter;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.InvestLogResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.entity.InvestLogInfo;
import com.valvario.fenwoo.net.response.entity.LoanDatum;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标详情的"更多"（position 0：项目详情和证件）与"投资记录"（position 2：分页的投资记录）
 */
public class LoanOtherDetialsActivity extends PagedListActivity<InvestLogInfo> {

	private static final int PAGE_SIZE = 20;

	private int mLoanId;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_loanotherdetails);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText(getIntent().getStringExtra("title"));
		// Defaults to 0 when the extra is absent. It is read before either branch so loadPage has
		// it.
		mLoanId = getIntent().getIntExtra("loanId", 0);
		if (getIntent().getIntExtra("position", 0) == 0) {// 项目详情
			findViewById(R.id.sv_detail).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_detail)).setText(Html.fromHtml(getIntent().getStringExtra("detail")));
			// The cast is unchecked because the extra comes back as a Serializable. A missing
			// extra leaves the grid without an adapter.
			ArrayList<LoanDatum> loanDatum = (ArrayList<LoanDatum>) getIntent().getSerializableExtra("loanDatum");
			if (loanDatum != null) {
				((GridView) findViewById(R.id.gv_papers)).setAdapter(new NoScrollGridViewAdapter(mContext, loanDatum));
			}
		} else {// 投资记录
			SwipeRefreshLayout srl_record = (SwipeRefreshLayout) findViewById(R.id.srl_record);
			srl_record.setVisibility(View.VISIBLE);
			startPaging(srl_record, (ListView) findViewById(R.id.lv_record),
					new CommonAdapter<InvestLogInfo>(mContext, mList, R.layout.item_home_record) {
						@Override
						public void makeItemView(int layoutId, int position, CommonViewHolder holder, InvestLogInfo d) {
							// Each record shows the investor's mobile value in the name field.
							holder.setText(R.id.tv_name, d.getMobile());
							// The amount is joined to an empty string so numPointTwo receives
							// text, and 元 is appended to the result.
							holder.setText(R.id.tv_amount, Utils.getInstance().numPointTwo(d.getAmount() + "") + "元");
							holder.setText(R.id.tv_time, d.getCreateTime());
						}
					});
		}
	}

	@Override
	protected Response loadPage(int pageIndex) throws AppException {
		return Business.getInvestLog(mLoanId, pageIndex, PAGE_SIZE);
	}

	@Override
	protected List<InvestLogInfo> listOf(Response rsp) {
		return ((InvestLogResponse) rsp).getList();
	}
}
