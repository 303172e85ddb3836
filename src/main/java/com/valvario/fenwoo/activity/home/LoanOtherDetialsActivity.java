package com.valvario.fenwoo.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.adapter.NoScrollGridViewAdapter;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.InvestLogResponse;
import com.valvario.fenwoo.net.response.entity.InvestLogInfo;
import com.valvario.fenwoo.net.response.entity.LoanDatum;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标详情的"更多"（position 0：项目详情和证件）与"投资记录"（position 2：分页的投资记录）
 */
public class LoanOtherDetialsActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private static final int PAGE_SIZE = 20;
	private static final int THREAD_EXCEPTION = 2;// 请求异常
	private static final int UPDATE_LIST_REFRESH = 3;// 下拉刷新
	private static final int UPDATE_LIST_NEXTPAGE = 4;// 上拉加载

	private SwipeRefreshLayout srl_record;
	private List<InvestLogInfo> mRecordList = new ArrayList<InvestLogInfo>();
	private CommonAdapter<InvestLogInfo> mAdapter;
	private int mLoanId;
	private int mPageIndex = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				InvestLogResponse rsp = (InvestLogResponse) msg.obj;
				srl_record.setRefreshing(false, rsp.isSuccess());
				srl_record.setLoading(false, rsp.isSuccess());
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
						mRecordList.clear();
					}
					mRecordList.addAll(rsp.getList());
					mAdapter.notifyDataSetChanged();
				}
				break;
			case THREAD_EXCEPTION:
				srl_record.setRefreshing(false, false);
				srl_record.setLoading(false, false);
				if (((AppException) msg.obj).getType() == AppException.TYPE_IO_ERROR) {
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
				} else {
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
				}
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_loanotherdetails);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText(getIntent().getStringExtra("title"));
		mLoanId = getIntent().getIntExtra("loanId", 0);
		srl_record = (SwipeRefreshLayout) findViewById(R.id.srl_record);
		if (getIntent().getIntExtra("position", 0) == 0) {// 项目详情
			findViewById(R.id.sv_detail).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_detail)).setText(Html.fromHtml(getIntent().getStringExtra("detail")));
			ArrayList<LoanDatum> loanDatum = (ArrayList<LoanDatum>) getIntent().getSerializableExtra("loanDatum");
			if (loanDatum != null) {
				((GridView) findViewById(R.id.gv_papers)).setAdapter(new NoScrollGridViewAdapter(mContext, loanDatum));
			}
		} else {// 投资记录
			srl_record.setVisibility(View.VISIBLE);
			srl_record.setOnRefreshListener(this);
			srl_record.setOnLoadListener(this);
			mAdapter = new CommonAdapter<InvestLogInfo>(mContext, mRecordList, R.layout.item_home_record) {
				@Override
				public void makeItemView(int layoutId, int position, CommonViewHolder holder, InvestLogInfo d) {
					holder.setText(R.id.tv_name, d.getMobile());
					holder.setText(R.id.tv_amount, Utils.getInstance().numPointTwo(d.getAmount() + "") + "元");
					holder.setText(R.id.tv_time, d.getCreateTime());
				}
			};
			((ListView) findViewById(R.id.lv_record)).setAdapter(mAdapter);
			UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "获取中...", null);
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			InvestLogResponse rsp = Business.getInvestLog(mLoanId, mPageIndex, PAGE_SIZE);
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
