/*
 * Lists announced result periods, one row per goods cycle. updateItem may be called from any
 * thread. It posts to the main looper, replaces each row whose cycle id and goods id both match,
 * and redraws.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.net.response.cloudshop.entity.GoodsResultNewInfo;

import java.util.List;

/**
 * 揭晓结果列表（每行一期商品）。倒计时结束时CountDownMillion在其线程上调用updateItem，
 * 这里转到主线程替换同一期的那一行并刷新。
 */
public class GoodsNewResultAdapter extends CommonAdapter<GoodsResultNewInfo> {

	/**
	 * Bound to the main looper rather than the calling thread, so mDatas is changed and
	 * notifyDataSetChanged called only on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GoodsNewResultAdapter(Context mContext, List<GoodsResultNewInfo> mList) {
		super(mContext, mList, R.layout.item_goods_result);
	}

	public void updateItem(final GoodsResultNewInfo info) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Every matching row is replaced, not just the first. If nothing matches, the list
				// is unchanged but still redrawn.
				for (int i = 0; i < mDatas.size(); i++) {
					if (mDatas.get(i).getGoodsCycleId() == info.getGoodsCycleId()
							&& mDatas.get(i).getGoodsId() == info.getGoodsId()) {
						mDatas.set(i, info);
					}
				}
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void makeItemView(int layoutId, int position, CommonViewHolder holder, GoodsResultNewInfo itemData) {
		// Only the period label is filled in. For example, cycle 12 shows "第12期".
		holder.setText(R.id.tv_goods_cycle, "第" + itemData.getGoodsCycleId() + "期");
	}
}
