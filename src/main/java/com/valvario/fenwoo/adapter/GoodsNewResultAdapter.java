package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvario.fenwoo.R;
import com.valvario.fenwoo.net.response.cloudshop.entity.GoodsResultNewInfo;

import java.util.List;

/**
 * 揭晓结果列表（每行一期商品）。倒计时结束时CountDownMillion在其线程上调用updateItem，
 * 这里转到主线程替换同一期的那一行并刷新。
 */
public class GoodsNewResultAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodsResultNewInfo> mList;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GoodsNewResultAdapter(Context mContext, List<GoodsResultNewInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	public void updateItem(final GoodsResultNewInfo info) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).getGoodsCycleId() == info.getGoodsCycleId()
							&& mList.get(i).getGoodsId() == info.getGoodsId()) {
						mList.set(i, info);
					}
				}
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_result, parent, false);
		}
		TextView tv_goods_cycle = (TextView) convertView.findViewById(R.id.tv_goods_cycle);
		tv_goods_cycle.setText("第" + mList.get(position).getGoodsCycleId() + "期");
		return convertView;
	}
}
