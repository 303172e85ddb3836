/*
 * Shows the signed-in user's message list 20 entries per page: pull-to-refresh reloads page 1 and
 * pull-up fetches the next page. Every fetch ends in request(), which calls
 * Business.getMessageInfos and posts either the response or the caught AppException to mHandler.
 * All list and swipe-layout updates then happen in handleMessage. The first load is handed to
 * UICore.eventTask, and execute() forwards a request code and MsgListReq to request(); later loads
 * run in UpdateMsgListTask. A single MsgListReq holds the credentials and the current page index
 * for all loads.
 */
package com.valvario.fenwoo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.home.MessageDetailActivity;
import com.valvario.fenwoo.adapter.MessageListAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.event.CommandTask;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.MessageListResponse;
import com.valvario.fenwoo.net.response.entity.MessageInfo;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心界面
 */
public class MessageActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

	private Button btn_back;
	private ListView lv_message;
	private SwipeRefreshLayout srl_message;
	private RelativeLayout rlayout_emptyview;
	private TextView tv_emptyview;
	private MessageListAdapter mAdapter;
	private List<MessageInfo> mMessageList;
	/**
	 * Shared by every load and changed in place, so the page index it holds is the last page
	 * requested.
	 */
	private MsgListReq mMsgListReq;
	public UpdateMsgListTask mListTask;

	private static final String GETDATA_TIPS = "获取中...";// 获取数据的提示信息
	
	private final static int THREAD_EXCEPTION = 2;// 请求异常
	private static final int UPDATE_LIST_REFRESH = 3;// 下拉刷新更新数据信息
	private static final int UPDATE_LIST_NEXTPAGE = 4;// 上拉加载刷新更新数据信息
	
	/**
	 * For THREAD_EXCEPTION the original request code travels in msg.arg1, so a failed next-page
	 * load can still undo its page increment.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// 空页面
			lv_message.setEmptyView(rlayout_emptyview);
			switch (msg.what) {
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				MessageListResponse rsp = (MessageListResponse) msg.obj;
				// A response that is not successful but whose isMsgNull() is true skips this
				// branch and is handled like a success by the else branch.
				if (!rsp.isSuccess() && !rsp.isMsgNull()) {// 请求错误
					srl_message.setRefreshing(false, false);
					srl_message.setLoading(false, false);
					if (msg.what == UPDATE_LIST_NEXTPAGE) {// 未取到的下一页，下次上拉时再取
						// Example: the list shows page 2, pull-up advances the index to 3, the
						// request fails, and the index returns to 2 so the next pull-up asks for
						// page 3 again.
						mMsgListReq.setPageIndex(mMsgListReq.getPageIndex() - 1);
					}
					ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());// 请求失败
				} else {// 请求成功或返回消息为空
					srl_message.setRefreshing(false, true);
					srl_message.setLoading(false, true);
					updateData(rsp.getList(), msg.what == UPDATE_LIST_NEXTPAGE);// 上拉或下拉更新数据
				}
				break;
			case THREAD_EXCEPTION:
				AppException e = (AppException) msg.obj;
				srl_message.setRefreshing(false, false);
				srl_message.setLoading(false, false);
				if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {// 未取到的下一页，下次上拉时再取
					mMsgListReq.setPageIndex(mMsgListReq.getPageIndex() - 1);
				}
				// 按异常类型提示
				switch (e.getType()) {
				case AppException.TYPE_HTTP_ERROR:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case AppException.TYPE_IO_ERROR:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				}
				
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);

		initView();
		initData();
	}

	public void initView() {
		btn_back = (Button)findViewById(R.id.btn_back);
		lv_message = (ListView)findViewById(R.id.lv_message);
		srl_message = (SwipeRefreshLayout)findViewById(R.id.srl_message);
		rlayout_emptyview = (RelativeLayout)findViewById(R.id.rlayout_emptyview);
		tv_emptyview = (TextView)findViewById(R.id.tv_message);
		
		btn_back.setOnClickListener(this);
		srl_message.setOnLoadListener(this);//设置加载
		srl_message.setOnRefreshListener(this);
		
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
				// The position indexes mMessageList directly, which works because that list is the
				// one backing mAdapter.
				intent.putExtra("messageId", mMessageList.get(position).getId());
				startActivity(intent);
			}
		});
	}
	
	public void initData() {
		mMessageList = new ArrayList<MessageInfo>();
		mAdapter = new MessageListAdapter(mContext, mMessageList);
		lv_message.setAdapter(mAdapter);
		
		mMsgListReq = new MsgListReq();
		// The member id and escaped password are set once here and reused for every later page
		// request.
		mMsgListReq.setMemberId(Provider.getInstance().getUser().getUserId());
		try {
			// If escaping throws, the trace is printed, pwd stays unset and the first request is
			// still sent.
			mMsgListReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMsgListReq.setPageIndex(1);
		mMsgListReq.setPageSize(20);
		//发送请求，请求数据
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, GETDATA_TIPS, mMsgListReq);
	}
	
	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		// obj must be a MsgListReq or this cast throws.
		this.request(mes, (MsgListReq) obj);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		//设置页数为首页
		mMsgListReq.setPageIndex(1);
		mListTask = new UpdateMsgListTask();
		mListTask.setUpdateAction(UPDATE_LIST_REFRESH);
		mListTask.execute(mMsgListReq);
	}
	
	@Override
	public void onLoad() {
		int currPage = mMsgListReq.getPageIndex();//当前页数
		// The page index is advanced before the request is sent; updateData steps it back if that
		// page comes back empty, and mHandler if the request fails.
		mMsgListReq.setPageIndex(currPage + 1);
		mListTask = new UpdateMsgListTask();
		mListTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		mListTask.execute(mMsgListReq);
	}
	
	private void request(int mes, MsgListReq request) {
		try {
			MessageListResponse response = Business.getMessageInfos(request.getMemberId(), request.getPwd(), request.getPageIndex(), request.getPageSize());
			mHandler.sendMessage(mHandler.obtainMessage(mes, response));
		} catch (AppException e) {
			// The request code goes into arg1 so the handler knows which kind of load failed.
			mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, mes, 0, e));
		}
	}

	/**
	 * @param list
	 *            数据来源
	 * @param isNextPage
	 *            上拉或下拉
	 */
	private void updateData(List<MessageInfo> list, boolean isNextPage) {
		// 最新数据加载完
		if (list == null || list.isEmpty()) {
			if(isNextPage){
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
				// An empty next page means there is no more data, so the index goes back to the
				// last page that had rows and the next pull-up asks for the same page again.
				mMsgListReq.setPageIndex(mMsgListReq.getPageIndex() - 1);
			}
			return;
		} 
		//上拉加载更多
		if(isNextPage){
			// Pull-up appends the new page after the rows already shown.
			mMessageList.addAll(list);
		}
		//下拉刷新数据
		else {
			// Pull-down replaces the whole list with the fresh first page.
			mMessageList.clear();
			mMessageList.addAll(list);
		}
		//刷新列表数据
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 下拉、上拉加载更多数据信息
	 * 
	 */
	private class UpdateMsgListTask extends CommandTask<MsgListReq,Void, MessageListResponse> {
		/**
		 * Defaults to a refresh unless setUpdateAction is called before execute.
		 */
		private int mUpdateAction = UPDATE_LIST_REFRESH;

		@Override
		public MessageListResponse doInBackground(MsgListReq... params) {
			// The result reaches the UI through mHandler inside request(), so this method returns
			// null.
			request(mUpdateAction, params[0]);
			return null;
		}

		public void setUpdateAction(int action) {
			mUpdateAction = action;
		}
	}
	
	//请求参数实体类
	private static class MsgListReq {
		private int memberId;
		private int pageIndex;
		private int pageSize;
		private String pwd;
		
		public int getMemberId() {
			return memberId;
		}
		public void setMemberId(int memberId) {
			this.memberId = memberId;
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
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		
	}
	
	@Override
	protected void onResume() {
		// Paired with onPageEnd in onPause so the analytics SDK records time spent on this page.
		MobclickAgent.onPageStart("消息中心页面");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("消息中心页面");
		super.onPause();
	}
}
