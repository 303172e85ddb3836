/*
 * Drives a paged list for subclasses. startPaging wires the swipe layout and adapter and requests
 * page 1. onRefresh resets to page 1, onLoad advances the page, and execute calls the subclass's
 * loadPage with the current mPageIndex and posts the Response to mHandler. On the handler's thread
 * a successful reply either replaces mList (refresh) or extends it (next page), and the adapter
 * shows it. mHandler uses the layout and adapter that startPaging stores.
 */
package com.valvario.fenwoo.activity.home;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表页：下拉刷新取第一页，上拉加载下一页。子类在后台取第pageIndex页（loadPage），
 * 成功时取回的记录（listOf）显示在列表中。
 */
abstract class PagedListActivity<T> extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	/**
	 * Message codes. The two list codes also serve as the request codes passed to execute, so each
	 * reply tells handleMessage whether to replace the rows or append to them.
	 */
	private static final int THREAD_EXCEPTION = 2;// 请求异常
	private static final int UPDATE_LIST_REFRESH = 3;// 下拉刷新
	private static final int UPDATE_LIST_NEXTPAGE = 4;// 上拉加载

	protected List<T> mList = new ArrayList<T>();
	private SwipeRefreshLayout mRefreshLayout;
	private CommonAdapter<T> mAdapter;
	/**
	 * 1-based page number that execute reads. onRefresh resets it to 1, onLoad raises it before
	 * the request, and an empty next page lowers it again. For example, with pages 1 to 3 shown,
	 * onLoad asks for 4, and an empty reply puts it back to 3.
	 */
	private int mPageIndex = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				Response rsp = (Response) msg.obj;
				// Both indicators are stopped for either code, since only one of them was running;
				// the second argument passes the outcome to the layout.
				mRefreshLayout.setRefreshing(false, rsp.isSuccess());
				mRefreshLayout.setLoading(false, rsp.isSuccess());
				// listOf is consulted only for a successful reply.
				List<? extends T> list = rsp.isSuccess() ? listOf(rsp) : null;
				if (!rsp.isSuccess()) {
					if (!rsp.isMsgNull()) {
						ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
					}
				} else if (list == null || list.isEmpty()) {
					// An empty first page leaves the old rows in place. An empty next page marks
					// the end, so the page number is undone and the next pull asks for the same
					// page again.
					if (msg.what == UPDATE_LIST_NEXTPAGE) {
						ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
						mPageIndex--;
					}
				} else {
					if (msg.what == UPDATE_LIST_REFRESH) {
						// Refresh replaces the rows; a next page is appended after them.
						mList.clear();
					}
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case THREAD_EXCEPTION:
				mRefreshLayout.setRefreshing(false, false);
				mRefreshLayout.setLoading(false, false);
				// obj is the AppException that execute caught.
				if (((AppException) msg.obj).getType() == AppException.TYPE_IO_ERROR) {
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
				} else {
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
				}
				break;
			}
		}
	};

	/** Fetches page pageIndex; runs in the background. */
	protected abstract Response loadPage(int pageIndex) throws AppException;

	/** The records of a successful page. */
	protected abstract List<? extends T> listOf(Response rsp);

	/** Shows mList in listView through adapter, pages with srl and loads the first page. */
	protected void startPaging(SwipeRefreshLayout srl, ListView listView, CommonAdapter<T> adapter) {
		mRefreshLayout = srl;
		mAdapter = adapter;
		srl.setOnRefreshListener(this);
		srl.setOnLoadListener(this);
		listView.setAdapter(adapter);
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "获取中...", null);
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			// loadPage reads mPageIndex when it is called, so the index must be set before the
			// task starts, as onRefresh and onLoad do.
			mHandler.sendMessage(mHandler.obtainMessage(mes, loadPage(mPageIndex)));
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
