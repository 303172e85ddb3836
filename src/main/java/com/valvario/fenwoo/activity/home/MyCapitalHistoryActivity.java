/*
 * Shows one year's monthly income and expense. year starts at the current calendar year, the two
 * buttons step it back or forward, and loadYear updates the label and starts a fetch. execute
 * calls Business.MyCapitalHistory for the logged-in user and posts the reply under the task code,
 * or GET_FAILED if the call throws. mHandler then refills mMonths, or switches the list's empty
 * view.
 */
package com.valvario.fenwoo.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.MyCapitalHistoryResponse;
import com.valvario.fenwoo.net.response.entity.MyCapitalHistoryInfo;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.NoneDataOrNetView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 资金历史：一年中每月的收入和支出
 */
public class MyCapitalHistoryActivity extends ParentActivity {

	/**
	 * Both are what values for mHandler. GET_DATA is also the task code passed to eventTask, and
	 * execute posts its result under that code.
	 */
	private static final int GET_FAILED = 0; // 网络异常
	private static final int GET_DATA = 1;

	private TextView tv_year;
	private ListView lv_history;
	private NoneDataOrNetView layout_none_net;
	private List<MyCapitalHistoryInfo> mMonths = new ArrayList<MyCapitalHistoryInfo>();
	private CommonAdapter<MyCapitalHistoryInfo> adapter;
	private int year = Calendar.getInstance().get(Calendar.YEAR);

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_FAILED) {
				// A failure leaves mMonths untouched and passes true to chgListViewEmptyView,
				// where a success passes false.
				layout_none_net.chgListViewEmptyView(lv_history, true);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				return;
			}
			MyCapitalHistoryResponse rsp = (MyCapitalHistoryResponse) msg.obj;
			// On a reply that is not a success, mMonths keeps its earlier rows.
			if (!rsp.isSuccess()) {
				ToastUtil.showTextToast(mContext, rsp.getMsg());
				return;
			}
			// The list is cleared and refilled in place because the adapter was built on this same
			// mMonths object.
			mMonths.clear();
			mMonths.addAll(rsp.getList());
			layout_none_net.chgListViewEmptyView(lv_history, false);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_capital_history);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("资金历史");
		tv_year = (TextView) findViewById(R.id.tv_year);
		lv_history = (ListView) findViewById(R.id.lv_history);
		layout_none_net = (NoneDataOrNetView) findViewById(R.id.layout_none_net);
		findViewById(R.id.btn_prev_year).setOnClickListener(this);
		findViewById(R.id.btn_next_year).setOnClickListener(this);
		adapter = new CommonAdapter<MyCapitalHistoryInfo>(mContext, mMonths, R.layout.item_capital_history) {
			@Override
			public void makeItemView(int layoutId, int position, CommonViewHolder holder, MyCapitalHistoryInfo itemData) {
				holder.setText(R.id.tv_month, itemData.getMonth() + "月");
				holder.setText(R.id.tv_income, "收入 " + Utils.getInstance().num2currency(itemData.getIncome() + ""));
				holder.setText(R.id.tv_expense, "支出 " + Utils.getInstance().num2currency(itemData.getExpense() + ""));
			}
		};
		lv_history.setAdapter(adapter);
		// The retry view also calls onClick. Its id matches neither button, so year stays the same
		// and that year is reloaded.
		layout_none_net.onRetryClickListener(this);
		loadYear();
	}

	private void loadYear() {
		tv_year.setText(year + "年");
		UICore.eventTask(this, this, GET_DATA, "加载中...", year);
	}

	@Override
	public void onClick(View v) {
		// There is no bound: each tap moves year by one and reloads, so pressing previous twice
		// from year Y requests Y-2.
		switch (v.getId()) {
		case R.id.btn_prev_year:
			year--;
			break;
		case R.id.btn_next_year:
			year++;
			break;
		}
		loadYear();
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			// The year passed to eventTask arrives here as obj and is unboxed with a cast to
			// Integer.
			mHandler.sendMessage(Message.obtain(mHandler, mes, Business.MyCapitalHistory(
					Provider.getInstance().getUser().getUserId(), Provider.getInstance().getPassword(), (Integer) obj)));
		} catch (Exception e) {
			mHandler.sendEmptyMessage(GET_FAILED);
		}
	}
}
