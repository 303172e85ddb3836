/*
 * Shows the member's investment records as a paged list with pull-to-refresh and load-more. Each
 * fetch goes through UICore.eventTask into execute, carrying a message code and a page number.
 * execute calls Business.getMyInvestList and posts the response, or GET_FAILED, to mHandler.
 * dispatchMsg then merges the page into mInvests, which is the same list the adapter reads.
 * pageIndex tracks the last page that came back non-empty. Tapping a row opens the loan detail
 * screen for that record's loan type.
 */
package com.valvario.fenwoo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.MyInvestResponse;
import com.valvario.fenwoo.net.response.entity.MyInvestInfo;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.NoneDataOrNetView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投资：会员的投资记录，分页；点击打开借款详情
 */
public class InvestRecordActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

	/**
	 * These codes travel through eventTask into execute and come back as Message.what, so
	 * dispatchMsg can tell a first-page reload from an appended page.
	 */
	private static final int GET_FAILED = 0; // 网络异常
	private static final int GET_REFRESH = 1; // 第一页
	private static final int GET_NEXTPAGE = 2; // 下一页
	private static final int PAGE_SIZE = 10;

	private SwipeRefreshLayout srl_invest;
	private ListView lv_invest;
	private NoneDataOrNetView layout_none_net;
	private List<MyInvestInfo> mInvests = new ArrayList<MyInvestInfo>();
	private CommonAdapter<MyInvestInfo> adapter;
	/**
	 * Last page successfully loaded. It is reset to 1 on refresh and advanced only when a
	 * next-page response has rows.
	 */
	private int pageIndex = 1;

	/**
	 * Routes every result message to dispatchMsg on the thread that owns this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dispatchMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_invest_record);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("我的投资");
		srl_invest = (SwipeRefreshLayout) findViewById(R.id.srl_invest);
		lv_invest = (ListView) findViewById(R.id.lv_invest);
		layout_none_net = (NoneDataOrNetView) findViewById(R.id.layout_none_net);
		adapter = new CommonAdapter<MyInvestInfo>(mContext, mInvests, R.layout.item_user_invest_record) {
			@Override
			public void makeItemView(int layoutId, int position, CommonViewHolder holder, MyInvestInfo itemData) {
				holder.setText(R.id.tv_title, itemData.getTitle());
				holder.setText(R.id.tv_time, itemData.getCreateTime());
				holder.setText(R.id.tv_amount, Utils.getInstance().num2currency(itemData.getAmount() + ""));
			}
		};
		lv_invest.setAdapter(adapter);
		lv_invest.setOnItemClickListener(this);
		srl_invest.setOnRefreshListener(this);
		srl_invest.setOnLoadListener(this);
		layout_none_net.onRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry after a network failure reloads page 1 with the loading text, the same
				// call onCreate makes.
				UICore.eventTask(InvestRecordActivity.this, InvestRecordActivity.this, GET_REFRESH, "加载中...", 1);
			}
		});
		UICore.eventTask(this, this, GET_REFRESH, "加载中...", 1);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh passes null as the loading text, because the swipe layout already shows
		// its own indicator.
		UICore.eventTask(this, this, GET_REFRESH, null, 1);
	}

	@Override
	public void onLoad() {
		// Requests the page after the last one loaded. For example, with pageIndex 2 this asks for
		// page 3, and pageIndex becomes 3 only if page 3 returns rows.
		UICore.eventTask(this, this, GET_NEXTPAGE, null, pageIndex + 1);
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			// obj is the page number handed to eventTask. The message code mes is sent back
			// unchanged so the handler knows which kind of load finished. Any exception, such as a
			// missing user, becomes GET_FAILED.
			MyInvestResponse rsp = Business.getMyInvestList(
					String.valueOf(Provider.getInstance().getUser().getUserId()),
					Provider.getInstance().getPassword(), 0, (Integer) obj, PAGE_SIZE);
			mHandler.sendMessage(Message.obtain(mHandler, mes, rsp));
		} catch (Exception e) {
			mHandler.sendEmptyMessage(GET_FAILED);
		}
	}

	private void dispatchMsg(Message msg) {
		// Both the refresh and load spinners are stopped for every result, with the second
		// argument telling whether the fetch went through.
		srl_invest.setRefreshing(false, msg.what != GET_FAILED);
		srl_invest.setLoading(false, msg.what != GET_FAILED);
		// On a network failure the list keeps its current rows and the no-network view is switched
		// on.
		if (msg.what == GET_FAILED) {
			layout_none_net.chgListViewEmptyView(lv_invest, true);
			ToastUtil.showTextToast(mContext, "网络访问异常");
			return;
		}
		MyInvestResponse rsp = (MyInvestResponse) msg.obj;
		// A response that reports failure only shows its message and leaves the list and pageIndex
		// as they were.
		if (!rsp.isSuccess()) {
			ToastUtil.showTextToast(mContext, rsp.getMsg());
			return;
		}
		// A first-page result replaces the list entirely. Only after that are its rows appended
		// below.
		if (msg.what == GET_REFRESH) {
			pageIndex = 1;
			mInvests.clear();
		} else if (rsp.getList() == null || rsp.getList().isEmpty()) {
			ToastUtil.showTextToast(mContext, "全部加载完成");
		} else {
			pageIndex++;
		}
		// A null list is skipped, so a successful refresh with no rows leaves the list empty.
		if (rsp.getList() != null) {
			mInvests.addAll(rsp.getList());
		}
		layout_none_net.chgListViewEmptyView(lv_invest, false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mInvests directly, which holds because the list view has no header
		// rows.
		MyInvestInfo info = mInvests.get(position);
		Intent intent = new Intent();
		intent.putExtra("InvestRecord", info);
		Utils.getInstance().gotoLoanDetailActivity(info.getLoanType(), this, intent);
	}
}
