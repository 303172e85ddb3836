/*
 * Submits trimmed feedback text for the current user. Empty input is refused on the UI thread.
 * Otherwise execute sends the text and posts exactly one message, whose object is null if the call
 * threw. mHandler treats null as a network error and result 1 as success (thank-you toast, then
 * close); for any other result it shows the server's message.
 */
package com.valvario.fenwoo.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 意见反馈
 */
public class FeedbackActivity extends ParentActivity {

	private EditText et_feedback;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Response response = (Response) msg.obj;
			if (response == null) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
			} else if (response.getResult() == 1) {
				ToastUtil.showTextToast(mContext, "提交成功，感谢您的反馈");
				finish();
			} else {
				ToastUtil.showTextToast(mContext, response.getMsg());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("意见反馈");
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String contents = et_feedback.getText().toString().trim();
		if (TextUtils.isEmpty(contents)) {
			ToastUtil.showTextToast(mContext, "请输入反馈内容");
			return;
		}
		// Message code 0 carries no meaning here; the text travels as the task argument.
		UICore.eventTask(this, this, 0, "提交中...", contents);
	}

	@Override
	public void execute(int mes, Object obj) {
		Response response = null;
		try {
			response = Business.getFeedbackInfos(Provider.getInstance().getUser().getUserId(),
					Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), (String) obj);
		} catch (Exception e) {
		}
		// Because exceptions are swallowed above, this message is always sent, with a null
		// response when the request failed.
		mHandler.sendMessage(Message.obtain(mHandler, 0, response));
	}
}
