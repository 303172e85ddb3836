package com.valvario.fenwoo.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.InvestLogResponse;
import com.valvario.fenwoo.net.response.OrderLoanResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.entity.BaseEntity;
import com.valvario.fenwoo.net.response.entity.InvestEnums;
import com.valvario.fenwoo.net.response.entity.InvestLogInfo;
import com.valvario.fenwoo.net.response.entity.OrderLoanInfo;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财快车的"预约项目"（position 0，带预约状态）与"投资记录"（position 1），分页
 */
public class PeriodsDetialsActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private static final int PAGE_SIZE = 20;
	private static final int THREAD_EXCEPTION = 2;// 请求异常
	private static final int UPDATE_LIST_REFRESH = 3;// 下拉刷新
	private static final int UPDATE_LIST_NEXTPAGE = 4;// 上拉加载

	private SwipeRefreshLayout srl_record;
	private List<BaseEntity> mRecordList = new ArrayList<BaseEntity>();
	private CommonAdapter<BaseEntity> mAdapter;
	private int mPosition;
	private int mLoanId;
	private int mPageIndex = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				Response rsp = (Response) msg.obj;
				List<? extends BaseEntity> list = rsp instanceof OrderLoanResponse ? ((OrderLoanResponse) rsp).getList()
						: ((InvestLogResponse) rsp).getList();
				srl_record.setRefreshing(false, rsp.isSuccess());
				srl_record.setLoading(false, rsp.isSuccess());
				if (!rsp.isSuccess()) {
					if (!rsp.isMsgNull()) {
						ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
					}
				} else if (list == null || list.isEmpty()) {
					if (msg.what == UPDATE_LIST_NEXTPAGE) {
						ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
						mPageIndex--;
					}
				} else {
					if (msg.what == UPDATE_LIST_REFRESH) {
						mRecordList.clear();
					}
					mRecordList.addAll(list);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_periodsdetails);
		mPosition = getIntent().getIntExtra("position", 0);
		mLoanId = getIntent().getIntExtra("loanId", 0);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_total)).setText((mPosition == 0 ? "预约项目" : "投资记录") + "  满载规模"
				+ Utils.getInstance().numPointTwo(getIntent().getDoubleExtra("totalAmount", 0) + "") + "元");
		srl_record = (SwipeRefreshLayout) findViewById(R.id.srl_record);
		srl_record.setOnRefreshListener(this);
		srl_record.setOnLoadListener(this);
		mAdapter = new CommonAdapter<BaseEntity>(mContext, mRecordList, R.layout.item_home_record) {
			@Override
			public void makeItemView(int layoutId, int position, CommonViewHolder holder, BaseEntity o) {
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
		};
		((ListView) findViewById(R.id.lv_record)).setAdapter(mAdapter);
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "获取中...", null);
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			Response rsp = mPosition == 0 ? Business.getOrderLoan(mLoanId, mPageIndex, PAGE_SIZE)
					: Business.getInvestLog(mLoanId, mPageIndex, PAGE_SIZE);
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
