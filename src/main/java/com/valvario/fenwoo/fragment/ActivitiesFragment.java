/*
 * A fragment that shows the activity-center page in a web view with pull-to-refresh. onCreateView
 * wires the views and starts ActionListTask, which fetches an ActivityCenterResponse. The task
 * posts either the response or an AppException through a handler that holds the fragment weakly.
 * getMessage then loads the response URL or shows a toast. A pull reloads the current page instead
 * of fetching the URL again.
 */
package com.valvario.fenwoo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvario.fenwoo.ParentFragment;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.MainActivity;
import com.valvario.fenwoo.constant.ThreadConstant;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.ActionCenterResponse;
import com.valvario.fenwoo.net.response.ActivityCenterResponse;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.ProgressWebView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;

public class ActivitiesFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	private SwipeRefreshLayout srl_container;
	private ProgressWebView webView;
	private ImageView btn_switch_slider;
	
	/**
	 * Created with the field initializers, so it binds to the Looper of the thread that constructs
	 * the fragment; getMessage runs on that thread.
	 */
	private Handler mHandler = new WeakReferenceHandler(this);
	
	/**
	 * A static class holding only a weak reference, so pending messages don't keep the fragment
	 * alive; messages that arrive after the fragment is collected are dropped.
	 */
	private static class WeakReferenceHandler extends Handler {
		private final WeakReference<ActivitiesFragment> mFragment;
		
		public WeakReferenceHandler(ActivitiesFragment fragment) {
	        mFragment = new WeakReference<ActivitiesFragment>(fragment);
	    }
		
		@Override  
		public void handleMessage(Message msg) {  
			ActivitiesFragment fragment = mFragment.get();
			if (fragment != null) {
				fragment.getMessage(msg);
			} 
		}
	}

	/**
	 * msg.obj is cast by code: THREAD_GETDATA carries an ActivityCenterResponse and
	 * THREAD_EXCEPTION an AppException. Codes matching neither case are ignored.
	 */
	public void getMessage(Message msg) {
		switch (msg.what) {
			case ThreadConstant.THREAD_GETDATA:
				ActivityCenterResponse acr = (ActivityCenterResponse) msg.obj;
				webView.loadUrl(acr.getUrl());
				break;
				
			case ThreadConstant.THREAD_EXCEPTION:
				AppException e = (AppException)msg.obj;
				// Only TYPE_IO_ERROR gets the connection-check message; HTTP, parse, server and
				// run errors all get the generic toast.
				switch(e.getType()){
				case AppException.TYPE_IO_ERROR:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
					break;
				}
				break;
		
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activities_center, container, false);
		srl_container = (SwipeRefreshLayout)view.findViewById(R.id.srl_container);
		btn_switch_slider = (ImageView)view.findViewById(R.id.btn_switch_slider);
		btn_switch_slider.setOnClickListener(this);
		srl_container.setOnRefreshListener(this);
		webView = (ProgressWebView)view.findViewById(R.id.view_website);
		webView.setSwipeRefreshLayout(srl_container);
		// mContext is the weak target; if it has been collected before the background step, no
		// request is made.
		new ActionListTask(mContext).execute();
		
		return view;
	}
	
	@Override
    public void onRefresh() {  
        webView.reload();  
        // The refresh indicator is cleared as soon as reload is issued, not when the page finishes
        // loading.
        srl_container.setRefreshing(false, true);
    }
	 
	 private class ActionListTask extends WeakCommandTask<Void, Void, ActionCenterResponse, Context> {
		 
		public ActionListTask(Context target) {
			super(target);
		}

		@Override
		protected ActionCenterResponse doInBackground(Context target, Void... params) {
			try {
				ActivityCenterResponse acr = Business.ActivityCenter();
				// The result goes through the handler rather than the return value, so it reaches
				// getMessage on the handler's thread, and the task returns null.
				mHandler.sendMessage(Message.obtain(mHandler, ThreadConstant.THREAD_GETDATA, acr));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, ThreadConstant.THREAD_EXCEPTION, e));
			}
			return null;
		}
	 }

	/**
	 * Code 4 repeats the activity-center request on the caller's thread and posts the response
	 * with what set to 4; other codes do nothing.
	 */
	@Override
	public void execute(int mes, Object obj) {
		switch(mes){
			case 4:
				ActivityCenterResponse acr;
				try {
					acr = Business.ActivityCenter();
					mHandler.sendMessage(Message.obtain(mHandler, 4, acr));
				} catch (AppException e) {
					mHandler.sendMessage(Message.obtain(mHandler, ThreadConstant.THREAD_EXCEPTION, e));
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_switch_slider:
			// If the host is not a MainActivity, the cast failure is caught and printed, and the
			// click has no effect.
			try{
				((MainActivity)mActivity).switchSlider();
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}

}
