/*
 * Shows trading records as swipeable pages, one TradingRecordFragment per entry of the
 * trading_record_type array. A row of tabs is built from trading_record_title. Tab i carries its
 * index as a tag, so a click switches the pager to page i. A page change recolors the tabs, which
 * keeps the tab highlight and the pager in step both ways.
 */
package com.valvario.fenwoo.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.fragment.TradingRecordFragment;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 交易记录：每种记录类型一页 TradingRecordFragment
 */
public class TradingRecordActivity extends ParentActivity {

	private LinearLayout layout_tabs;
	private ViewPager vp_trading;
	/**
	 * These are parallel arrays: index i of titles labels the tab for the page whose fragment
	 * receives types[i].
	 */
	private String[] types, titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_trading_record);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("交易记录");
		types = getResources().getStringArray(R.array.trading_record_type);
		titles = getResources().getStringArray(R.array.trading_record_title);
		layout_tabs = (LinearLayout) findViewById(R.id.layout_tabs);
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(mContext);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTag(i);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 gives every tab an equal share of the row.
			layout_tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		vp_trading = (ViewPager) findViewById(R.id.vp_trading);
		// Keeping every page alive means swiping between types does not destroy fragments and
		// reload their records.
		vp_trading.setOffscreenPageLimit(types.length);
		vp_trading.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return types.length;
			}

			@Override
			public Fragment getItem(int position) {
				// The fragment manager calls getItem only when it has no fragment stored for that
				// position, so each type's fragment is normally created once.
				Fragment fragment = new TradingRecordFragment();
				Bundle args = new Bundle();
				args.putString("type", types[position]);
				fragment.setArguments(args);
				return fragment;
			}
		});
		vp_trading.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// onPageSelected does not fire for the initial page, so the first tab is highlighted by
		// hand.
		selectTab(0);
	}

	private void selectTab(int position) {
		// Every tab is recolored on each call, red for the selected index and gray for the rest.
		for (int i = 0; i < layout_tabs.getChildCount(); i++) {
			((TextView) layout_tabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.common_main_red : R.color.common_minor_title_gray));
		}
	}

	@Override
	public void onClick(View v) {
		// The tag set when the tab was built is the page index. setCurrentItem then triggers
		// onPageSelected, which updates the tab colors.
		vp_trading.setCurrentItem((Integer) v.getTag());
	}
}
