/*
 * First step of adding a withdrawal card. A number of at least 16 characters after trimming is
 * passed to BankInfoActivity, and a positive result from that screen is passed on to this screen's
 * caller.
 */
package com.valvario.fenwoo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.widget.ClearEditText;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 添加提现银行卡：输入卡号，再到BankInfoActivity填写开户信息
 */
public class AddBankCardActivity extends ParentActivity {

	private static final int BANK_INFO = 1;

	private ClearEditText et_card_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_add_bankcard);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("添加银行卡");
		et_card_num = (ClearEditText) findViewById(R.id.et_card_num);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String cardNum = et_card_num.getText().toString().trim();
		// Empty input and short input get different messages. Only the length is checked: a
		// 15-digit number is refused and a 16-digit one passes.
		if (cardNum.length() == 0) {
			ToastUtil.showTextToast(mContext, "请输入银行卡号");
		} else if (cardNum.length() < 16) {
			ToastUtil.showTextToast(mContext, "请输入正确的银行卡号");
		} else {
			Intent intent = new Intent(mContext, BankInfoActivity.class);
			intent.putExtra("cardNum", cardNum);
			startActivityForResult(intent, BANK_INFO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The caller receives add_state=true only when BankInfoActivity returned RESULT_OK with
		// add_state set. Otherwise this screen stays open for another try.
		if (requestCode == BANK_INFO && resultCode == RESULT_OK && data != null
				&& data.getBooleanExtra("add_state", false)) {
			Intent intent = new Intent();
			intent.putExtra("add_state", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
