/*
 * Home screen fragment that shows a rotating banner, one featured loan card and a community grid.
 * On view creation and on each pull-to-refresh, two background tasks fetch the banner list and a
 * config. They post their results or exceptions through mHandler, a weak-reference Handler, to
 * getMessage, which updates the views. A single-thread scheduled executor advances the banner
 * every 4 seconds by posting to bannerHandler. It is shut down in onStop or while the pager is
 * dragged, and recreated in onResume, when the finger lifts, or on the first banner load. Clicks
 * on the login button, the "more" rows, the loan card and the borrow row open other activities.
 */
package com.valvario.fenwoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.valvario.fenwoo.ParentFragment;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.activities.ActivitiesDetailsActivity;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.activity.home.InvestActivity;
import com.valvario.fenwoo.adapter.CommonAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ThreadConstant;
import com.valvario.fenwoo.entity.CommonViewHolder;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.ConfigResponse;
import com.valvario.fenwoo.net.response.HomeIndexBannerResponse;
import com.valvario.fenwoo.net.response.entity.Community;
import com.valvario.fenwoo.net.response.entity.HomeIndexBannerInfo;
import com.valvario.fenwoo.net.response.entity.InvestEnums;
import com.valvario.fenwoo.net.response.entity.LoanIntro;
import com.valvario.fenwoo.util.Calculator;
import com.valvario.fenwoo.util.Money;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CircleImageView;
import com.valvario.fenwoo.widget.MultifontTextView;
import com.valvario.fenwoo.widget.NoScrollGridView;
import com.valvario.widget.customProgressBar.RoundProgressBar;
import com.valvario.widget.loopPager.LoopViewPager;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class HomeFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener {

	// 轮播图
	private LoopViewPager vp_banner;
	private IconPageIndicator indicator_banner;

	// 分来项目
	private SwipeRefreshLayout srl_capital;
	private RelativeLayout layout_loan_item, layout_borrow_money;
	private TextView tv_title,tv_label_jkze;
	private ImageView iv_category;
	private MultifontTextView tv_loanterm, tv_amount, tv_rate;
	private RoundProgressBar pbar_process;
	private ImageView iv_done;

	private NoScrollGridView gv_functions;

	/**
	 * Image options for the community grid avatars: disk cache only, RGB_565, with the default
	 * head drawable while loading or when the URL is empty. Built in onCreateView before either
	 * task starts, so it is set before updateCommList can use it.
	 */
	private DisplayImageOptions mOptions = null;

	private Button btn_login;
	private RelativeLayout layout_more_loan, layout_more_comm;

	private ScrollView sv_content;

	// 分类项目实体
	private LoanIntro loanIntro = null;
	
	private final String TV_NAME = "tv_name", IV_ICON = "iv_icon";
	/**
	 * Index of the next banner page. The executor thread writes it in BannerPagerTask and
	 * bannerHandler reads it, so the two always run in that order per tick.
	 */
	private int currentItemImage = 0;
	/**
	 * Shared with BannerAdapter as the same list instance. It starts empty, so onResume starts no
	 * rotation until the first successful banner load fills it.
	 */
	List<HomeIndexBannerInfo> mIndexBanners = new ArrayList<HomeIndexBannerInfo>(
			0);

	/**
	 * Null until the first banner load. A shut-down executor is never restarted; each restart
	 * assigns a new instance here.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * 静态的Handler对象,该对象持有对当前Fragment对象的弱引用,解决Handler所引起的内存泄露问题
	 */
	private Handler mHandler = new WeakReferenceHandler(this);

	/**
	 * 该方法接收Message,并进行相应的处理
	 */
	public void getMessage(Message msg) {
		// Runs on the looper mHandler was bound to when the fragment was built. msg.obj holds a
		// ConfigResponse, a HomeIndexBannerResponse or an exception, depending on msg.what.
		switch (msg.what) {
		// 获取Config错误
		case ThreadConstant.THREAD_EXCEPTION: {
			srl_capital.setRefreshing(false, false);
			ToastUtil.showTextToast(mContext, "网络访问异常");
			break;
		}
		// 获取Config并更新资金池成员列表
		case ThreadConstant.THREAD_GETDATA: {
			ConfigResponse configResponse = (ConfigResponse) msg.obj;
			// 刷新分来项目
			updateLoanItem(configResponse.getLoanDic());
			// 刷新 资金池成员列表
			updateCommList(configResponse.getCommList());
			break;
		}
		// 获取轮播图成功
		case ThreadConstant.SRL_REFRESH: {
			HomeIndexBannerResponse rs = (HomeIndexBannerResponse) msg.obj;
			boolean isSuccess = rs.isSuccess();
			// A failed response or a null list leaves the current banners and adapter untouched.
			if(isSuccess && rs.getBannerList() != null)
				updateBanner(rs.getBannerList());

			// The refresh spinner is stopped by the banner response or error and by a config
			// error. A config success leaves it running.
			srl_capital.setRefreshing(false, isSuccess);
			break;
		}
		// 获取轮播图错误
		case ThreadConstant.SRL_REFRESH_EXCEPTION: {
			srl_capital.setRefreshing(false, false);
			ToastUtil.showTextToast(mContext, "网络访问异常");
			break;
		}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initView(view);
		// Both background tasks start right after this, so the options exist before any result
		// message can reach updateCommList.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iv_default_head)
				.showImageForEmptyUri(R.drawable.iv_default_head)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// 更新轮播图
		new HomeImageTask(mContext).execute();
		// 加载Config并更新资金池成员列表
		new HomeConfigTask(mContext).execute();
		return view;
	}

	private void initView(View view) {
		srl_capital = (SwipeRefreshLayout) view.findViewById(R.id.srl_capital);
		srl_capital.setOnRefreshListener(this);

		// 轮播区
		vp_banner = (LoopViewPager) view.findViewById(R.id.vp_banner);
		indicator_banner = (IconPageIndicator) view
				.findViewById(R.id.indicator_banner);

		// 登录
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		// 更多投资
		layout_more_loan = (RelativeLayout) view
				.findViewById(R.id.layout_more_loan);
		layout_more_loan.setOnClickListener(this);
		// 更多人脉
		layout_more_comm = (RelativeLayout) view
				.findViewById(R.id.layout_more_comm);
		layout_more_comm.setOnClickListener(this);
		// 分来项目区
		layout_loan_item = (RelativeLayout) view
				.findViewById(R.id.layout_loan_item);
		layout_loan_item.setOnClickListener(this);
		// 我要借钱
		layout_borrow_money = (RelativeLayout) view
				.findViewById(R.id.layout_borrow_money);
		layout_borrow_money.setOnClickListener(this);

		iv_category = (ImageView) view.findViewById(R.id.iv_category);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_label_jkze = (TextView) view.findViewById(R.id.tv_label_jkze);
		tv_amount = (MultifontTextView) view.findViewById(R.id.tv_amount);
		tv_rate = (MultifontTextView) view.findViewById(R.id.tv_rate);
		tv_loanterm = (MultifontTextView) view.findViewById(R.id.tv_loanterm);
		iv_done = (ImageView) view.findViewById(R.id.iv_done);
		pbar_process = (RoundProgressBar) view.findViewById(R.id.pbar_process);

		gv_functions = (NoScrollGridView) view
				.findViewById(R.id.gv_functions);

		sv_content = (ScrollView) view.findViewById(R.id.sv_content);

		// Must run after sv_content is found above, because it configures that view.
		disableAutoScrollToBottom();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 已经登陆，隐藏LOGIN按钮
		if (Provider.getInstance().isLogin()) {
			btn_login.setVisibility(View.GONE);
		}
		// 恢复轮播
		if (mIndexBanners != null && mIndexBanners.size() > 0) {
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(
					new BannerPagerTask(mIndexBanners.size()), 4, 4,
					TimeUnit.SECONDS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登录
		case R.id.btn_login:
			Intent intent = new Intent(mContext, LoginActivity.class);
			// The login screen gets mode 2 here, the same extra the borrow row passes when the
			// user is not logged in.
			intent.putExtra("mode", 2);
			startActivity(intent);
			break;

		// 更多投资
		case R.id.layout_more_loan:
			startActivity(new Intent(mContext, InvestActivity.class));
			break;

		// 分来项目
		case R.id.layout_loan_item: {
			// 项目尚未加载
			if (loanIntro == null) {
				break;
			}
			Intent intent1 = new Intent();
			Bundle args = new Bundle();
			// The loan is passed as a Serializable extra, and its type decides which detail
			// activity Utils opens.
			args.putSerializable("LoanIntro", this.loanIntro);
			intent1.putExtras(args);
			Utils.getInstance()
					.gotoLoanDetailActivity(loanIntro.getType(), mActivity, intent1);
			break;
		}

		// 我要借钱
		case R.id.layout_borrow_money: {
			// A logged-in user goes to InvestActivity. Otherwise the login screen opens with the
			// same mode 2 extra as the login button.
			if (Provider.getInstance().isLogin()) {
				startActivity(new Intent(mContext, InvestActivity.class));
			} else {
				Intent intent1 = new Intent(mContext, LoginActivity.class);
				intent1.putExtra("mode", 2);
				startActivity(intent1);
			}
			break;
		}
		}
	}

	/**
	 * Same two tasks as onCreateView; their handler messages end the refresh spinner.
	 */
	@Override
	public void onRefresh() {
		// 更新轮播图
		new HomeImageTask(mContext).execute();
		// 加载Config并更新资金池成员列表
		new HomeConfigTask(mContext).execute();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the auto-advance while the fragment is not visible; onResume builds a fresh
		// executor because a shut-down one cannot be rescheduled.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	// 轮播
	class BannerAdapter extends PagerAdapter implements IconPagerAdapter {

		/**
		 * Unlike the fragment's avatar options, banner images are cached in memory as well as on
		 * disk, with the banner placeholder drawable.
		 */
		private DisplayImageOptions mOptions = null;
		private List<HomeIndexBannerInfo> mIndexBanners;
		private LayoutInflater mInflate;

		public BannerAdapter(Context c, List<HomeIndexBannerInfo> list) {
			this.mIndexBanners = list;
			mInflate = LayoutInflater.from(c);

			mOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.home_banner_none)
					.showImageForEmptyUri(R.drawable.home_banner_none)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Reads the list shared with the fragment, so updateBanner's clear and refill are seen
			// here once the new adapter is set.
			return mIndexBanners.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated fresh, and destroyItem removes it from the container.
			View imageLayout = mInflate.inflate(R.layout.item_index_banner,
					container, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.img_index_banner);

			if (!mIndexBanners.isEmpty()) {
				// position is final so the click listener below can read the same entry's title
				// and url later.
				ImageLoader.getInstance().displayImage(
						mIndexBanners.get(position).getImage(), imageView,
						mOptions);
				imageLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ActivitiesDetailsActivity.class);
						intent.putExtra("WEBVIEW_TITLE",
								mIndexBanners.get(position).getTitle());
						intent.putExtra("url", mIndexBanners
								.get(position).getUrl());
						startActivity(intent);
					}
				});
			} else {
				ImageLoader.getInstance().displayImage("", imageView, mOptions);
			}
			// The page view itself is the key object returned to the pager, which isViewFromObject
			// relies on.
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches because instantiateItem returns the inflated page view as the key object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it gets.
			return null;
		}

		@Override
		public int getIconResId(int index) {
			// Every page uses the same indicator selector, whatever the index.
			return R.drawable.selector_home_banner_indicator;
		}

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

	/**
	 * 控制轮播图切换
	 * */
	private class BannerPagerTask implements Runnable {
		int size;

		public BannerPagerTask(int size) {
			this.size = size;
		}

		/**
		 * Runs on the executor thread each tick. It reads the pager's current page and stores the
		 * next index; for example, current page 2 stores 3. The page change itself is done by
		 * bannerHandler.
		 */
		public void run() {
			currentItemImage = vp_banner.getCurrentItem();
			currentItemImage = currentItemImage + 1;
			// An empty message is enough, because bannerHandler reads the index from
			// currentItemImage, not from the message.
			bannerHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * 接受调度器消息，改变轮播图显示图片
	 * */
	private Handler bannerHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Moves the pager to the index the last BannerPagerTask computed.
			vp_banner.setCurrentItem(currentItemImage);
		}
	};

	/**
	 * 后台获取Config并更新页面
	 * */
	private class HomeConfigTask extends
			WeakCommandTask<Void, Void, Void, Context> {

		public HomeConfigTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Void... params) {
			try {
				ConfigResponse cr = Business.getConfig();
				mHandler.sendMessage(mHandler.obtainMessage(
						ThreadConstant.THREAD_GETDATA, cr));
			} catch (Exception e) {
				mHandler.sendMessage(mHandler.obtainMessage(
						ThreadConstant.THREAD_EXCEPTION, e));
			}
			return null;
		}
	}

	/**
	 * 后台获取ImageBanner并更新页面
	 * */
	private class HomeImageTask extends
			WeakCommandTask<Void, Void, Void, Context> {

		public HomeImageTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Void... params) {
			try {
				HomeIndexBannerResponse rs = Business.IndexBanner();
				mHandler.sendMessage(mHandler.obtainMessage(
						ThreadConstant.SRL_REFRESH, rs));
			} catch (Exception e) {
				mHandler.sendMessage(mHandler.obtainMessage(
						ThreadConstant.SRL_REFRESH_EXCEPTION, e));
			}
			return null;
		}
	}

	/**
	 * 防止ScrollView内容加载后自动滚动到底部
	 */
	private void disableAutoScrollToBottom() {
		// With FOCUS_BEFORE_DESCENDANTS and a focusable ScrollView, the ScrollView takes focus
		// before its children. A child that gains content or focus later then does not scroll the
		// view to itself.
		sv_content.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		sv_content.setFocusable(true);
		sv_content.setFocusableInTouchMode(true);
		sv_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Moving focus to the touched view on each touch keeps focus off inner children.
				// Returning false lets the ScrollView still handle the scroll gesture.
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	/**
	 * 更新分来项目信息
	 * */
	private void updateLoanItem(LoanIntro loanInfo) {
		// Kept so a tap on the loan card can pass this loan to the detail screen.
		loanIntro = loanInfo;
		tv_title.setText(loanInfo.getTitle());
		// Reward types without an entry in the map hide the category icon instead of showing a
		// stale one.
		Integer mResource = InvestEnums.mRewardCategory.get(loanInfo
				.getRewardType());
		if (mResource != null) {
			iv_category.setVisibility(View.VISIBLE);
			iv_category.setImageResource(mResource);
		} else {
			iv_category.setVisibility(View.GONE);
		}

		// The emphasized part sits inside <em> tags and the unit text follows it; the other two
		// arguments are passed to MultifontTextView unchanged.
		tv_loanterm.setText(
				"<em>" + loanInfo.getLoanTerm() + "</em>"
						+ InvestEnums.LoanDateType.getLoanDateType(
								loanInfo.getLoanDateType()).getText(), 18, true);
		// Calculator splits the raw amount into a display value and a unit; only the value is
		// formatted with two decimals.
		Money money = Calculator.getMoney(loanInfo.getOrgAmount());
		tv_amount.setText(
				"<em>" + Utils.getInstance().toMoneyStyle2point(money.getValue())
						+ "</em>" + money.getUnit(), 18, true);
		tv_rate.setText("<em>" + loanInfo.getLoanRate() + "</em>%", 18, true);

		// Exactly 100 counts as fully invested and shows the done icon with lighter text. Any
		// other value shows the progress ring with darker text.
		if (loanInfo.getInvestProcess() == 100) {
			pbar_process.setVisibility(View.GONE);
			iv_done.setVisibility(View.VISIBLE);

			// 浅色字体
			int textColor = mContext.getResources().getColor(
					R.color.common_minor_summary_gray);
			tv_title.setTextColor(textColor);
			tv_loanterm.setTextColor(textColor);
			tv_amount.setTextColor(textColor);
			tv_rate.setTextColor(textColor);
		} else {
			// A started loan below 1 percent is shown as 1 rather than truncated to 0. For example
			// 0.4 becomes 1, while 57.8 is cast to 57.
			if (loanInfo.getInvestProcess() > 0
					&& loanInfo.getInvestProcess() < 1) {
				pbar_process.setProgress(1);
			} else {
				pbar_process.setProgress((int) loanInfo.getInvestProcess());
			}
			pbar_process.setVisibility(View.VISIBLE);
			iv_done.setVisibility(View.GONE);

			// 深色字体
			int textColor = mContext.getResources().getColor(
					R.color.common_minor_title_gray);
			tv_title.setTextColor(textColor);
			tv_loanterm.setTextColor(textColor);
			tv_amount.setTextColor(textColor);
			tv_rate.setTextColor(textColor);
		}
	}
	
	/**
	 * 更新人脉列表
	 * */
	private void updateCommList(ArrayList<Community> commList) {
		// A new adapter is built on each config result, so the grid always shows the latest list.
		CommonAdapter<Community> mAdapter = new CommonAdapter<Community>(
				mContext, commList, R.layout.item_home_gridview) {

			@Override
			public void makeItemView(int layoutId, int position,
					CommonViewHolder holder, Community itemData) {
				CircleImageView icon_view = (CircleImageView) holder.getView(R.id.iv_head);
				ImageLoader.getInstance().displayImage(
						itemData.getCommIconUrl(), icon_view, mOptions);
				holder.setText(R.id.tv_name, itemData.getCommName());
				int imageTag = 0;
				// Levels 1 to 5 map to the matching star drawable. Any other level leaves imageTag
				// at 0, which is passed on as is.
				switch (itemData.getLevel()) {
				case 1:
					imageTag = R.drawable.comm_star_1;
					break;
				case 2:
					imageTag = R.drawable.comm_star_2;
					break;
				case 3:
					imageTag = R.drawable.comm_star_3;
					break;
				case 4:
					imageTag = R.drawable.comm_star_4;
					break;
				case 5:
					imageTag = R.drawable.comm_star_5;
					break;
				default:
					break;
				}
				holder.setImageResource(R.id.iv_level, imageTag);
				holder.setText(R.id.tv_comm_master, itemData.getMasterName());
				// The summed amount is shown followed by the 万 suffix.
				holder.setText(R.id.tv_invest_amout, itemData.getAmountSum()
						+ "万");
			}
		};
		
		gv_functions.setAdapter(mAdapter);
		gv_functions.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * 更新轮播图
	 * */
	private void updateBanner(List<HomeIndexBannerInfo> mIndexImgs) {
		// Clears and refills the same list the adapter holds, instead of replacing it, so the
		// fragment and the adapter always share one list.
		mIndexBanners.clear();
		if (mIndexImgs != null && !mIndexImgs.isEmpty()) {
			mIndexBanners.addAll(mIndexImgs);
		}

		// A fresh adapter on every load resets the pager to the new list, and the indicator is
		// bound again to pick up the new page count.
		vp_banner.setAdapter(new BannerAdapter(mContext, mIndexBanners));

		// 设置小圆点
		indicator_banner.setViewPager(vp_banner);
		// Only the first load starts rotation here. A later refresh keeps any running executor. An
		// executor already shut down by onStop or a drag is replaced in onResume or on touch
		// release.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(
					new BannerPagerTask(mIndexBanners.size()), 4, 4,
					TimeUnit.SECONDS);
		}

		/**
		 * 轮播图触摸时自动切换处理
		 * */
		vp_banner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// A shut-down executor cannot be rescheduled, so lifting the finger (or the
					// parent taking the gesture) starts a new one with the same 4 s delay and period.
					if (scheduledExecutorService.isShutdown()) {
						scheduledExecutorService = Executors
								.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(
								new BannerPagerTask(mIndexBanners.size()), 4, 4,
								TimeUnit.SECONDS);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging stops the auto-advance so it does not fight the user's swipe.
					if (!scheduledExecutorService.isShutdown()) {
						scheduledExecutorService.shutdown();
					}
					break;
				}
				// Returning false leaves the touch to the pager, so manual swiping still works.
				return false;
			}
		});
	}

	/**
	 * 静态内部类，避免对Fragment的强引用，以免造成内存泄露
	 */
	private static class WeakReferenceHandler extends Handler {

		private final WeakReference<HomeFragment> mFragment;

		public WeakReferenceHandler(HomeFragment fragment) {
			mFragment = new WeakReference<HomeFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the fragment has been garbage-collected, the message is dropped and nothing
			// touches its views.
			HomeFragment fragment = mFragment.get();
			if (fragment != null) {
				fragment.getMessage(msg);
			}
		}
	}
}
