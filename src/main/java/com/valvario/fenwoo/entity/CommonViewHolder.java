/*
 * Inflates a row once, stores itself as the row's tag and caches each child view by id, so a
 * recycled row reuses its holder and skips repeated findViewById calls. The setters return the
 * holder for chaining.
 */
package com.valvario.fenwoo.entity;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A list row's views, looked up once and kept in the row's tag.
 */
public class CommonViewHolder {

	/**
	 * Id-to-view cache, filled on first lookup of each id.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();

	private final View mConvertView;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Tagging the row with its holder lets get recover the holder when the row comes back as
		// convertView.
		mConvertView.setTag(this);
	}

	/** The holder of convertView, or a new row of layoutId when convertView is null. */
	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new CommonViewHolder(context, parent, layoutId);
		}
		// Assumes the recycled row was inflated by this class; any other tag makes the cast fail,
		// and the layout id is not checked against the recycled row.
		return (CommonViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// A view missing from the layout is cached as null and looked up again next time; the
			// unchecked cast fails at the caller if T is the wrong view type.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public CommonViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public CommonViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public CommonViewHolder setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
