package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.net.response.entity.MessageInfo;

import java.util.List;

/**
 * 消息中心列表：标题、时间，未读消息带红点。
 */
public class MessageListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageInfo> mMessageList;

	public MessageListAdapter(Context mContext, List<MessageInfo> mMessageList) {
		this.mContext = mContext;
		this.mMessageList = mMessageList;
	}

	@Override
	public int getCount() {
		return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, parent, false);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		ImageView iv_unread = (ImageView) convertView.findViewById(R.id.iv_unread);
		MessageInfo info = mMessageList.get(position);
		tv_title.setText(info.getTitle());
		tv_time.setText(info.getCreateTime());
		// 1 为已读
		boolean read = info.getIsRead() == 1;
		iv_unread.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
		tv_title.setTextColor(mContext.getResources().getColor(
				read ? R.color.adapter_text_minor : R.color.adapter_text_normal));
		return convertView;
	}
}
