/*
 * Fills each cell of the loan-paper grid, inflated from item_loan_paper through CommonAdapter, by
 * handing the item's big image url to the shared ImageLoader, which loads it into the cell's
 * iv_paper view.
 */
package com.valvario.fenwoo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.net.response.entity.LoanDatum;

import java.util.ArrayList;

/**
 * 借款资料缩略图（标详情页的资料网格）。
 */
public class NoScrollGridViewAdapter extends CommonAdapter<LoanDatum> {

	public NoScrollGridViewAdapter(Context mContext, ArrayList<LoanDatum> mList) {
		super(mContext, mList, R.layout.item_loan_paper);
	}

	@Override
	public void makeItemView(int layoutId, int position, CommonViewHolder holder, LoanDatum itemData) {
		// The big url is used even for a thumbnail cell, and the image arrives asynchronously
		// after the cell is returned.
		ImageLoader.getInstance().displayImage(itemData.getBigUrl(), (ImageView) holder.getView(R.id.iv_paper));
	}
}
