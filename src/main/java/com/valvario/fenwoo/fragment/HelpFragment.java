/*
 * Loads help-center entries for the category in mType with Business.HelpCenter and shows each as
 * an expandable title whose single child is the HTML-rendered content. The first load takes one of
 * two routes: with mType 1 it goes through UICore.eventTask with request code 2, which execute
 * handles; any other value runs HelpCenterTask, as pull-to-refresh does. Both routes post the
 * response or failure to mHandler. mHandler keeps only a weak reference to the fragment and
 * forwards to getMessage. On success, getMessage swaps in a new adapter built from the response
 * list.
 */
package com.valvario.fenwoo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valvario.fenwoo.ParentFragment;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.constant.ThreadConstant;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.HelpCenterResponse;
import com.valvario.fenwoo.net.response.entity.HelpCenterInfo;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.WarnDialog;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends ParentFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Replaced in onCreateView by the "mType" argument; it chooses the first-load route and is the
	 * category sent to Business.HelpCenter.
	 */
	private int mType=1;

	private ExpandableListView elv_help; 
	private SwipeRefreshLayout srl_capital;
	/**
	 * Stays null until the first successful response, so initView attaches a null adapter and the
	 * list starts empty.
	 */
	private HelpFragment.ExpandableListAdapter mAdapter;
	// 回调handler
	private Handler mHandler = new WeakReferenceHandler(this);

	/**
	 * Dispatches the codes posted by execute (2, THREAD_EXCEPTION) and by HelpCenterTask
	 * (SRL_REFRESH, SRL_REFRESH_EXCEPTION); only the refresh codes stop the swipe indicator.
	 */
	public void getMessage(Message msg) {
		switch (msg.what) {
		case 2:
			HelpCenterResponse rs = (HelpCenterResponse) msg.obj;
			// A response that arrived but failed shows the server's message in a WarnDialog; its
			// click listener takes no further action.
			if (rs.isSuccess()) {
				initValue(rs);
			} else {
				WarnDialog dialog = new WarnDialog(getActivity(),
						R.style.common_dialog);
				dialog.show();
				TextView tv_message = (TextView) dialog
						.findViewById(R.id.tv_message);
				tv_message.setText(rs.getMsg());
				dialog.setOnClickListener(new WarnDialog.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
			break;
		case ThreadConstant.THREAD_EXCEPTION:
			// 网络获取异常
			AppException e = (AppException) msg.obj;
			// IO errors get a connectivity hint; every other AppException type gets the generic
			// network-error toast.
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
		case ThreadConstant.SRL_REFRESH:
			HelpCenterResponse info = (HelpCenterResponse) msg.obj;
			boolean isSuccess = info
					.isSuccess();
			if (isSuccess) {  
				initValue(info);
			}
			// The second argument carries the success flag, so a failed response still stops the
			// spinner, with the failure state.
			srl_capital.setRefreshing(false, isSuccess);
			break;
		case ThreadConstant.SRL_REFRESH_EXCEPTION:
			// HelpCenterTask sends no exception with this code, so only the generic message can be
			// shown.
			srl_capital.setRefreshing(false, false);
			ToastUtil.showTextToast(mContext, "网络访问异常");
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help, container, false);
		// getArguments() must be non-null; a Bundle with no "mType" key yields 0, which sends the
		// first load through HelpCenterTask.
		mType = getArguments().getInt("mType");
		LogUtils.zouyb("HelpFragment："+mType);
		initView(view);
		return view;
	}

	private void initView(View view) {
		elv_help = (ExpandableListView) view.findViewById(R.id.elv_help);
		elv_help.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.zouyb(position+"===");
			}
			
		});
		elv_help.setAdapter(mAdapter);
		srl_capital = (SwipeRefreshLayout) view.findViewById(R.id.srl_capital);
		srl_capital.setOnRefreshListener(this);
		
		//加载中
		if(mType==1){
			UICore.eventTask(this, this, 2, 
					"提交中...", null);
		}else{
			//加载中
			new HelpCenterTask(getActivity()).execute();
		}
	}

	
	/**
	 * A fresh adapter is built and set on every successful load rather than updating the old one
	 * in place.
	 */
	private void initValue(HelpCenterResponse rs) {
		if(rs.isSuccess()){
			mAdapter = new ExpandableListAdapter(getActivity(),
					rs.getList());
			elv_help.setAdapter(mAdapter);
		}
	}

	/**
	 * Performs the blocking fetch for code 2 and hands the outcome to mHandler, so views are only
	 * touched in getMessage; any other code is ignored.
	 */
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case 2:
			try {
				HelpCenterResponse rs = Business.HelpCenter(mType);
				mHandler.sendMessage(Message.obtain(mHandler,
						2, rs));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler,
						ThreadConstant.THREAD_EXCEPTION, e));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-to-refresh reuses HelpCenterTask, whose SRL_REFRESH result also turns the indicator
	 * off.
	 */
	@Override
	public void onRefresh() {
		new HelpCenterTask(getActivity()).execute();
	}
	
	/**
	 * Each HelpCenterInfo is one group with exactly one child, and both group and child read the
	 * same list entry.
	 */
	private class ExpandableListAdapter extends BaseExpandableListAdapter {
		private List<HelpCenterInfo> mlist ;//要展示的集合
		private Context mContext;  //上下文环境
		private int grayColor,redColor;

		public ExpandableListAdapter(Context context,List<HelpCenterInfo> list) {
			mContext = context;
			// A null list becomes empty, so getGroupCount returns 0 instead of throwing.
			mlist = list==null?new ArrayList<HelpCenterInfo>():list;
			// Colors are read from the fragment's resources only when there is something to show;
			// otherwise both stay 0, which is harmless because no group view is created.
			if(context == null || mlist.size()<=0){
			}
			else{
				grayColor = getResources().getColor(R.color.help_center_black);
				redColor = getResources().getColor(R.color.help_center_red);
			}
		}

		@Override
		public int getGroupCount() {
			return mlist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// 这里我们只取一个就行了，这里我们直接返回1
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mlist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The child is the same entry as its group, since the content lives on the entry
			// itself.
			return mlist.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			CommonViewHolder holder = CommonViewHolder.get(mContext,
					convertView, parent, R.layout.item_help, 0);
			TextView tv_title = (TextView) holder.getView(R.id.tv_title);
			// Collapsed groups get the down arrow and gray title; expanded ones the up arrow and
			// red title. Both are set on every bind, because holders are recycled.
			if (!isExpanded) {
				holder.setImageResource(R.id.iv_ico, R.drawable.iv_ico_down);
				tv_title.setTextColor(grayColor);
			} else {
				holder.setImageResource(R.id.iv_ico, R.drawable.iv_ico_up);
				tv_title.setTextColor(redColor);
			}
			
			tv_title.setText(mlist.get(groupPosition).getTitle());
			
			// iv_line is hidden only for the first group and shown for all others; both branches
			// are needed because recycled views keep earlier visibility.
			if(groupPosition == 0){
				holder.setVisibility(R.id.iv_line, View.GONE);
			}else{
				holder.setVisibility(R.id.iv_line, View.VISIBLE);
			}
			return holder.getConvertView();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			CommonViewHolder holder = CommonViewHolder
					.get(mContext, convertView, parent,
							R.layout.item_help_detial, 0);
			TextView tv_content = (TextView) holder
					.getView(R.id.tv_content_des);
			String content = mlist.get(groupPosition).getContent();
			// Html.fromHtml is only called for non-empty content; empty content clears a recycled view.
			if(!TextUtils.isEmpty(content)){
				tv_content.setText(Html.fromHtml(mlist.get(groupPosition).getContent()));
			}else{
				tv_content.setText("");
			}
			return holder.getConvertView();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * Fetches with the fragment's current mType and reports only through mHandler; the Context
	 * target is not used in doInBackground.
	 */
	private class HelpCenterTask extends
	WeakCommandTask<Void, Void, Void, Context> {
		public HelpCenterTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Void... params) {
		try {
			HelpCenterResponse rs = Business.HelpCenter(mType);
			mHandler.sendMessage(Message.obtain(mHandler,
					ThreadConstant.SRL_REFRESH, rs));
		} catch (Exception e) {
			// Any Exception, not just AppException, ends up here, and the message carries no
			// detail.
			mHandler.sendEmptyMessage(ThreadConstant.SRL_REFRESH_EXCEPTION);
		}
		return null;
		}
	}

	// 只持有fragment的弱引用，避免handler导致内存泄漏
	private static class WeakReferenceHandler extends Handler {
		private final WeakReference<HelpFragment> mFragment;

		public WeakReferenceHandler(HelpFragment fragment) {
			mFragment = new WeakReference<HelpFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the fragment has already been collected, the message is dropped.
			HelpFragment fragment = mFragment.get();
			if (fragment != null) {
				fragment.getMessage(msg);
			}
		}
	}
}
