/*
 * Shows a full-screen list of loan terms in days, read from the ary_date string array, with the
 * previous choice highlighted and scrolled near the middle. onCreate reads the earlier day and
 * style positions from the launching intent. It then runs setDatas, initView and setListener in
 * that order, since the adapter needs the filled list and the listener needs the list view. A tap
 * broadcasts the chosen position, the style position and the chosen label, then closes; back or an
 * unconsumed touch closes without a broadcast.
 */
package com.valvario.fenwoo.activity.home;

import android.annotation.SuppressLint;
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

/**贷款期限--天*/
public class DialogLoanLimitDayActivity extends ParentActivity {

	private CustomListView listView;
	private DialogAdapter adapter;
	private String[] limit_days;
	private List<String> datas;
	/**
	 * mSelectDayPos starts from the intent (0 if absent) and is replaced on each tap;
	 * mSelectStylePos is never changed here and is only echoed back in the broadcast.
	 */
	private int mSelectDayPos = 0, mSelectStylePos = 0;// 选择的日期
	/**
	 * Assumed number of rows on one screen, used only to offset the initial scroll.
	 */
	private int mVisibleCount = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_dialog_borrow_info);
		Intent mIntent = getIntent();
		if (mIntent != null) {
			mSelectDayPos = mIntent.getIntExtra("mSelectDayPos", 0);
			mSelectStylePos = mIntent.getIntExtra("mSelectStylePos", 0);
		}
		setDatas();
		initView();
		setListener();
	}

	private void setDatas() {
		Window window = getWindow();
		// Both dimensions are set to MATCH_PARENT so the dialog-styled window covers the whole
		// screen, letting onTouchEvent catch taps around the list.
		WindowManager.LayoutParams wparams = window.getAttributes();
		wparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wparams);
		limit_days = mContext.getResources().getStringArray(R.array.ary_date);
		datas = new ArrayList<String>();
		// Copied in order, so a list position indexes the same entry in limit_days.
		for (String string : limit_days) {
			datas.add(string);
		}
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		listView = (CustomListView) findViewById(R.id.listView);
		adapter = new DialogAdapter(mContext, datas);
		listView.setAdapter(adapter);
		adapter.setSelectItem(mSelectDayPos);
		// With mSelectDayPos 5 and 7 visible rows, 7 / 2 is 3, so the list starts at row 2 and row
		// 5 sits mid-screen; positions 0 to 2 go negative and are clamped to 0.
		int mNewPos = mSelectDayPos - mVisibleCount / 2;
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
			mSelectDayPos = position;
			adapter.setSelectItem(mSelectDayPos);
			Intent updateIntent = new Intent("com.valvario.fenwoo.receiver.limitday");
			updateIntent.putExtra("mSelectDayPos",mSelectDayPos);
			updateIntent.putExtra("mSelectStylePos",mSelectStylePos);
			updateIntent.putExtra("limit_content",limit_days[position]);
			// Listeners for the limitday action receive the new position and label; nothing is
			// returned through setResult.
			sendBroadcast(updateIntent);// 发送更新广播

			finish();
			// overridePendingTransition is called right after finish so the close uses the dialog
			// animations instead of the default transition.
			overridePendingTransition(R.anim.dialog_show,R.anim.dialog_hidden);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key is handled; repeats fall through to the default
		// handling.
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
		// Activity onTouchEvent sees only touches that no view consumed, so tapping outside the
		// list rows dismisses the dialog.
		finish();
		overridePendingTransition(R.anim.dialog_show,R.anim.dialog_hidden);
		return true;
	}
}
