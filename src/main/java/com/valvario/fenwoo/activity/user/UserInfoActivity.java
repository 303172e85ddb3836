/*
 * Shows the signed-in user's head image, username, mobile number and verification state from
 * Provider and the local user database. Tapping the region row opens UserRegionActivity.
 */
package com.valvario.fenwoo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.util.BitmapUtil;
import com.valvario.fenwoo.widget.CircleImageView;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 个人信息：头像、用户名、手机号、实名认证状态和所在地区
 */
public class UserInfoActivity extends ParentActivity {

	private CircleImageView iv_head;
	private TextView tv_name, tv_phone, tv_real_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("个人信息");
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_real_name = (TextView) findViewById(R.id.tv_real_name);
		findViewById(R.id.layout_region).setOnClickListener(this);
	}

	/**
	 * Fields are filled in onResume rather than onCreate, so changes made on other screens show
	 * when the user comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UserDBInfo info = Provider.getInstance().getUser();
		tv_name.setText(info.getUsername());
		tv_phone.setText(info.getMobile());
		// An empty or null real name counts as not verified.
		tv_real_name.setText(TextUtils.isEmpty(info.getRealName()) ? "未认证" : "已认证");
		// The head image bytes come from the local database, keyed by user id.
		byte[] head = UserInfoDao.getInstance(mContext).getUserHead(info.getUserId()).getHead();
		// Null or zero-length bytes fall back to the default head drawable.
		if (head != null && head.length > 0) {
			iv_head.setImageBitmap(BitmapUtil.getInstance().bytes2Bitmap(head));
		} else {
			iv_head.setImageResource(R.drawable.iv_default_head);
		}
	}

	@Override
	public void onClick(View v) {
		// layout_region is the only view registered, so every click means the region row.
		startActivity(new Intent(mContext, UserRegionActivity.class));
	}
}
