/*
 * Shows one bank card, passed in as a serialized cardInfo extra, with its paged withdrawal records
 * and buttons to set it as default or delete it. Refresh asks for page 1 and load asks for
 * pageIndex+1; the page number advances only once a non-empty page arrives. execute sends the
 * request matching its code and posts the reply under that same code. dispatchMsg stops both
 * indicators, then reports failures, returns default_state or delete_state to the caller, or
 * merges the records into mRecords.
 */
package com.valvario.fenwoo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.CardRecordResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.entity.BankcardListInfo;
import com.valvario.fenwoo.net.response.entity.CardRecordInfo;
import com.valvario.fenwoo.util.BankLogoUtil;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.NoneDataOrNetView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡详情：卡的提现记录（分页），设为默认、删除
 */
public class CardRecordActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {

	private static final int GET_FAILED = 0; // 网络异常
	private static final int GET_REFRESH = 1; // 第一页
	private static final int GET_NEXTPAGE = 2; // 下一页
	private static final int SET_DEFAULT = 3; // 设为默认
	private static final int DELETE = 4; // 删除
	/**
	 * Number of records requested per page.
	 */
	private static final int PAGE_SIZE = 10;

	private BankcardListInfo mCard;
	private SwipeRefreshLayout srl_record;
	private ListView lv_record;
	private NoneDataOrNetView layout_none_net;
	private List<CardRecordInfo> mRecords = new ArrayList<CardRecordInfo>();
	private CommonAdapter<CardRecordInfo> adapter;
	/**
	 * Last page shown successfully. onLoad requests the page after it, so a failed or empty load
	 * leaves this value unchanged.
	 */
	private int pageIndex = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dispatchMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_card_record);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("银行卡详情");
		mCard = (BankcardListInfo) getIntent().getSerializableExtra("cardInfo");
		((ImageView) findViewById(R.id.iv_banklogo)).setImageResource(BankLogoUtil.getBankLogo(mCard.getBankNames()));
		((TextView) findViewById(R.id.tv_bankname)).setText(mCard.getBankNames());
		String cardNum = mCard.getBankNumber();
		((TextView) findViewById(R.id.tv_cardnum)).setText("尾号" + cardNum.substring(cardNum.length() - 4));
		findViewById(R.id.tv_default_card).setVisibility(mCard.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_set_default).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		srl_record = (SwipeRefreshLayout) findViewById(R.id.srl_record);
		lv_record = (ListView) findViewById(R.id.lv_record);
		layout_none_net = (NoneDataOrNetView) findViewById(R.id.layout_none_net);
		adapter = new CommonAdapter<CardRecordInfo>(mContext, mRecords, R.layout.item_user_invest_record) {
			@Override
			public void makeItemView(int layoutId, int position, CommonViewHolder holder, CardRecordInfo itemData) {
				holder.setText(R.id.tv_title, itemData.getStatus());
				holder.setText(R.id.tv_time, itemData.getCreateTime());
				holder.setText(R.id.tv_amount, Utils.getInstance().num2currency(itemData.getAmount() + ""));
			}
		};
		lv_record.setAdapter(adapter);
		srl_record.setOnRefreshListener(this);
		srl_record.setOnLoadListener(this);
		layout_none_net.onRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		// The task argument is the page number, which execute reads as an Integer.
		UICore.eventTask(this, this, GET_REFRESH, "加载中...", 1);
	}

	@Override
	public void onRefresh() {
		UICore.eventTask(this, this, GET_REFRESH, null, 1);
	}

	@Override
	public void onLoad() {
		// Asks for the next page without changing pageIndex; the index grows only when that page
		// comes back with rows.
		UICore.eventTask(this, this, GET_NEXTPAGE, null, pageIndex + 1);
	}

	@Override
	public void onClick(View v) {
		// Any click other than delete, which is the set-default button, sends SET_DEFAULT.
		UICore.eventTask(this, this, v.getId() == R.id.btn_delete ? DELETE : SET_DEFAULT, "请求中...", null);
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			int memberId = Provider.getInstance().getUser().getUserId();
			// The record query gets the raw password, while the default and delete calls send it
			// through escapePwd.
			String pwd = Provider.getInstance().getPassword();
			Response rsp;
			if (mes == SET_DEFAULT) {
				rsp = Business.getSetDefaultCardInfos(memberId, Utils.getInstance().escapePwd(pwd), mCard.getId());
			} else if (mes == DELETE) {
				rsp = Business.getDeleteCardInfos(memberId, Utils.getInstance().escapePwd(pwd), mCard.getId());
			} else {
				rsp = Business.getCardRecord(memberId, pwd, mCard.getBankNumber(), (Integer) obj, PAGE_SIZE);
			}
			mHandler.sendMessage(Message.obtain(mHandler, mes, rsp));
		} catch (Exception e) {
			mHandler.sendEmptyMessage(GET_FAILED);
		}
	}

	private void dispatchMsg(Message msg) {
		srl_record.setRefreshing(false, msg.what != GET_FAILED);
		srl_record.setLoading(false, msg.what != GET_FAILED);
		if (msg.what == GET_FAILED) {
			layout_none_net.chgListViewEmptyView(lv_record, true);
			ToastUtil.showTextToast(mContext, "网络访问异常");
			return;
		}
		Response res = (Response) msg.obj;
		// Action replies and failed record replies share this path: the message is shown, and only
		// a successful action goes further.
		if (msg.what == SET_DEFAULT || msg.what == DELETE || !res.isSuccess()) {
			ToastUtil.showTextToast(mContext, res.getMsg());
			if (res.isSuccess()) {
				findViewById(R.id.tv_default_card).setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				// The result extra's key tells the caller which action succeeded; a successful
				// delete also closes this screen.
				intent.putExtra(msg.what == DELETE ? "delete_state" : "default_state", true);
				setResult(RESULT_OK, intent);
				if (msg.what == DELETE) {
					finish();
				}
			}
			return;
		}
		CardRecordResponse rsp = (CardRecordResponse) res;
		// Refresh resets to page 1 and replaces the rows, even when the new first page is empty.
		// For example, pageIndex 3 with 30 rows becomes pageIndex 1 with the fresh 10.
		if (msg.what == GET_REFRESH) {
			pageIndex = 1;
			mRecords.clear();
		} else if (rsp.getList() == null || rsp.getList().isEmpty()) {
			ToastUtil.showTextToast(mContext, "全部加载完成");
		} else {
			pageIndex++;
		}
		// A null list adds nothing, but the adapter is still refreshed.
		if (rsp.getList() != null) {
			mRecords.addAll(rsp.getList());
		}
		layout_none_net.chgListViewEmptyView(lv_record, false);
		adapter.notifyDataSetChanged();
	}
}
