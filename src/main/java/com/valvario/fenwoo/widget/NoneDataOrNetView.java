package com.valvario.fenwoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvario.fenwoo.R;

/**
 * The empty view of a list: "暂无数据", or a network message with a "重试" button.
 */
public class NoneDataOrNetView extends LinearLayout {

	private TextView tv_none_data;
	private View btn_none_retry;

	public NoneDataOrNetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_none_data_or_net, this, true);
		tv_none_data = (TextView) findViewById(R.id.tv_none_data);
		btn_none_retry = findViewById(R.id.btn_none_retry);
	}

	/** Makes this the list's empty view, in its no-network form when isNet, else its no-data form. */
	public void chgListViewEmptyView(AdapterView<?> listView, boolean isNet) {
		tv_none_data.setText(isNet ? "网络不给力，请检查网络连接" : "暂无数据");
		btn_none_retry.setVisibility(isNet ? View.VISIBLE : View.GONE);
		listView.setEmptyView(this);
	}

	public void onRetryClickListener(View.OnClickListener listener) {
		btn_none_retry.setOnClickListener(listener);
	}
}
