/*
 * Shows the current user's history records of one type, paged 15 at a time and grouped into month
 * sections of an ExpandableListView that supports pull-to-refresh and load-more. onCreate builds a
 * single mutable request from the arguments and Provider credentials, and onCreateView inflates
 * the layout once and reuses it. The first load runs once both the view exists and the fragment is
 * visible, via UICore.eventTask into execute and dealUpdate. Later refreshes and page loads go
 * through AsyncHistoryTask. Results reach mHandler, and updateData rebuilds the group and child
 * lists shared with the adapter, then expands every group.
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
import com.valvario.fenwoo.adapter.HistoryRecordAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.event.CommandTask;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.HistoryRecordResponse;
import com.valvario.fenwoo.net.response.entity.HistoryRecordInfo;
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

public class HistoryRecordFragment extends ParentFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private SwipeRefreshLayout srlayout_history_record;
	private ExpandableListView elv_history_record;
	private NoneDataOrNetView layout_none_net;

	/**
	 * Each group map holds only the "month" label; groups and childs are the same list objects
	 * handed to HistoryRecordAdapter, so they are cleared and refilled in place rather than
	 * reassigned.
	 */
	private List<Map<String, Object>> groups;

	/**
	 * childs.get(i) holds the record maps for groups.get(i); addGroup keeps both lists the same
	 * length.
	 */
	private List<List<Map<String, Object>>> childs;

	private HistoryRecordAdapter adapter;
	private HistoryRecordRequest request;
	private View rootView;
	/**
	 * Every record loaded so far across all pages, in server order; groupByMonth rebuilds the
	 * sections from this list.
	 */
	private List<HistoryRecordInfo> recordInfos;
	/**
	 * isInit is set true in onCreate and isCreate once the view is built; showData needs both, so
	 * the first load happens once per onCreate.
	 */
	private boolean isInit;

	private static final int GET_NET_DATA_EXCEPTION = 5;
	private final int GET_NET_DATA = 0;

	private final int UPDATE_LIST_REFRESH = 6;
	private final int UPDATE_LIST_NEXTPAGE = 7;
	private boolean isCreate = false;
	/**
	 * Only the "type" argument, reused in the analytics page names; it stays "" when there are no
	 * arguments.
	 */
	private String type = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			// Every message first hides the empty/no-network view; only the exception case shows
			// it again.
			layout_none_net.chgListViewEmptyView(elv_history_record, false);

			switch (msg.what) {

			case GET_NET_DATA:
				updateData((HistoryRecordResponse) msg.obj, false);
				break;

			case UPDATE_LIST_REFRESH:
				srlayout_history_record.setRefreshing(false, true);
				updateData((HistoryRecordResponse) msg.obj, false);
				break;

			case UPDATE_LIST_NEXTPAGE:
				srlayout_history_record.setLoading(false, true);
				updateData((HistoryRecordResponse) msg.obj, true);
				break;

			case GET_NET_DATA_EXCEPTION:
				layout_none_net.chgListViewEmptyView(elv_history_record, true);
				srlayout_history_record.setRefreshing(false, false);
				srlayout_history_record.setLoading(false, false);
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
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInit = true;
		setRequestValue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view survives onCreateView calls. If it is still attached to an old container it is
		// detached first, since a View that already has a parent cannot be added to another one.
		if (rootView == null) {
			// 初始化view
			rootView = inflater.inflate(R.layout.fragment_history_record, null);
			// 控件初始化
			initView(rootView);
			// 设置监听
			setListener();
			isCreate = true;
		}

		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}

	private void initView(View v) {
		srlayout_history_record = (SwipeRefreshLayout) v
				.findViewById(R.id.srlayout_history_record);
		elv_history_record = (ExpandableListView) v
				.findViewById(R.id.elv_history_record);
		layout_none_net = (NoneDataOrNetView) v
				.findViewById(R.id.layout_none_net);

		groups = new ArrayList<Map<String, Object>>();
		childs = new ArrayList<List<Map<String, Object>>>();
		recordInfos = new ArrayList<HistoryRecordInfo>();

	}

	/**
	 * Runs only from showData, so the adapter is built once over the shared lists.
	 */
	private void loadData() {

		adapter = new HistoryRecordAdapter(mContext, groups, childs);
		elv_history_record.setAdapter(adapter);

		// This reaches execute, and dealUpdate ignores mes. The result therefore always arrives
		// as GET_NET_DATA, which does not touch the refresh indicator.
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "加载中...", request);

	}

	// 设置监听
	private void setListener() {
		srlayout_history_record.setOnRefreshListener(this);
		srlayout_history_record.setOnLoadListener(this);

		elv_history_record.setOnGroupClickListener(groupClickListener);

		elv_history_record.setOnChildClickListener(childClickListener);

		// Retry restarts from page 1 and calls loading(""); onPostExecute later calls
		// destroyDialog.
		layout_none_net.onRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onRefresh();
				loading("");
			}
		});
	}

	// 设置请求参数
	private void setRequestValue() {

		request = new HistoryRecordRequest();
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString("type");
			request.setType(type);

		}

		// Provider's user must be non-null here. If escapePwd throws, pwd stays null and the
		// request is still sent.
		request.setMemberId(Provider.getInstance().getUser().getUserId());
		try {
			request.setPwd(Utils.getInstance().escapePwd(
					Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setPageIndex(1);
		request.setPageSize(15);

	}

	/**
	 * Blocking fetch for the first load, run with the same request object that the tasks mutate.
	 */
	private void dealUpdate(int mes, HistoryRecordRequest request) {
		try {
			HistoryRecordResponse rsp = Business.getHistoryRecord(
					request.getMemberId(), request.getPwd(),
					request.getType(), request.getPageIndex(),
					request.getPageSize());
			mHandler.sendMessage(Message.obtain(mHandler, GET_NET_DATA, rsp));
		} catch (AppException e) {
			e.printStackTrace();
			mHandler.sendMessage(Message.obtain(mHandler,
					GET_NET_DATA_EXCEPTION, e));
		}
	}

	/**
	 * isAdd appends a page, while false replaces the whole list. An empty next page never clears
	 * existing records; an empty first page or refresh does.
	 */
	private void updateData(HistoryRecordResponse response, boolean isAdd) {

		// Example: pages 1 and 2 are shown and onLoad asks for 3, which comes back empty. The
		// index drops back to 2, the records stay, and the next load asks for 3 again.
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

		// Every group is expanded after each update; groupClickListener consumes clicks, so users
		// cannot collapse them.
		adapter.notifyDataSetChanged();
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			elv_history_record.expandGroup(i);

		}
	}

	// 遍历数据
	private void groupByMonth() {

		// Only reached with a non-empty recordInfos, which get(0) needs. Sections follow runs of
		// the same "yyyy年MM月" label, so a month that recurs after another month starts a new
		// section: labels A,A,B,A give A(2), B(1), A(1).
		groups.clear();
		childs.clear();

		LogUtils.zhangx("count:" + recordInfos.size());

		String sCurrentMonth = StringUtils.formatStringTime(
				recordInfos.get(0).getCreateTime(), "yyyy年MM月");

		List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
		for (HistoryRecordInfo mInfo : recordInfos) {

			String month = StringUtils.formatStringTime(mInfo.getCreateTime(),
					"yyyy年MM月");
			if (sCurrentMonth.equals(month)) {
				addChildData(mInfo, child);
			} else {

				addGroup(sCurrentMonth, child);
				child = new ArrayList<Map<String, Object>>();
				sCurrentMonth = month;

				addChildData(mInfo, child);
			}

		}

		// The last run is never closed inside the loop, so it is added here.
		addGroup(sCurrentMonth, child);
	}

	/**
	 * Adds the month label and its record list at the same index, keeping groups and childs
	 * aligned.
	 */
	private void addGroup(String sCurrentMonth, List<Map<String, Object>> child) {
		Map<String, Object> groupMap = new HashMap<String, Object>();
		groupMap.put("month", sCurrentMonth);
		groups.add(groupMap);
		childs.add(child);
	}

	private void addChildData(HistoryRecordInfo mInfo,
			List<Map<String, Object>> child) {
		// The amount is passed as its String.valueOf text to num2currency; the date keeps the raw
		// createTime string, not the month label.
		Map<String, Object> childMap = new HashMap<String, Object>();
		String type = mInfo.getType();
		String date = mInfo.getCreateTime();
		String money = Utils.getInstance().num2currency(
				String.valueOf(mInfo.getAmount()));
		childMap.put("type", type);
		childMap.put("date", date);
		childMap.put("money", money);
		childMap.put("guardType", mInfo.getGuardType());
		child.add(childMap);
	}

	@Override
	public void execute(int mes, Object obj) {
		// From the UICore route, obj is the request passed in loadData.
		dealUpdate(mes, (HistoryRecordRequest) obj);

	}

	/**
	 * Holds the most recently started task; earlier tasks are not tracked or cancelled.
	 */
	private AsyncHistoryTask historyTask;

	// 刷新
	public void onRefresh() {
		// A refresh always restarts at page 1, and its result replaces the whole list.
		request.setPageIndex(1);

		historyTask = new AsyncHistoryTask();
		historyTask.setUpdateAction(UPDATE_LIST_REFRESH);
		historyTask.execute(request);
	}

	// 加载更多
	public void onLoad() {

		// The index is advanced before the fetch; an empty page or a failure moves it back.
		request.setPageIndex(request.getPageIndex() + 1);

		historyTask = new AsyncHistoryTask();
		historyTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		historyTask.execute(request);
	}

	private class AsyncHistoryTask extends
			CommandTask<HistoryRecordRequest, Void, HistoryRecordResponse> {

		private int mUpdateAction = UPDATE_LIST_REFRESH;

		public HistoryRecordResponse doInBackground(HistoryRecordRequest... params) {

			// This is the fragment's own request object, so the rollback below changes the page
			// that the next load asks for.
			HistoryRecordRequest request = params[0];

			HistoryRecordResponse historyRecord = null;

			try {
				historyRecord = Business.getHistoryRecord(
						request.getMemberId(), request.getPwd(),
						request.getType(), request.getPageIndex(),
						request.getPageSize());

			} catch (AppException e) {
				// A failure both posts GET_NET_DATA_EXCEPTION and returns null, so onPostExecute
				// also runs its null branch and resets the indicators a second time. A failed next
				// page undoes onLoad's increment, so the next load asks for it again.
				e.printStackTrace();
				if (mUpdateAction == UPDATE_LIST_NEXTPAGE)
					request.setPageIndex(request.getPageIndex() - 1);
				mHandler.sendMessage(Message.obtain(mHandler,
						GET_NET_DATA_EXCEPTION, e));
			}

			return historyRecord;
		}

		/**
		 * Must be called before execute, because onPostExecute picks the handler code from it; the
		 * default is a refresh.
		 */
		public void setUpdateAction(int updateAction) {
			this.mUpdateAction = updateAction;
		}

		public void onPostExecute(HistoryRecordResponse response) {
			super.onPostExecute(response);
			destroyDialog();

			// Any action other than UPDATE_LIST_REFRESH is treated as a next-page append.
			if (response != null) {
				if (mUpdateAction == UPDATE_LIST_REFRESH)
					mHandler.sendMessage(Message.obtain(mHandler,
							UPDATE_LIST_REFRESH, response));
				else {
					mHandler.sendMessage(Message.obtain(mHandler,
							UPDATE_LIST_NEXTPAGE, response));
				}
			} else {
				srlayout_history_record.setRefreshing(false, false);
				srlayout_history_record.setLoading(false, false);
				layout_none_net.chgListViewEmptyView(elv_history_record, true);

			}
		}

	}

	// group和child点击都不响应
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		// Returning true consumes the click, so groups stay expanded as updateData left them.
		@Override
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPosition, long id) {
			return true;
		}
	};

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		// Consumes child clicks; record rows have no action.
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			return true;
		}
	};

	/**
	 * May run before onCreateView, when isCreate is still false; the load then waits for onResume.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();

		}
	}

	/**
	 * isInit is cleared before loading, so repeated visibility changes do not reload.
	 */
	private void showData() {
		if (isInit && isCreate) {
			isInit = false;
			loadData();
		}
	}

	/**
	 * The analytics page name includes the record type, so each tab is counted separately; onPause
	 * ends the same name.
	 */
	@Override
	public void onResume() {

		MobclickAgent.onPageStart("历史记录--"+type); // 统计页面
		super.onResume();

		// Together with setUserVisibleHint, this covers both orders in which visibility and view
		// creation can arrive.
		if (getUserVisibleHint()) {
			showData();
		}

	}

	@Override
	public void onPause() {

		MobclickAgent.onPageEnd("历史记录--"+type);
		super.onPause();
	}

	/**
	 * One mutable instance per fragment, shared by reference with every fetch. The page index is
	 * moved by onRefresh and onLoad, and moved back by an empty next page or a failed next-page
	 * fetch.
	 */
	private class HistoryRecordRequest {

		/**
		 * 用户id
		 */
		private int memberId;

		/**
		 * 用户密码
		 */
		private String pwd;

		/**
		 * 当前页
		 */
		private int pageIndex;

		/**
		 * 每页返回数量
		 */
		private int pageSize;

		/**
		 * 交易类型
		 */
		private String type;

		/**
		 * @return the memberId
		 */
		public int getMemberId() {
			return memberId;
		}

		/**
		 * @param memberId
		 *            the memberId to set
		 */
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		/**
		 * @return the pwd
		 */
		public String getPwd() {
			return pwd;
		}

		/**
		 * @param pwd
		 *            the pwd to set
		 */
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * @return the pageIndex
		 */
		public int getPageIndex() {
			return pageIndex;
		}

		/**
		 * @param pageIndex
		 *            the pageIndex to set
		 */
		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		/**
		 * @return the pageSize
		 */
		public int getPageSize() {
			return pageSize;
		}

		/**
		 * @param pageSize
		 *            the pageSize to set
		 */
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

	}

}
