/*
 * Shows history records in a NoScrollViewPager holding one HistoryRecordFragment per entry of
 * history_record_type, switched through a dropdown popup opened from the title bar. initUI loads
 * the type and title arrays and builds the popup from the titles. initViewPager then sizes the
 * pager from types, and setListener wires clicks and the popup callbacks, so it must run after
 * both. Picking dropdown row n shows page n and sets the header to 历史记录- plus titles[n], so the
 * two arrays must line up index for index. Page start and end are reported to MobclickAgent in
 * onResume and onPause.
 */
package com.valvario.fenwoo.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.fragment.HistoryRecordFragment;
import com.valvario.fenwoo.widget.CustomPopupView;
import com.valvario.fenwoo.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/** 历史记录*/
public class HistoryRecordActivity extends ParentActivity implements CustomPopupView.PopCloseListener{

	private final String TITLE = "历史记录";
	private RelativeLayout layout_head_title;
	private Button btn_back;
	private LinearLayout layout_title_type;
	private TextView tv_title_type;
	/**
	 * Background view shown with an enter animation while the popup is open and hidden by
	 * closeMethod.
	 */
	private View view_bg;
	
	private CustomPopupView customPopupView;
	private NoScrollViewPager pager;
	/**
	 * types decides the page count and each fragment's argument; titles supplies the dropdown
	 * labels and header text.
	 */
	private String[] titles = null,types = null;
	private List<String> datas;// dropdown current type

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_history_record);
		initUI();
		initViewPager();
		setListener();
	}
	
	private void initUI(){
		layout_head_title = (RelativeLayout) findViewById(R.id.layout_head_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		layout_title_type = (LinearLayout) findViewById(R.id.layout_title_type);
		tv_title_type = (TextView) findViewById(R.id.tv_title_type);
		view_bg = findViewById(R.id.view_bg);
		
		types = mContext.getResources().getStringArray(R.array.history_record_type);
		titles = mContext.getResources().getStringArray(R.array.income_history_title);
		datas = new ArrayList<String>();
		for (String string : titles)
			datas.add(string);
		customPopupView = new CustomPopupView(mContext, datas);
	}
	
	/**Setting ViewPager*/
	private void initViewPager(){
		pager = (NoScrollViewPager) findViewById(R.id.nvp_income_history);
		pager.setNoScroll(true);
		// An offscreen limit equal to the page count keeps every fragment alive, so switching
		// types does not rebuild them.
		pager.setOffscreenPageLimit(types.length);
		TitleAdapter adapter = new TitleAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
	}
	
	private void setListener(){
		// Both clicks go to onClick below; the popup reports closing and selection back through
		// closePop and doMethod.
		btn_back.setOnClickListener(this);
		layout_title_type.setOnClickListener(this);
		customPopupView.setMpCloseListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_title_type:
			//show typeDropdown
			customPopupView.showPopupWindow(0,layout_head_title);//设置popupWindow显示位置
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
			break;
		}
	}
	
	/**
	 * Shared by closePop and onDestroy, so the popup and background view are cleared both when the
	 * user closes the popup and when the activity is destroyed.
	 */
	private void closeMethod(){
		customPopupView.hidePopupWindow();
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeMethod();
	}
	
	
	@Override
	public void closePop() {
		closeMethod();
	}

	/**popup dropdown itemClick事件 */
	@Override
	public void doMethod(int position) {
		// -1 is ignored; any other value indexes both the pager and titles, so it must be below
		// the length of each.
		if(position != -1){
			// false switches pages immediately, without the scroll animation.
			pager.setCurrentItem(position, false);
			StringBuffer mBuffer = new StringBuffer();
			mBuffer.append(TITLE + "-" + titles[position]);
			tv_title_type.setText(mBuffer.toString());
		}
	}
	
	/**Adapter*/
	public class TitleAdapter extends FragmentPagerAdapter{
		
		public TitleAdapter(FragmentManager fm) {
			super(fm);
	     }

		@Override
		public CharSequence getPageTitle(int position) {
			// getCount bounds position to types.length, so the modulo leaves it unchanged here.
			return types[position % types.length];
		}

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new HistoryRecordFragment();
			Bundle args = new Bundle();
			// Each fragment learns which record type to show only through the type argument.
			args.putString("type",types[position]);
			fragment.setArguments(args);
	        return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		} 
	}
	
	/**友盟统计******************************************/
	@Override
	protected void onResume() {
		// The same page name is passed to onPageEnd in onPause; the two strings must match to pair
		// up start and end.
		MobclickAgent.onPageStart("站岗宝--历史记录");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("站岗宝--历史记录");
		super.onPause();
	}
}
