/*
 * Shows a member's trading records as an expandable list grouped by month, with pull-to-refresh
 * and load-more paging. One TradingRecordRequest is built in onCreate from the "type" argument and
 * the logged-in user, and refresh and load then reuse it, resetting or advancing its page index.
 * Each fetch posts its response to mHandler. The message code decides whether updateData replaces
 * or appends the records, and groupByMonth then rebuilds the group and child lists the adapter
 * reads. The first load starts only when the view has been built and the page is visible to the
 * user, and it runs just once.
 */
package com.valvario.fenwoo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentFragment;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.TradingRecordAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.event.CommandTask;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.TradingRecordResponse;
import com.valvario.fenwoo.net.response.entity.TradingRecordInfo;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.NoneDataOrNetView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易记录界面
 * 
 */
public class TradingRecordFragment extends ParentFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private View rootView;
	private SwipeRefreshLayout srlayout_trading;
	private ExpandableListView elv_trading;
	private NoneDataOrNetView layout_none_net;
	/**
	 * recordInfos holds every loaded record in server order, and groups and childs are derived
	 * from it. The adapter holds these lists by reference, so they are always cleared and refilled
	 * in place and never reassigned.
	 */
	private List<TradingRecordInfo> recordInfos;
	private List<Map<String, Object>> groups;
	private List<List<Map<String, Object>>> childs;
	private TradingRecordAdapter adapter;
	private AsyncTradingTask tradingTask;
	private TradingRecordRequest request;
	/**
	 * Message codes for mHandler. GET_NET_DATA comes from dealUpdate, UPDATE_LIST_REFRESH and
	 * UPDATE_LIST_NEXTPAGE come from AsyncTradingTask, and GET_NET_DATA_EXCEPTION comes from
	 * either path when a fetch fails.
	 */
	private final int GET_NET_DATA = 0;
	private static final int GET_NET_DATA_EXCEPTION = 5;
	private final int UPDATE_LIST_REFRESH = 6;
	private final int UPDATE_LIST_NEXTPAGE = 7;
	/**
	 * isInit is set in onCreate and cleared by showData, and isCreate is set once the view is
	 * built. Together they make loadData run a single time.
	 */
	private boolean isInit;
	private boolean isCreate = false;
	private String type = "";

	/**
	 * 初始化View
	 * 
	 * @param v
	 */
	private void initView(View v) {
		srlayout_trading = (SwipeRefreshLayout) v
				.findViewById(R.id.srlayout_trading);
		elv_trading = (ExpandableListView) v.findViewById(R.id.elv_trading);
		layout_none_net = (NoneDataOrNetView) v
				.findViewById(R.id.layout_none_net);
		groups = new ArrayList<Map<String, Object>>();
		childs = new ArrayList<List<Map<String, Object>>>();
		recordInfos = new ArrayList<TradingRecordInfo>();
	}

	private void loadData() {
		// The adapter is bound to the shared lists before any data arrives, so later changes to
		// them only need notifyDataSetChanged.
		adapter = new TradingRecordAdapter(mContext, groups, childs);
		elv_trading.setAdapter(adapter);
		// The initial fetch goes through UICore.eventTask with a loading message, while later
		// refreshes and page loads use AsyncTradingTask.
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "加载中...", request); // 初次加载显示加载窗口
	}

	private void setListener() {
		srlayout_trading.setOnRefreshListener(this);
		srlayout_trading.setOnLoadListener(this);
		layout_none_net.onRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads from page 1 and shows a loading indicator while the request runs.
				onRefresh();
				loading("");
			}
		});
		elv_trading.setOnGroupClickListener(groupClickListener);
		elv_trading.setOnChildClickListener(childClickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInit = true;
		setRequestValue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so when the fragment is shown again it reuses the same
		// view, lists and listeners; initView and setListener run once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_trading_record, null);
			initView(rootView);
			setListener();
			isCreate = true;
		}
		// A View can have only one parent, so the cached root is detached from any previous
		// container before it is returned to be attached again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 设置请求交易记录的参数
	 */
	private void setRequestValue(){
		request = new TradingRecordRequest();
		Bundle bundle = getArguments();
		// Without arguments, type stays an empty string. It is sent with every request and also
		// forms part of the analytics page name.
		if (bundle!=null) {
			type = bundle.getString("type");
			request.setType(type);
		}
		request.setMemberId(Provider.getInstance().getUser().getUserId());
		// If escaping the password throws, pwd stays null and the request is still sent without
		// it.
		try {
			request.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pages are numbered from 1, with 15 records per page. onRefresh resets to 1 and onLoad
		// steps forward by one.
		request.setPageIndex(1);
		request.setPageSize(15);
	}
	
	/**
	 * 从网络获取数据,对网络数据进行处理,更新界面数据
	 * 
	 * @param mes
	 *            标记消息
	 * @param request
	 *            request对象
	 */
	private void dealUpdate(int mes, TradingRecordRequest request) {
		TradingRecordResponse rsp;
		try {
			// The fetch runs on the calling thread, and its result is posted as GET_NET_DATA,
			// which mHandler applies as a full replacement, the same way as a refresh.
			rsp = Business.getRecordInfos(request.getMemberId(),request.getPwd(),request.getType(),request.getPageIndex(),request.getPageSize());
			mHandler.sendMessage(Message.obtain(mHandler, GET_NET_DATA, rsp));
		} catch (AppException e) {
			e.printStackTrace();
			mHandler.sendMessage(Message.obtain(mHandler,GET_NET_DATA_EXCEPTION, e));
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param response
	 */
	private void updateData(TradingRecordResponse response,boolean isAdd) {
		// An empty page is not an error. On a load-more, pageIndex is stepped back so the next
		// onLoad asks for the same page again. For example, page 3 comes back empty, so pageIndex
		// returns to 2 and the next swipe requests 3 again. An empty refresh clears the list.
		if (response.getList() == null || response.getList().isEmpty()) {
			if (isAdd) {
				ToastUtil.showTextToast(Utils.getInstance().getContext(),
						"全部加载完成");
				request.setPageIndex(request.getPageIndex() - 1);
			} else {
				recordInfos.clear();
				groups.clear();
				childs.clear();
			}
		} else {
			if (isAdd) {
				recordInfos.addAll(response.getList());
			} else {
				recordInfos.clear();
				recordInfos.addAll(response.getList());
			}
			groupByMonth();
		}
		// Every group is expanded after each change, because groupClickListener consumes group
		// taps and the user cannot expand a group by hand.
		adapter.notifyDataSetChanged();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv_trading.expandGroup(i);
		}
	}

	/**
	 * 设置listview数据
	 */
	private void groupByMonth() {
		groups.clear();
		childs.clear();
		LogUtils.zhangx("count:"+ recordInfos.size());
		// This needs at least one record, because of get(0). It is called only from updateData's
		// non-empty branch, where recordInfos was just filled.
		String sCurrentMonth = StringUtils.formatStringTime(recordInfos.get(0).getCreateTime(),"yyyy年MM月");
		List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
		// Groups follow consecutive runs of the same month and do not merge months across the
		// list. For example, records dated March, March, February, March produce three groups:
		// March with 2 records, February with 1 and March with 1.
		for (TradingRecordInfo mInfo : recordInfos) {
			String month = StringUtils.formatStringTime(mInfo.getCreateTime(),"yyyy年MM月");
			if (sCurrentMonth.equals(month)) {
				addChildData(mInfo, child);
		
			} else {
				addGroup(sCurrentMonth, child);
				child = new ArrayList<Map<String, Object>>();
				sCurrentMonth = month;
				addChildData(mInfo, child);
			}
		}
		// The last run has no month change after it to close it, so it is added once the loop
		// ends.
		addGroup(sCurrentMonth, child);
	}

	/**
	 * 添加父类
	 * @param sCurrentMonth 月份
	 * @param child 子类
	 */
	private void addGroup(String sCurrentMonth, List<Map<String, Object>> child) {
		Map<String, Object> groupMap = new HashMap<String, Object>();
		groupMap.put("month", sCurrentMonth);
		groups.add(groupMap);
		childs.add(child);
	}

	/**
	 * 添加子类数据
	 * @param mInfo 操作信息
	 * @param child 子类
	 */
	private void addChildData(TradingRecordInfo mInfo,
			List<Map<String, Object>> child) {
		Map<String, Object> childMap = new HashMap<String, Object>();
		String type = mInfo.getType();
		String remark = mInfo.getRemark();
		String date = mInfo.getCreateTime();
		// The amount is passed through String.valueOf and then formatted as currency text for
		// display.
		String money = Utils.getInstance().num2currency(String.valueOf(mInfo.getAmount()));
		childMap.put("incomeMemberId",mInfo.getIncomeMemberId());
		childMap.put("remark", remark);
		childMap.put("date", date);
		childMap.put("money", money);
		childMap.put("type", type);
		child.add(childMap);
	}
	
	@Override
	public void execute(int mes, Object obj) {
		dealUpdate(mes, (TradingRecordRequest) obj); // 实现该方法，与处理各个执行方法的消息
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message first hides the empty or no-network view. Only the exception case turns
			// it back on.
			layout_none_net.chgListViewEmptyView(elv_trading, false);
			switch (msg.what) {
			case GET_NET_DATA:
				updateData((TradingRecordResponse) msg.obj, false);
				break;
			case UPDATE_LIST_REFRESH:
				// The refresh spinner is stopped before the list is replaced.
				srlayout_trading.setRefreshing(false, true);
				updateData((TradingRecordResponse) msg.obj, false);
				break;
			case UPDATE_LIST_NEXTPAGE:
				// The load-more footer is stopped before the new page is appended.
				srlayout_trading.setLoading(false, true);
				updateData((TradingRecordResponse) msg.obj, true);
				break;
			case GET_NET_DATA_EXCEPTION:
				layout_none_net.chgListViewEmptyView(elv_trading, true);
				srlayout_trading.setRefreshing(false, false);
				srlayout_trading.setLoading(false, false);
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				case AppException.TYPE_IO_ERROR:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络访问异常");
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, so its response replaces everything loaded so
		// far.
		request.setPageIndex(1);
		tradingTask = new AsyncTradingTask();
		tradingTask.setUpdateAction(UPDATE_LIST_REFRESH);
		tradingTask.execute(request);
	}

	@Override
	public void onLoad() {
		// The page index is advanced before the request. updateData rolls it back if the page is
		// empty, and AsyncTradingTask if the request fails.
		request.setPageIndex(request.getPageIndex() + 1);
		tradingTask = new AsyncTradingTask();
		tradingTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		tradingTask.execute(request);
	}

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() { // 添加父类的点击事件
		@Override
		public boolean onGroupClick(ExpandableListView expandableListView,
				View view, int i, long l) {
			// Returning true consumes the tap, which keeps the expanded groups from being
			// collapsed.
			return true;
		}
	};

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() { // 添加子项的点击事件
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Returning true marks child taps as handled, and nothing else happens on a tap.
			return true;
		}

	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		// showData is reached from both setUserVisibleHint and onResume. If the page becomes
		// visible before its view exists, isCreate is still false, and the later onResume call
		// starts the load instead.
		if (isInit && isCreate) {
			isInit = false;
			loadData();
		}
	}

	/**
	 * A single instance is shared by every fetch. The task reads and changes its pageIndex
	 * directly, so page adjustments made there carry over to the next refresh or load.
	 */
	private class TradingRecordRequest {
		private int memberId;
		private String pwd;
		private String type;
		private int pageIndex;
		private int pageSize;

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	private class AsyncTradingTask extends
			CommandTask<TradingRecordRequest, Void, TradingRecordResponse> {

		/**
		 * Starts as a refresh unless setUserVisibleHint... setUpdateAction is called before
		 * execute, as onRefresh and onLoad both do.
		 */
		private int mUpdateAction = UPDATE_LIST_REFRESH;

		@Override
		public TradingRecordResponse doInBackground(
				TradingRecordRequest... params) {
			// On failure, the exception is posted to mHandler and null is returned. onPostExecute
			// then resets both spinners and shows the empty view as well. A failed next page undoes
			// onLoad's advance, so the next load asks for it again.
			TradingRecordRequest request = params[0];
			TradingRecordResponse response = null;
			try {
				response = Business.getRecordInfos(request.getMemberId(),
						request.getPwd(), request.getType(),request.getPageIndex(), request.getPageSize());
			} catch (AppException e) {
				e.printStackTrace();
				if (mUpdateAction == UPDATE_LIST_NEXTPAGE) {
					request.setPageIndex(request.getPageIndex() - 1);
				}
				mHandler.sendMessage(Message.obtain(mHandler,
						GET_NET_DATA_EXCEPTION, e));
			}
			return response;
		}

		public void setUpdateAction(int mUpdateAction) {
			this.mUpdateAction = mUpdateAction;
		}

		@Override
		public void onPostExecute(TradingRecordResponse response) {
			super.onPostExecute(response);
			// destroyDialog is called on every completion, whether the fetch succeeded or failed.
			destroyDialog();
			if (response != null) {
				// Any action other than UPDATE_LIST_REFRESH is treated as a next-page load and
				// appended.
				if (mUpdateAction == UPDATE_LIST_REFRESH) {
					mHandler.sendMessage(Message.obtain(mHandler,
							UPDATE_LIST_REFRESH, response));
				} else {
					mHandler.sendMessage(Message.obtain(mHandler,
							UPDATE_LIST_NEXTPAGE, response));
				}
			} else {
				srlayout_trading.setRefreshing(false, false);
				srlayout_trading.setLoading(false, false);
				layout_none_net.chgListViewEmptyView(elv_trading, true);
			}
		}
	}

	@Override
	public void onResume() {
		// The record type is added to the page name so each type is counted as a separate page in
		// analytics.
		MobclickAgent.onPageStart("交易记录--"+type);
		super.onResume();
		if (getUserVisibleHint()) {
			showData();
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("交易记录--"+type);
		super.onPause();
	}
}
