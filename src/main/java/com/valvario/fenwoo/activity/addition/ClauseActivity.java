/*
 * Shows an agreement text. onCreate reads the title and the WEBVIEW_CODE extra, which is 0 if
 * absent, and starts a task through UICore.eventTask. execute asks Business.Agreement for that
 * code and posts the response to mHandler, or null if the call threw. mHandler renders the content
 * as HTML, or toasts a network error or the server's message.
 */
package com.valvario.fenwoo.activity.addition;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.AgreementResponse;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 协议条款
 */
public class ClauseActivity extends ParentActivity {

	private TextView tv_content;
	private int code;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AgreementResponse response = (AgreementResponse) msg.obj;
			// A null response means the request threw in execute. A result of 1 is success, and
			// any other result carries a message for the user.
			if (response == null) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
			} else if (response.getResult() == 1) {
				tv_content.setText(Html.fromHtml(response.getContent()));
			} else {
				ToastUtil.showTextToast(mContext, response.getMsg());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clause);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText(getIntent().getStringExtra("WEBVIEW_TITLE"));
		tv_content = (TextView) findViewById(R.id.tv_content);
		code = getIntent().getIntExtra("WEBVIEW_CODE", 0);
		UICore.eventTask(this, this, 0, "加载中...", null);
	}

	@Override
	public void execute(int mes, Object obj) {
		AgreementResponse response = null;
		try {
			response = Business.Agreement(code);
		} catch (Exception e) {
		}
		mHandler.sendMessage(Message.obtain(mHandler, 0, response));
	}
}
