/*
 * Same full-screen picker pattern as the day list, but for loan terms in months from the ary_month
 * array. onCreate takes the earlier month and style positions from the intent, fills the list,
 * binds and pre-scrolls it, then attaches the click listener. Picking a row broadcasts the
 * limitmonth action with the month position, the unchanged style position and the row's text, then
 * closes. Back or an unconsumed touch just closes.
 */
package com.valvario.fenwoo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.DialogAdapter;
import com.valvario.fenwoo.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**贷款期限--月*/
public class DialogLoanLimitMonthActivity extends ParentActivity{

	private CustomListView listView;
	private DialogAdapter adapter;
	private String[] limit_months;
	private List<String> datas;
	/**
	 * Highlighted month row; defaults to 0 when the intent lacks the extra.
	 */
	private int mSelectMonthPos = 0;// 选择的月份
	/**
	 * Never changed in this class; passed straight through to the broadcast so the receiver keeps
	 * its current style choice.
	 */
	private int mSelectStylePos = 0;// 选择的方式
	/** 一屏中显示的个数 */
	private int mVisibleCount = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_dialog_borrow_info);
		Intent mIntent = getIntent();
		if (mIntent != null) {
			mSelectMonthPos = mIntent.getIntExtra("mSelectMonthPos", 0);
			mSelectStylePos = mIntent.getIntExtra("mSelectStylePos", 0);
		}
		setDatas();
		initView();
		setListener();
	}

	private void setDatas() {
		Window window = getWindow();
		WindowManager.LayoutParams wparams = window.getAttributes();
		// Full-screen window so touches outside the list still reach this activity.
		wparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wparams);
		limit_months = mContext.getResources().getStringArray(R.array.ary_month);
		datas = new ArrayList<String>();
		// datas keeps the array order, so limit_months[position] is the label of the clicked row.
		for (String string : limit_months) {
			datas.add(string);
		}
	}

	private void initView() {
		listView = (CustomListView) findViewById(R.id.listView);
		adapter = new DialogAdapter(mContext, datas);
		listView.setAdapter(adapter);
		adapter.setSelectItem(mSelectMonthPos);
		// Integer halving: 7 / 2 is 3, so a saved position of 10 starts the list at row 7 and a
		// saved position of 1 clamps to row 0.
		int mNewPos = mSelectMonthPos - mVisibleCount / 2;
		if (mNewPos < 0)
			mNewPos = 0;
		listView.setSelection(mNewPos);
	}
	
	private void setListener(){
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**ListView itemClick Listener*/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSelectMonthPos = position;
			adapter.setSelectItem(mSelectMonthPos);
			Intent updateIntent = new Intent("com.valvario.fenwoo.receiver.limitmonth");
			updateIntent.putExtra("mSelectMonthPos",mSelectMonthPos);
			updateIntent.putExtra("mSelectStylePos",mSelectStylePos);
			updateIntent.putExtra("limit_content",limit_months[position]);
			// The position, style and label go out as a broadcast for the limitmonth action.
			sendBroadcast(updateIntent);// 发送更新广播
			finish();
			// Must come after finish to replace the default exit animation.
			overridePendingTransition(R.anim.dialog_show,R.anim.dialog_hidden);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 limits this to the initial back press of a held key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.dialog_show,R.anim.dialog_hidden);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a list row closes the picker without broadcasting.
		finish();
		overridePendingTransition(R.anim.dialog_show,R.anim.dialog_hidden);
		return true;
	}
}
