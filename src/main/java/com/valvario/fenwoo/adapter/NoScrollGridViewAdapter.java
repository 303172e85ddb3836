package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.net.response.entity.LoanDatum;

import java.util.ArrayList;

/**
 * 借款资料缩略图（标详情页的资料网格）。
 */
public class NoScrollGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LoanDatum> mList;

	public NoScrollGridViewAdapter(Context mContext, ArrayList<LoanDatum> mList) {
		this.mContext = mContext;
		this.mList = mList;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loan_paper, parent, false);
		}
		ImageView iv_paper = (ImageView) convertView.findViewById(R.id.iv_paper);
		ImageLoader.getInstance().displayImage(mList.get(position).getBigUrl(), iv_paper);
		return convertView;
	}
}
