/*
 * Shows the app's label and installed version name under an "About us" title. If the package info
 * lookup throws, the version line is just "版本 " with nothing after it.
 */
package com.valvario.fenwoo.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 关于我们：应用名称与版本
 */
public class AboutActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_about);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("关于我们");
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
	}
}
