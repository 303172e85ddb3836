/*
 * Handles real-name verification. If the intent says the user is already verified, the form is
 * hidden and the stored real name is shown. Otherwise the submit button checks the name and the ID
 * number locally, then sends both through UICore.eventTask to execute. execute posts to
 * Business.realnameAuth and refreshes funds on success. The handler then shows the server message
 * and closes the screen when the server accepts the request.
 */
package com.valvario.fenwoo.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.ClearEditText;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.WarnDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证：已认证时显示真实姓名，否则提交姓名和身份证号码
 */
public class RealnameAuthActivity extends ParentActivity {

	/**
	 * Message code passed through eventTask and returned as Message.what. It is the only code this
	 * screen uses.
	 */
	private static final int AUTH_THREAD = 1; // 提交认证

	private ClearEditText et_real_name, et_id_number;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null response means execute hit an exception, so only the generic network error is
			// shown.
			Response rsp = (Response) msg.obj;
			if (rsp == null) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
			} else {
				ToastUtil.showTextToast(mContext, rsp.getMsg());
				if (rsp.isSuccess()) {
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_realname_auth);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("实名认证");
		et_real_name = (ClearEditText) findViewById(R.id.et_real_name);
		et_id_number = (ClearEditText) findViewById(R.id.et_id_number);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// Defaults to false, so an intent without the flag shows the input form.
		if (getIntent().getBooleanExtra("isRealName", false)) {
			findViewById(R.id.layout_auth_form).setVisibility(View.GONE);
			findViewById(R.id.layout_auth_done).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_real_name)).setText(Provider.getInstance().getUser().getRealName());
		}
	}

	@Override
	public void onClick(View v) {
		// No view id check is needed, because btn_submit is the only view registered with this
		// listener.
		String name = et_real_name.getText().toString().trim();
		String idNumber = et_id_number.getText().toString().trim();
		if (name.length() == 0) {
			warn("请输入真实姓名");
		} else if (idNumber.length() == 0) {
			warn("请输入身份证号码");
		} else if (!idNumber.matches("\\d{15}|\\d{17}[\\dXx]")) {
			warn("身份证号码格式不正确");
		} else {
			UICore.eventTask(this, this, AUTH_THREAD, "提交中…", new String[] { name, idNumber });
		}
	}

	/**
	 * The message is set after show(), because the dialog's tv_message view is looked up from its
	 * content.
	 */
	private void warn(String message) {
		WarnDialog dialog = new WarnDialog(this, R.style.common_dialog);
		dialog.show();
		((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
	}

	@Override
	public void execute(int mes, Object obj) {
		// obj is the array built in onClick, holding the name at index 0 and the ID number at
		// index 1.
		String[] values = (String[]) obj;
		Response rsp = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("memberId", Provider.getInstance().getUser().getUserId());
			params.put("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
			params.put("realName", values[0]);
			params.put("IDNumber", values[1]);
			rsp = Business.realnameAuth(params);
			// Funds are refreshed only after a successful verification, before the UI is told.
			if (rsp.isSuccess()) {
				FundsHandler.getInstance().updateFunds(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The response is sent even when the request threw, in which case rsp is still null and
		// the handler reports a network error.
		mHandler.sendMessage(Message.obtain(mHandler, mes, rsp));
	}
}
