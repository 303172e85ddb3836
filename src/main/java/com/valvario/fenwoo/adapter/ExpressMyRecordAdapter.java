/*
 * Each row shows an amount and a time. While isCanCancel is true, a long press asks for
 * confirmation and then revokes that investment on a background thread. Progress and results are
 * sent to the handler supplied by the activity, using message codes defined on
 * InvestmentExpressActivity.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.home.InvestmentExpressActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.entity.ExpressMyInvest;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CommonDialog;

import java.util.List;

/**
 * 理财快车“我的加入”列表。可撤销时（竞标中）长按一条询问后撤销该笔投资，
 * 结果以BEGIN_LOADING、UPDATE_CANCEL_SUCCESS（带Response）或UPDATE_CANCEL_ERROR发给mHandler。
 */
public class ExpressMyRecordAdapter extends CommonAdapter<ExpressMyInvest> {

	private Handler mHandler;
	/**
	 * Read at long-press time rather than bind time, so setIsCanCancel takes effect without a
	 * redraw.
	 */
	private boolean isCanCancel;

	public ExpressMyRecordAdapter(Context mContext, List<ExpressMyInvest> mList, Handler mHandler,
			boolean isCanCancel) {
		super(mContext, mList, R.layout.item_express_my_record);
		this.mHandler = mHandler;
		this.isCanCancel = isCanCancel;
	}

	public void setIsCanCancel(boolean isCanCancel) {
		this.isCanCancel = isCanCancel;
	}

	@Override
	public void makeItemView(int layoutId, int position, CommonViewHolder holder, final ExpressMyInvest invest) {
		holder.setText(R.id.tv_amount, Utils.getInstance().num2currency("" + invest.getAmount()) + "元");
		holder.setText(R.id.tv_time, invest.getCreateTime());
		// The listener is reset on every bind, so a recycled row captures the investment it
		// currently shows.
		holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed while revoking is not allowed.
				if (!isCanCancel) {
					return false;
				}
				CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("确定撤销该笔投资吗？");
				builder.setCloseButton(false);
				// The button labelled "取消" only closes the dialog.
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				// The button labelled "确定" performs the revoke.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						revoke(invest.getId());
					}
				});
				builder.create().show();
				return true;
			}
		});
	}

	private void revoke(final int investId) {
		// The loading message is sent before the thread starts, so the activity can show progress
		// at once.
		mHandler.sendEmptyMessage(InvestmentExpressActivity.BEGIN_LOADING);
		// The network call runs off the UI thread. Results reach the UI only through mHandler.
		new Thread() {
			@Override
			public void run() {
				try {
					Response r = Business.revokeInvest(Provider.getInstance().getUser().getUserId(),
							Provider.getInstance().getPassword(), investId);
					// The response is forwarded even if it reports failure, so the activity has to
					// check it.
					mHandler.obtainMessage(InvestmentExpressActivity.UPDATE_CANCEL_SUCCESS, r).sendToTarget();
				} catch (Exception e) {
					// Any exception, including a missing user, becomes UPDATE_CANCEL_ERROR with no
					// payload.
					mHandler.sendEmptyMessage(InvestmentExpressActivity.UPDATE_CANCEL_ERROR);
				}
			}
		}.start();
	}
}
