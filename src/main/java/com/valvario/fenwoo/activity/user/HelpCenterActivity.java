/*
 * Hosts HelpFragment under a titled top bar, passing argument "mType" with value 1 into the
 * layout's flayout_content container.
 */
package com.valvario.fenwoo.activity.user;

import android.os.Bundle;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.fragment.HelpFragment;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 帮助中心：承载 HelpFragment（mType 1）
 */
public class HelpCenterActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("帮助中心");
		// The fragment is added only on a fresh start. After a configuration change the fragment
		// manager restores the existing fragment, and adding another here would stack a second
		// copy.
		if (savedInstanceState == null) {
			HelpFragment fragment = new HelpFragment();
			Bundle args = new Bundle();
			args.putInt("mType", 1);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.flayout_content, fragment).commit();
		}
	}
}
