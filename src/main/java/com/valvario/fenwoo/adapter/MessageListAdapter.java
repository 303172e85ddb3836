/*
 * Each message row shows its title and time. An unread message shows a red dot and the normal
 * title color, while a read one hides the dot and dims the title.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.net.response.entity.MessageInfo;

import java.util.List;

/**
 * 消息中心列表：标题、时间，未读消息带红点。
 */
public class MessageListAdapter extends CommonAdapter<MessageInfo> {

	public MessageListAdapter(Context mContext, List<MessageInfo> mMessageList) {
		super(mContext, mMessageList, R.layout.item_message_list);
	}

	@Override
	public void makeItemView(int layoutId, int position, CommonViewHolder holder, MessageInfo info) {
		TextView tv_title = holder.getView(R.id.tv_title);
		tv_title.setText(info.getTitle());
		holder.setText(R.id.tv_time, info.getCreateTime());
		// 1 为已读
		boolean read = info.getIsRead() == 1;
		// INVISIBLE rather than GONE keeps the dot's space, so titles line up whether read or not.
		holder.setVisibility(R.id.iv_unread, read ? View.INVISIBLE : View.VISIBLE);
		tv_title.setTextColor(mContext.getResources().getColor(
				read ? R.color.adapter_text_minor : R.color.adapter_text_normal));
	}
}
