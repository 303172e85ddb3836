/*
 * Shows the user's bank cards in a swipe-to-reveal list, where each row shows the bank logo, the
 * last four digits of the card number, and default and quick-pay badges. The swipe library calls
 * generateView to inflate a row and fillValues to bind it by position. The row's button routes
 * back to MyBankCardActivity: type 0 cards go to showDeleteDialog and type 1 cards go to
 * unbindCard, each with the row position.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.user.MyBankCardActivity;
import com.valvario.fenwoo.net.response.entity.BankcardListInfo;
import com.valvario.fenwoo.util.BankLogoUtil;
import com.valvario.fenwoo.widget.NumStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class BankcardListAdapter extends BaseSwipeAdapter{

	private Context mContext;
	private List<BankcardListInfo> mBankcardList;
	private ListView swipeListView;
	
	
	public BankcardListAdapter(Context mContext,List<BankcardListInfo> mBankcardList,ListView swipeListView) {
		this.mContext = mContext;
		this.mBankcardList = mBankcardList;
		this.swipeListView = swipeListView;
		// A null list is replaced with an empty one, so getCount and fillValues never dereference
		// null.
		if(this.mBankcardList == null) {
			this.mBankcardList = new ArrayList<BankcardListInfo>();
		}
	}
	@Override
	public int getCount() {
		return mBankcardList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the card object, so callers must index
		// mBankcardList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The swipe library uses this id to find the SwipeLayout inside each inflated row.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// Only inflates the row; all per-position binding happens in fillValues.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bankcard_list, null);
		
		return convertView;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		ImageView iv_banklogo = (ImageView) convertView.findViewById(R.id.iv_banklogo);
		TextView tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
		NumStyleTextView tv_cardnum =  (NumStyleTextView) convertView.findViewById(R.id.tv_cardnum);
		Button btn_delete = (Button) convertView.findViewById(R.id.ibtn_delete);
		TextView tv_default_card = (TextView)convertView.findViewById(R.id.tv_default_card);
		ImageView iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
		TextView tv_quick_pay_card = (TextView)convertView.findViewById(R.id.tv_quick_pay_card);
		
		//赋值银行卡logo
		if (mBankcardList.get(position).getBankNames() != null) {
			// The name is trimmed before the lookup, so surrounding spaces in server data still
			// match a logo.
			iv_banklogo.setImageResource(BankLogoUtil.getBankLogo(mBankcardList.get(position).getBankNames().trim()));
		}
		//银行名称		
		tv_bankname.setText(mBankcardList.get(position).getBankNames());
		//银行卡号
		String cardNum = mBankcardList.get(position).getBankNumber();
		// Only numbers longer than four characters are masked; for example "6222021234567890"
		// shows as 尾号7890, while shorter or null numbers leave the text unchanged.
		if (cardNum != null && cardNum.length() > 4) {
			tv_cardnum.setText("尾号"	+ cardNum.substring(cardNum.length() - 4));
		}
		
		//设置分割线是否显示(绑定多张卡时最后一张卡不显示分隔线)
		if (position!= mBankcardList.size()-1) {
			iv_line.setVisibility(View.VISIBLE);
		}else {
			iv_line.setVisibility(View.GONE);
		}
		
		//默认银行卡提示显示或消失
		if (1 == mBankcardList.get(position).getIsDefault()) {
			tv_default_card.setVisibility(View.VISIBLE);
		} else {
			tv_default_card.setVisibility(View.GONE);
		}
		
		//快捷支付卡(类型1)提示显示或隐藏
		if (1 == mBankcardList.get(position).getType()) {
			tv_quick_pay_card.setVisibility(View.VISIBLE);
			// Quick-pay cards are unbound rather than deleted, so the same button changes its
			// label for them.
			btn_delete.setText("解绑");
		}else {
			tv_quick_pay_card.setVisibility(View.GONE);
			btn_delete.setText("删除");
		}
		
		//删除按钮
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//类型0删除银行卡，类型1解绑快捷支付卡
				if (mContext instanceof MyBankCardActivity) {
					if (mBankcardList.get(position).getType()==0) {
						((MyBankCardActivity)mContext).showDeleteDialog(position);
					}else if (1==mBankcardList.get(position).getType()) {
						((MyBankCardActivity)mContext).unbindCard(position);
					}
				}
			}
		});

	}
    static class ViewHolder{
    	LinearLayout itemLayout;
    	ImageView iv_banklogo,iv_line;
    	TextView tv_bankname;
    	NumStyleTextView tv_cardnum;
    	Button btn_delete;
    	RelativeLayout rlayout_info;
    	TextView tv_default_card,tv_quick_pay_card;
    }

	

}
