/*
 * Unbinds a quick-pay bank card in two steps. "Get code" asks the server for a verification code
 * for mCardId, and a successful reply stores its hidden order number. "Unbind" requires that
 * stored order number plus the typed code, and sends both with the card id. Both requests run
 * through UICore.eventTask into execute, and each result is posted to mHandler. A successful
 * unbind returns RESULT_OK to the caller and closes the screen.
 */
package com.valvario.fenwoo.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.SignPayCallCodeResponse;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 解绑快捷支付卡：获取验证码后解绑
 */
public class UnbindQuickPayCardActivity extends ParentActivity {

	/**
	 * These message codes come back from execute as Message.what. THREAD_FAILED means the request
	 * threw.
	 */
	private static final int THREAD_FAILED = 0;
	private static final int THREAD_CODE = 1;
	private static final int THREAD_UNBIND = 2;

	private EditText et_code;
	private int mCardId;
	/**
	 * Stays null until a code request succeeds. Unbinding is refused while it is null.
	 */
	private String mHidOrderNo;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == THREAD_FAILED) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				return;
			}
			Response rsp = (Response) msg.obj;
			ToastUtil.showTextToast(mContext, rsp.getMsg());
			// The message code separates the two successes. A code reply stores the order number,
			// while an unbind reply finishes the screen. A failed reply of either kind only shows
			// its message.
			if (rsp.isSuccess() && msg.what == THREAD_CODE) {
				mHidOrderNo = ((SignPayCallCodeResponse) rsp).getHidOrderNo();
			} else if (rsp.isSuccess()) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_unbind_card);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("解绑快捷支付卡");
		((TextView) findViewById(R.id.tv_bank)).setText(getIntent().getStringExtra("bank"));
		((TextView) findViewById(R.id.tv_card_num)).setText(getIntent().getStringExtra("cardNum"));
		// Falls back to 0 when the caller passes no card id.
		mCardId = getIntent().getIntExtra("cardId", 0);
		et_code = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.btn_get_code).setOnClickListener(this);
		findViewById(R.id.btn_unbind).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The code is read before the button is checked, but only the unbind branch uses it.
		String code = et_code.getText().toString().trim();
		if (v.getId() == R.id.btn_get_code) {
			// No extra is needed for the code request, since execute takes the card id from
			// mCardId.
			UICore.eventTask(this, this, THREAD_CODE, "请求中...", null);
		} else if (mHidOrderNo == null) {
			ToastUtil.showTextToast(mContext, "请先获取验证码");
		} else if (code.length() == 0) {
			ToastUtil.showTextToast(mContext, "请输入验证码");
		} else {
			UICore.eventTask(this, this, THREAD_UNBIND, "请求中...", code);
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			int memberId = Provider.getInstance().getUser().getUserId();
			String pwd = Utils.getInstance().escapePwd(Provider.getInstance().getPassword());
			// Picks the request by message code. Any code other than THREAD_CODE is treated as an
			// unbind, with obj being the typed code and mHidOrderNo the order number from the
			// earlier reply.
			Response rsp = mes == THREAD_CODE ? Business.getUnbindCodeInfo(memberId, pwd, mCardId)
					: Business.getRemoveContractCardInfos(memberId, pwd, mCardId, (String) obj, mHidOrderNo);
			mHandler.sendMessage(Message.obtain(mHandler, mes, rsp));
		} catch (Exception e) {
			// Any exception, including a missing user, is reported only as a network error.
			mHandler.sendEmptyMessage(THREAD_FAILED);
		}
	}
}
