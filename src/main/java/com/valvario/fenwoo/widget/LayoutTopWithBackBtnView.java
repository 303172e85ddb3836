package com.valvario.fenwoo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvario.fenwoo.R;

/** A title bar: a back button that finishes its activity and a title (app:titleText or setTitleText). */
public class LayoutTopWithBackBtnView extends RelativeLayout {

	private TextView tv_top_title;

	public LayoutTopWithBackBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_layout_top_back, this, true);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutTopWithBackBtnView);
		tv_top_title.setText(a.getString(R.styleable.LayoutTopWithBackBtnView_titleText));
		a.recycle();
		findViewById(R.id.btn_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public void setTitleText(String title) {
		tv_top_title.setText(title);
	}
}
