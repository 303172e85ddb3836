/*
 * Lists the member's pending repayments, grouped by month, in an expandable list. The list loads
 * on open, on pull-to-refresh and from the retry button of the no-network view. Every load goes
 * through execute, which posts the repayment-day response, or GET_FAILED, to mHandler. dispatchMsg
 * then stops the refresh indicator and either shows the network view or hands the list to the
 * adapter and expands every group.
 */
package com.valvario.fenwoo.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.BackplanAdapter;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.NewRepaymentDayResponse;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.NoneDataOrNetView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

/**
 * 回款计划：会员待收的回款，按月分组
 */
public class BackplanActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener {

	private static final int GET_FAILED = 0; // 网络异常
	private static final int GET_DATA = 1;

	private SwipeRefreshLayout srl_backplan;
	private ExpandableListView elv_backplan;
	private NoneDataOrNetView layout_none_net;
	private BackplanAdapter adapter;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dispatchMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_backplan);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("回款计划");
		srl_backplan = (SwipeRefreshLayout) findViewById(R.id.srl_backplan);
		elv_backplan = (ExpandableListView) findViewById(R.id.elv_backplan);
		layout_none_net = (NoneDataOrNetView) findViewById(R.id.layout_none_net);
		// The adapter starts with no data; rows appear only after the first successful load.
		adapter = new BackplanAdapter(this, null);
		elv_backplan.setAdapter(adapter);
		srl_backplan.setOnRefreshListener(this);
		layout_none_net.onRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UICore.eventTask(BackplanActivity.this, BackplanActivity.this, GET_DATA, "加载中...", null);
			}
		});
		UICore.eventTask(this, this, GET_DATA, "加载中...", null);
	}

	@Override
	public void onRefresh() {
		UICore.eventTask(this, this, GET_DATA, null, null);
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			// The request ignores mes and obj, so every trigger fetches the whole list again.
			mHandler.sendMessage(Message.obtain(mHandler, mes, Business.getRepaymentDayList()));
		} catch (Exception e) {
			mHandler.sendEmptyMessage(GET_FAILED);
		}
	}

	private void dispatchMsg(Message msg) {
		// The refresh indicator is stopped first, on success and failure alike.
		srl_backplan.setRefreshing(false, msg.what != GET_FAILED);
		if (msg.what == GET_FAILED) {
			layout_none_net.chgListViewEmptyView(elv_backplan, true);
			ToastUtil.showTextToast(mContext, "网络访问异常");
			return;
		}
		NewRepaymentDayResponse rsp = (NewRepaymentDayResponse) msg.obj;
		// A failed reply from the server keeps the previous list and the empty-view state and only
		// shows its message.
		if (!rsp.isSuccess()) {
			ToastUtil.showTextToast(mContext, rsp.getMsg());
			return;
		}
		layout_none_net.chgListViewEmptyView(elv_backplan, false);
		adapter.notifyDataSetChanged(rsp.getList());
		// Every group is expanded after each load, so each month's entries show without tapping.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv_backplan.expandGroup(i);
		}
	}
}
