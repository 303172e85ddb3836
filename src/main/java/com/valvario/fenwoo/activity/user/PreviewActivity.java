/*
 * Shows full-screen, zoomable previews of local image paths in a ViewPager, with a checkbox that
 * marks the current image as selected or not. The selection map arrives in the intent, is updated
 * whenever the checkbox changes, and is returned with RESULT_OK on back. A "page/total" counter
 * appears on each page change and is hidden by a delayed handler message three seconds after the
 * latest change.
 */
package com.valvario.fenwoo.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.util.NativeImageLoader;
import com.valvario.fenwoo.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PreviewActivity extends ParentActivity {

	private List<String> mImagesUrl;

	/**
	 * Keyed by image path; every path in mImagesUrl needs an entry, since its Boolean is unboxed
	 * when passed to setChecked.
	 */
	private HashMap<String, Boolean> mSelectMap;

	private int mSize = 0;
	private ViewPager mViewPager;
	private CheckBox cb_album;
	private TextView tv_count;

	private static final int HIDE_TEXT_COUNT = 1;
	/**
	 * Created on the activity's thread, so the hide message runs on the UI thread where the
	 * TextView can be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_TEXT_COUNT:
				tv_count.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_preview);
		mViewPager = (HackyViewPager) findViewById(R.id.vp_photo);
		tv_count = (TextView) findViewById(R.id.tv_count);
		cb_album = (CheckBox) findViewById(R.id.cb_album);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		int mCurrentPos = bundle.getInt("currentPos", 0);
		mImagesUrl = bundle.getStringArrayList("imageList");
		mSelectMap = (HashMap<String, Boolean>) bundle.getSerializable("selectMap");
		// Total used by getCount for the counter text.
		mSize = mImagesUrl.size();
		cb_album.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// 加入到已选列表
				mSelectMap.put(mImagesUrl.get(mViewPager.getCurrentItem()), isChecked);

			}
		});

		mViewPager.setAdapter(new SamplePagerAdapter(mImagesUrl));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				cb_album.setChecked(mSelectMap.get(mImagesUrl.get(position)));
				tv_count.setText(getCount(position + 1));
				tv_count.setVisibility(View.VISIBLE);
				// Removing the pending hide restarts the three-second timer, so the counter stays
				// visible for three seconds after the last swipe.
				mHandler.removeMessages(HIDE_TEXT_COUNT);
				mHandler.sendEmptyMessageDelayed(HIDE_TEXT_COUNT, 3000);
			}
		});
		mViewPager.setCurrentItem(mCurrentPos);
		cb_album.setChecked(mSelectMap.get(mImagesUrl.get(mCurrentPos))); // 首次显示时页面选中回调不触发
		tv_count.setText(getCount(mCurrentPos + 1));
		tv_count.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(HIDE_TEXT_COUNT, 3000);
	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent();
		// Returns the whole map, including entries toggled in this screen, for the caller to read
		// in onActivityResult.
		intent.putExtra("selectMap", mSelectMap);
		this.setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * 获取数量
	 */
	private String getCount(int page) {

		// e.g. page 3 with 10 images gives "3/10"; callers pass the position plus one.
		return page + "/" + mSize;
	}

	static class SamplePagerAdapter extends PagerAdapter {

		private List<String> mImgUrls = null;

		/**
		 * A null list becomes empty, so the pager shows no pages instead of failing in getCount.
		 */
		public SamplePagerAdapter(List<String> sImgUrls) {

			mImgUrls = sImgUrls;
			if (mImgUrls == null) {
				mImgUrls = new ArrayList<String>();
			}
		}

		@Override
		public int getCount() {
			return mImgUrls.size();
		}

		@Override
		@SuppressLint("NewApi")
		public View instantiateItem(ViewGroup container, final int position) {

			final PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Decoding waits for the first layout so the view has a real width and height to size
			// the bitmap against.
			photoView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								// The listener removes itself first so decoding happens once per
								// page; older APIs only have the earlier method name.
								photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}else{
								photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
							Point mPoint = new Point();
							mPoint.x = photoView.getWidth();
							mPoint.y = photoView.getHeight();
							// Decoded to fit the view's measured size; a null result leaves the
							// page blank.
							Bitmap bitmap = NativeImageLoader.decodeThumbBitmapForFile(mImgUrls.get(position), mPoint.x,
									mPoint.y);
							if (bitmap != null) {
								photoView.setImageBitmap(bitmap);
							}
						}
					});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are built fresh in instantiateItem, so a page scrolled out of range is simply
			// detached.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}
	}
	
	@Override
	protected void onResume() {
		// Reports this screen to the analytics page counter; onPause closes the same page name.
		MobclickAgent.onPageStart("照片预览页面");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("照片预览页面");
		super.onPause();
	}

}
