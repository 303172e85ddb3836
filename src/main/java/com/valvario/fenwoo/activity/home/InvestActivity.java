/*
 * Paged list of loans built on PagedListActivity. startPaging is given the refresh layout, the
 * list view and an adapter over mList. The loadPage override fetches one page of PAGE_SIZE loans
 * from Business.getLoanList, passing -1 or null for the other arguments, and listOf extracts the
 * loans from the reply. Each row is drawn by updateLoanItem, and a tap opens the detail screen
 * that Utils picks by loan type.
 */
package com.valvario.fenwoo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.LoanIntroResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.entity.InvestEnums;
import com.valvario.fenwoo.net.response.entity.LoanIntro;
import com.valvario.fenwoo.util.Calculator;
import com.valvario.fenwoo.util.Money;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.MultifontTextView;
import com.valvario.widget.customProgressBar.RoundProgressBar;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * 更多投资：标的列表，下拉刷新、上拉加载下一页，点击进入标详情
 */
public class InvestActivity extends PagedListActivity<LoanIntro> {

	private static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_invest);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("更多投资");
		ListView lv_invest = (ListView) findViewById(R.id.lv_invest);
		lv_invest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LoanIntro loanIntro = mList.get(position);
				Intent intent = new Intent();
				Bundle args = new Bundle();
				// The loan travels to the detail screen as a Serializable under the LoanIntro key.
				args.putSerializable("LoanIntro", loanIntro);
				intent.putExtras(args);
				Utils.getInstance().gotoLoanDetailActivity(loanIntro.getType(), InvestActivity.this, intent);
			}
		});
		startPaging((SwipeRefreshLayout) findViewById(R.id.srl_invest), lv_invest,
				new CommonAdapter<LoanIntro>(mContext, mList, R.layout.item_home_invest) {
					@Override
					public void makeItemView(int layoutId, int position, CommonViewHolder holder, LoanIntro d) {
						updateLoanItem(holder, d);
					}
				});
	}

	/** 与首页推荐标相同的显示 */
	private void updateLoanItem(CommonViewHolder holder, LoanIntro d) {
		ImageView iv_category = (ImageView) holder.getView(R.id.iv_category);
		// Reward types missing from mRewardCategory hide the icon, so a reused row does not keep
		// the icon of an earlier loan.
		Integer category = InvestEnums.mRewardCategory.get(d.getRewardType());
		if (category == null) {
			iv_category.setVisibility(View.GONE);
		} else {
			iv_category.setImageResource(category);
			iv_category.setVisibility(View.VISIBLE);
		}
		holder.setText(R.id.tv_title, d.getTitle());
		((MultifontTextView) holder.getView(R.id.tv_loanterm)).setText("<em>" + d.getLoanTerm() + "</em>"
				+ InvestEnums.LoanDateType.getLoanDateType(d.getLoanDateType()).getText(), 18, true);
		// Calculator.getMoney splits the original amount into a value and a unit. The value is
		// shown with two decimals in front of the unit.
		Money m = Calculator.getMoney(d.getOrgAmount());
		((MultifontTextView) holder.getView(R.id.tv_amount)).setText("<em>"
				+ Utils.getInstance().toMoneyStyle2point(m.getValue()) + "</em>" + m.getUnit(), 18, true);
		((MultifontTextView) holder.getView(R.id.tv_rate)).setText("<em>" + d.getLoanRate() + "</em>%", 18, true);
		RoundProgressBar pbar_process = (RoundProgressBar) holder.getView(R.id.pbar_process);
		// A process of exactly 100 swaps the ring for the done label. Both views are set on every
		// call because rows are reused.
		if (d.getInvestProcess() == 100) {
			pbar_process.setVisibility(View.GONE);
			holder.getView(R.id.tv_done).setVisibility(View.VISIBLE);
		} else {
			// A process between 0 and 1 is raised to 1, so a barely started loan still shows some
			// progress. Other values are truncated to an int: 0.4 gives 1, 37.8 gives 37 and 0
			// gives 0.
			pbar_process.setProgress(d.getInvestProcess() > 0 && d.getInvestProcess() < 1 ? 1 : (int) d.getInvestProcess());
			pbar_process.setVisibility(View.VISIBLE);
			holder.getView(R.id.tv_done).setVisibility(View.GONE);
		}
	}

	@Override
	protected Response loadPage(int pageIndex) throws AppException {
		return Business.getLoanList(-1, null, -1, -1, null, -1, pageIndex, PAGE_SIZE);
	}

	@Override
	protected List<LoanIntro> listOf(Response rsp) {
		return ((LoanIntroResponse) rsp).getList();
	}
}
