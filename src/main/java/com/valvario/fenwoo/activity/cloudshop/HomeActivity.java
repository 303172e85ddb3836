/*
 * Shows only a title bar reading 云购. Because the class is in the cloudshop package,
 * AppContext.exitCloudShopPlay finishes it.
 */
package com.valvario.fenwoo.activity.cloudshop;

import android.os.Bundle;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 云购页面：本应用不含云购，只显示标题
 */
public class HomeActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("云购");
	}
}
