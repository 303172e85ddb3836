/*
 * Loads one message by the messageId extra and shows its title, time and content. execute fetches
 * the detail using the current user's id and escaped password. Only when that fetch succeeds does
 * it call getSetReadInfos to mark the message read. The response, or null if the fetch threw, goes
 * to mHandler.
 */
package com.valvario.fenwoo.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.MessageDetailResponse;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 消息详情：显示后标记为已读
 */
public class MessageDetailActivity extends ParentActivity {

	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;
	private int messageId;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MessageDetailResponse response = (MessageDetailResponse) msg.obj;
			// A null response means the fetch threw. Results other than 1 carry the server's
			// message.
			if (response == null) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
			} else if (response.getResult() == 1) {
				tv_title.setText(response.getTitle());
				tv_time.setText(response.getCreateTime());
				tv_content.setText(response.getContents());
			} else {
				ToastUtil.showTextToast(mContext, response.getMsg());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_message_detail);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("消息详情");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		messageId = getIntent().getIntExtra("messageId", 0);
		UICore.eventTask(this, this, 0, "加载中...", null);
	}

	@Override
	public void execute(int mes, Object obj) {
		MessageDetailResponse response = null;
		try {
			int memberId = Provider.getInstance().getUser().getUserId();
			// The password is escaped once, and the same escaped value is sent to both calls.
			String pwd = Utils.getInstance().escapePwd(Provider.getInstance().getPassword());
			response = Business.getMessageDetailInfos(memberId, pwd, messageId);
			// Marking as read depends on a result of 1, so a failed load leaves the message
			// unread. If the mark-read call throws, the detail already fetched is still sent.
			if (response.getResult() == 1) {
				Business.getSetReadInfos(memberId, pwd, String.valueOf(messageId));
			}
		} catch (Exception e) {
		}
		mHandler.sendMessage(Message.obtain(mHandler, 0, response));
	}
}
