package com.valvario.fenwoo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.LoanIntroResponse;
import com.valvario.fenwoo.net.response.entity.InvestEnums;
import com.valvario.fenwoo.net.response.entity.LoanIntro;
import com.valvario.fenwoo.util.Calculator;
import com.valvario.fenwoo.util.Money;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.MultifontTextView;
import com.valvario.widget.customProgressBar.RoundProgressBar;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多投资：标的列表，下拉刷新、上拉加载下一页，点击进入标详情
 */
public class InvestActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private static final int PAGE_SIZE = 10;
	private static final int THREAD_EXCEPTION = 2;// 请求异常
	private static final int UPDATE_LIST_REFRESH = 3;// 下拉刷新
	private static final int UPDATE_LIST_NEXTPAGE = 4;// 上拉加载

	private SwipeRefreshLayout srl_invest;
	private ListView lv_invest;
	private List<LoanIntro> mLoanList = new ArrayList<LoanIntro>();
	private CommonAdapter<LoanIntro> mAdapter;
	private int mPageIndex = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				LoanIntroResponse rsp = (LoanIntroResponse) msg.obj;
				srl_invest.setRefreshing(false, rsp.isSuccess());
				srl_invest.setLoading(false, rsp.isSuccess());
				if (!rsp.isSuccess()) {
					if (!rsp.isMsgNull()) {
						ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
					}
				} else if (rsp.getList() == null || rsp.getList().isEmpty()) {
					if (msg.what == UPDATE_LIST_NEXTPAGE) {
						ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
						mPageIndex--;
					}
				} else {
					if (msg.what == UPDATE_LIST_REFRESH) {
						mLoanList.clear();
					}
					mLoanList.addAll(rsp.getList());
					mAdapter.notifyDataSetChanged();
				}
				break;
			case THREAD_EXCEPTION:
				srl_invest.setRefreshing(false, false);
				srl_invest.setLoading(false, false);
				if (((AppException) msg.obj).getType() == AppException.TYPE_IO_ERROR) {
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
				} else {
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_invest);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("更多投资");
		srl_invest = (SwipeRefreshLayout) findViewById(R.id.srl_invest);
		lv_invest = (ListView) findViewById(R.id.lv_invest);
		srl_invest.setOnRefreshListener(this);
		srl_invest.setOnLoadListener(this);
		mAdapter = new CommonAdapter<LoanIntro>(mContext, mLoanList, R.layout.item_home_invest) {
			@Override
			public void makeItemView(int layoutId, int position, CommonViewHolder holder, LoanIntro d) {
				updateLoanItem(holder, d);
			}
		};
		lv_invest.setAdapter(mAdapter);
		lv_invest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LoanIntro loanIntro = mLoanList.get(position);
				Intent intent = new Intent();
				Bundle args = new Bundle();
				args.putSerializable("LoanIntro", loanIntro);
				intent.putExtras(args);
				Utils.getInstance().gotoLoanDetailActivity(loanIntro.getType(), InvestActivity.this, intent);
			}
		});
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "获取中...", null);
	}

	/** 与首页推荐标相同的显示 */
	private void updateLoanItem(CommonViewHolder holder, LoanIntro d) {
		ImageView iv_category = (ImageView) holder.getView(R.id.iv_category);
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
		Money m = Calculator.getMoney(d.getOrgAmount());
		((MultifontTextView) holder.getView(R.id.tv_amount)).setText("<em>"
				+ Utils.getInstance().toMenoyStyle2point(m.getValue()) + "</em>" + m.getUnit(), 18, true);
		((MultifontTextView) holder.getView(R.id.tv_rate)).setText("<em>" + d.getLoanRate() + "</em>%", 18, true);
		RoundProgressBar pbar_process = (RoundProgressBar) holder.getView(R.id.pbar_process);
		if (d.getInvestProcess() == 100) {
			pbar_process.setVisibility(View.GONE);
			holder.getView(R.id.tv_done).setVisibility(View.VISIBLE);
		} else {
			pbar_process.setProgress(d.getInvestProcess() > 0 && d.getInvestProcess() < 1 ? 1 : (int) d.getInvestProcess());
			pbar_process.setVisibility(View.VISIBLE);
			holder.getView(R.id.tv_done).setVisibility(View.GONE);
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			LoanIntroResponse rsp = Business.getLoanList(-1, null, -1, -1, null, -1, mPageIndex, PAGE_SIZE);
			mHandler.sendMessage(mHandler.obtainMessage(mes, rsp));
		} catch (AppException e) {
			mHandler.sendMessage(mHandler.obtainMessage(THREAD_EXCEPTION, e));
		}
	}

	@Override
	public void onRefresh() {
		mPageIndex = 1;
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, null, null);
	}

	@Override
	public void onLoad() {
		mPageIndex++;
		UICore.eventTask(this, this, UPDATE_LIST_NEXTPAGE, null, null);
	}
}
