/*
 * Hosts the app's three bottom tabs by keeping a TabHost and a ViewPager in step, inside a sliding
 * pane whose side menu holds message, feedback, update, cache, about and help entries. onCreate
 * starts push, may run a background fund sync, builds the views, and starts a background version
 * check when the last recorded check is 0 or over a day old; that result returns through a weak
 * handler and may show an upgrade dialog. onResume restores the saved tab, shows the third tab
 * only to a logged-in user, refreshes the locally stored avatar and may offer gesture-password
 * setup. A tab change moves the pager and saves the position, and a page swipe selects the tab.
 */
package com.valvario.fenwoo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;
import com.valvario.fenwoo.AppContext;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.activity.user.AboutActivity;
import com.valvario.fenwoo.activity.user.FeedbackActivity;
import com.valvario.fenwoo.activity.user.GuideGesturePwdActivity;
import com.valvario.fenwoo.activity.user.HelpCenterActivity;
import com.valvario.fenwoo.activity.user.MessageActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ShareKey;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.database.entity.UserHeadInfo;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.VersionResponse;
import com.valvario.fenwoo.service.UpdateService;
import com.valvario.fenwoo.util.BitmapUtil;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CommonDialog;
import com.valvario.widget.SlidingPaneLayout;
import com.valvario.widget.lockpattern.LockPatternUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 主Activity
 */
public class MainActivity extends ParentActivity {
	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Indexed by tab position, in step with mTextStringArray and with the three fragment views
	 * that initView adds, so all three must keep the same order and at least the same length.
	 */
	private int[] mImageViewArray = { R.drawable.tab_home_selector,
			R.drawable.tab_invest_selector, R.drawable.tab_user_selector };
	private String[] mTextStringArray = { "首页", "理财", "我" };
	private TabHost mTabHost; // 底部
	private ViewPager vp_fragment;
	private FragmentManager mFragmentManager; // Fragment的管理器
	private ArrayList<View> views = new ArrayList<View>();
	private ImageView iv_red_dot; // 我模块 条目上有红点的地方
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast, because the current time minus 0 exceeds 2000.
	 */
	private long exitTime = 0; // 退出时间
	private LockPatternUtils lockPatternUtils;
	/**
	 * Tab read from "tab_pos" in onResume; onActivityResult goes back to it when no login
	 * happened.
	 */
	private int position = 0;
	private SlidingPaneLayout spl_main;
	private static final int SLIDER_FADE_COLOR = 211613;
	/**
	 * 86,400,000 ms, the minimum gap between automatic version checks.
	 */
	private static final long ONEDAY = 1000 * 60 * 60 * 24;
	/**
	 * Set only in launch mode 1, on the short-lived "updateData" thread; it stays null in every
	 * other launch.
	 */
	private Handler mFundHandler = null;
	private static final String CHECK_VERSION_TIPS = "正在检查新版本...";
	private LinearLayout llayout_service_msg; // 消息中心
	private LinearLayout llayout_feedback; // 意见反馈
	private LinearLayout llayout_update; // 版本更新
	private LinearLayout llayout_clearcache; // 清除缓存
	private LinearLayout llayout_aboutus; // 关于我们
	private LinearLayout llayout_helpcenter; // 帮助中心
	private static final int REQUEST_LOGIN = 2;

	/**
	 * Holds the activity weakly so a pending message does not keep a finished activity alive.
	 * Messages that arrive after it finishes or is collected are dropped.
	 */
	private static class WeakReferenceHandler extends Handler {
		private final WeakReference<MainActivity> mActivity;

		public WeakReferenceHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = mActivity.get();
			if (activity != null && !activity.isFinishing())
				activity.getMessage(msg);
		}
	}

	/**
	 * CheckUpdateTask posts to this from its background thread, so getMessage always runs on the
	 * main thread.
	 */
	private Handler mHandler = new WeakReferenceHandler(this);

	/**
	 * msg.what is set by CheckUpdateTask: 1 carries a VersionResponse and -1 an exception that is
	 * only reported as a toast. Any other code is ignored.
	 */
	public void getMessage(Message msg) {
		switch (msg.what) {

		case -1:
			ToastUtil.showTextToast(mContext, "网络访问异常");
			break;
		case 1:
			VersionResponse updateInfo = (VersionResponse) msg.obj;
			updateAppFromOfficialWebsite(updateInfo); // 官网更新
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		Intent intent = getIntent();
		// A missing extra gives 0, which skips the fund sync.
		int launchMode = intent.getIntExtra("LAUNCH_APP_MODE", 0);
		switch (launchMode) {
		case 1: // 理财产品账户信息同步
			// The flag is written before the sync starts. A double-back exit, or cancelling a
			// forced upgrade from the startup check, removes it again.
			SharedPreferencesUtil.getInstance(mContext).setSharedString(
					ShareKey.MONEY_HUNDRED_ISLOGIN, "1");
			Runnable updateFundThread = new Runnable() {
				public void run() {
					// Retries the fund update up to five times in a row with no delay. i reaches 0
					// only when every try returns false. For example, three failures and then a
					// success leave i at 2, which logs success and skips the failure branch.
					int i = 5;
					while (i != 0) {
						if (FundsHandler.getInstance().updateFunds(true)) {
							LogUtils.d(TAG, "update funds successful---===>>");
							mFundHandler.removeCallbacks(this);
							break;
						}
						i--;
					}
					if (i == 0) {
						LogUtils.e(TAG, "update funds failed---===>>>");
						mFundHandler.removeCallbacks(this);
					}
				}
			};

			HandlerThread thread = new HandlerThread("updateData");
			thread.start();
			mFundHandler = new Handler(thread.getLooper());
			mFundHandler.post(updateFundThread);
			thread.quitSafely(); // ends once the sync has run
			break;
		default:
			break;
		}
		// The layout must be set before initView, because initView looks up views and fragments
		// from it.
		setContentView(R.layout.activity_main);
		lockPatternUtils = new LockPatternUtils(mContext);
		initView(intent);
		
		// 检查更新
		long lastUpdateTime = SharedPreferencesUtil.getInstance(mContext)
				.getSharedLong("LAST_UPDATE_TIME");
		// "LAST_UPDATE_TIME" is written only when a non-forced upgrade from the startup check is
		// cancelled, so the one-day gap counts from that cancel. For example, after a cancel at
		// time T, a start at T+23h skips the check and a start at T+25h checks again.
		if (0 == lastUpdateTime) {
			new CheckUpdateTask(mContext).execute();
		} else {
			if (lastUpdateTime + ONEDAY < System.currentTimeMillis()) {
				// 超过一天未检查，启动app时检查
				new CheckUpdateTask(mContext).execute();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 选择记忆上次停留的Tab页面
		position = SharedPreferencesUtil.getInstance(mContext).getSharedInt(
				"tab_pos");
		// A saved 2 is not restored here because that tab needs a login. The logged-in branch
		// below selects it, and the guest branch resets it to 0.
		if (position != 2) {
			mTabHost.setCurrentTab(position);
			vp_fragment.setCurrentItem(position);
		}

		if (Provider.getInstance().isLogin()) {
			// 设置头像数据库
			if (position == 2) { // 已登录时才切换到“我”页面
				mTabHost.setCurrentTab(position);
				vp_fragment.setCurrentItem(position);
			}
			UserInfoDao userDao = UserInfoDao.getInstance(mContext);
			UserDBInfo info = Provider.getInstance().getUser();
			// The avatar is cached in the local database by user id. A task run with true inserts
			// a row, and one run with false updates it. The update runs only when the stored photo
			// URL differs from the one on the user record.
			if (true == userDao.isExistHead(info.getUserId())) {
				// 已经登录、存在用户头像信息，判断保存的头像字段和从服务器得到的是否一致
				UserHeadInfo headInfo = userDao
						.getUserHead(info.getUserId());
				if (!headInfo.getPhotoUrl().equals(info.getPhoto())) {
					// 后台线程更新
					UserInfoHeadTask userInfoHeadTask = new UserInfoHeadTask(
							MainActivity.this);
					userInfoHeadTask.execute(false);
				}
			} else {
				// 已经登录、不存在用户头像信息，初始化
				// 后台线程更新
				UserInfoHeadTask userInfoHeadTask = new UserInfoHeadTask(
						MainActivity.this);
				userInfoHeadTask.execute(true);
			}

			// 第一次登录走弹窗
			if (!SharedPreferencesUtil.getInstance(mContext).getSharedBoolean(
					"NOT_FIRST_LOGIN")
					&& !lockPatternUtils.savedPatternExists()) {
				SharedPreferencesUtil.getInstance(mContext).setSharedBoolean(
						"NOT_FIRST_LOGIN", true);
				// The positive button defers the setup and the negative one opens the
				// gesture-password guide.
				CommonDialog.Builder builder = new CommonDialog.Builder(this);
				builder.setMessage("设置手势密码让你的智慧蜂窝账户更加安全，取消设置可在安全中心里找到手势密码设置选项");
				builder.setTitle("设置手势密码");
				builder.setPositiveButton("以后再说",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setNegativeButton("马上设置",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mContext,
										GuideGesturePwdActivity.class);
								startActivity(intent);
							}
						});
				CommonDialog dialog = builder.create();
				// With both set, only a button closes the dialog; back and outside touches do not.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

		} else {
			if (position != 2) {
				mTabHost.setCurrentTab(position);
				vp_fragment.setCurrentItem(position);
			} else { // 即position == 2
				mTabHost.setCurrentTab(0);
				vp_fragment.setCurrentItem(0);
				SharedPreferencesUtil.getInstance(mContext).setSharedInt(
						"tab_pos", 0);
			}
		}

	}

	@SuppressLint("InflateParams")
	private void initView(Intent intent) {
		// 初始化滑动布局，并设置底色与动画
		spl_main = (SlidingPaneLayout) findViewById(R.id.spl_main);
		spl_main.setSliderFadeColor(SLIDER_FADE_COLOR);
		// Starts with the menu closed, so slide callbacks and back handling begin from the content
		// view.
		spl_main.closePane();
		bindSplAnimation();

		// Tab from the launching intent, default 0. onResume runs afterwards and calls
		// setCurrentTab in every branch, so this choice lasts only until then.
		int tabIndex = intent.getIntExtra("CURRENT_TAB_INDEX", 0);
		vp_fragment = (ViewPager) findViewById(R.id.vp_fragment);
		mTabHost = (TabHost) findViewById(R.id.th_main);
		mFragmentManager = getSupportFragmentManager();
		views = new ArrayList<View>();
		// The fragments are declared in the layout, and their views are lifted out to serve as
		// pager pages. This order fixes page indexes 0, 1 and 2 to match the tab arrays.
		views.add(mFragmentManager.findFragmentById(R.id.fm_home).getView());
		views.add(mFragmentManager.findFragmentById(R.id.fm_post).getView());
		views.add(mFragmentManager.findFragmentById(R.id.fm_user).getView());

		mTabHost.setup();
		// Tab内容使用空View，页面由ViewPager展示
		TabHost.TabContentFactory mTabContentFactory = new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(mContext);

			}
		};

		// Builds one tab per page view, so mImageViewArray and mTextStringArray need at least
		// views.size() entries.
		for (int i = 0; i < views.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_main_tab, null);
			ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
			iv_tab.setImageResource(mImageViewArray[i]);
			TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);

			tv_tab.setText(getTabItemText(i));
			// The tag is the label text. TabHostListener reads getCurrentTab instead of this tag.
			TabHost.TabSpec tabsInfo = mTabHost.newTabSpec(getTabItemText(i));
			tabsInfo.setIndicator(view);
			tabsInfo.setContent(mTabContentFactory);
			mTabHost.addTab(tabsInfo);
		}

		// No tab listener is attached yet, so this first selection neither writes "tab_pos" nor
		// opens the login screen. The pager has no adapter yet either.
		mTabHost.setCurrentTab(tabIndex);
		vp_fragment.setCurrentItem(tabIndex);

		// A limit of 3 with three pages keeps every page attached, so plain swiping does not
		// normally reach destroyItem.
		vp_fragment.setOffscreenPageLimit(3);
		vp_fragment.setAdapter(new ViewPagerAdapter()); // 设置Pager Adapter
		vp_fragment.setOnPageChangeListener(new ViewPagerListener()); // 设置监听
		mTabHost.setOnTabChangedListener(new TabHostListener());

		llayout_service_msg = (LinearLayout) findViewById(R.id.llayout_service_msg);
		llayout_feedback = (LinearLayout) findViewById(R.id.llayout_feedback);
		llayout_update = (LinearLayout) findViewById(R.id.llayout_update);
		llayout_clearcache = (LinearLayout) findViewById(R.id.llayout_clearcache);
		llayout_aboutus = (LinearLayout) findViewById(R.id.llayout_aboutus);
		llayout_helpcenter = (LinearLayout) findViewById(R.id.llayout_helpcenter);
		// All six menu rows are handled by onClick in this activity.
		llayout_service_msg.setOnClickListener(this);
		llayout_feedback.setOnClickListener(this);
		llayout_update.setOnClickListener(this);
		llayout_clearcache.setOnClickListener(this);
		llayout_aboutus.setOnClickListener(this);
		llayout_helpcenter.setOnClickListener(this);
	}

	private void bindSplAnimation() {
		spl_main.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// The first child of the sliding layout is treated as the menu, and the panel
				// argument is the content being slid.
				final View mMenu = spl_main.getChildAt(0);
				// At slideOffset 0 (closed), scale is 1: the content stays at 1.0, the menu is at
				// 0.7 and its alpha at 0.6. At 0.5 the content is 0.9, the menu 0.85 and the alpha
				// 0.8. At 1 (open) the content is 0.8 and the menu is 1.0, fully opaque.
				float scale = 1.0f - slideOffset;
				float contentScale = 0.8f + 0.2f * scale;
				float menuScale = 1.0f - 0.3f * scale;
				float menuAlpha = 0.6f + 0.4f * (1.0f - scale);
				ViewHelper.setScaleX(mMenu, menuScale);
				ViewHelper.setScaleY(mMenu, menuScale);
				ViewHelper.setAlpha(mMenu, menuAlpha);
				// The pivot sits at the left edge and the vertical middle, so the content shrinks
				// toward the left as the menu opens.
				ViewHelper.setPivotX(panel, 0);
				ViewHelper.setPivotY(panel, panel.getMeasuredHeight() / 2);
				panel.invalidate();
				ViewHelper.setScaleX(panel, contentScale);
				ViewHelper.setScaleY(panel, contentScale);
			}

			@Override
			public void onPanelOpened(View panel) {
			}

			@Override
			public void onPanelClosed(View panel) {
			}
		});
	}

	/**
	 * 官网升级
	 * 
	 * @param updateInfo
	 *            更新内容
	 */
	private void updateAppFromOfficialWebsite(final VersionResponse updateInfo) {
		// 本地版本号
		int localVersionCode = Utils.getInstance().getLocalVersionCode();
		// 服务器版本号
		int currentVersionCode = Integer
				.valueOf(updateInfo.getVersioncode());
		// The dialog appears only for a strictly higher server code; an equal or lower one does
		// nothing. Integer.valueOf throws NumberFormatException if the code is not numeric.
		if (localVersionCode < currentVersionCode) {
			final boolean isForce = Utils.getInstance().isForceUpdate(
					updateInfo.getVersionname());
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage(updateInfo.getMsg());
			builder.setTitle("版本升级");
			builder.setCloseButton(false);
			// Cancelling a forced update clears the fund login flag and closes every activity.
			// Cancelling a normal one records the time, which delays the next automatic check by a
			// day.
			builder.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isForce) {
								SharedPreferencesUtil
										.getInstance(mContext)
										.removeSharedKey(
												ShareKey.MONEY_HUNDRED_ISLOGIN);
								AppContext.getInstance().finishAll();
							} else {
								SharedPreferencesUtil.getInstance(mContext)
										.setSharedLong("LAST_UPDATE_TIME",
												System.currentTimeMillis());
							}
						}
					});
			builder.setNegativeButton("立即升级",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download itself is handed to UpdateService with the package URL
							// as an extra.
							if (updateInfo != null) {
								Intent intent = new Intent(MainActivity.this,
										UpdateService.class);
								intent.putExtra("downloadURL",
										updateInfo.getUrl());
								startService(intent);
							}
						}
					});
			CommonDialog dialog = builder.create();
			// A forced dialog cannot be dismissed by back or an outside touch, which leaves only
			// upgrade or exit.
			if (isForce) {
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			dialog.show();
		}
	}

	/**
	 * Runs the update agent's own check with its auto popup off, so the listener below builds the
	 * dialog itself.
	 */
	private void updateAPP() {
		UpdateConfig.setDebug(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					final UpdateResponse updateInfo) {
				// Status codes follow the labels on the cases; any other value is ignored.
				switch (updateStatus) {
				case 0: // 有更新
					// The callback can arrive after the activity is finishing, so a dialog is
					// built only while it is still active.
					if (!isFinishing()) {
						final boolean isForce = Utils.getInstance()
								.isForceUpdate(updateInfo.version);
						CommonDialog.Builder builder = new CommonDialog.Builder(
								MainActivity.this);
						builder.setMessage(updateInfo.updateLog);
						builder.setTitle("版本升级");
						builder.setCloseButton(false);
						builder.setPositiveButton("取消",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if (isForce) {
											SharedPreferencesUtil
													.getInstance(mContext)
													.removeSharedKey(
															ShareKey.MONEY_HUNDRED_ISLOGIN);
											AppContext.getInstance()
													.finishAll();
										} else {
											SharedPreferencesUtil
													.getInstance(mContext)
													.setSharedLong(
															"LAST_UPDATE_TIME",
															System.currentTimeMillis());
										}
									}
								});
						builder.setNegativeButton("立即升级",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Installs a package the agent has already downloaded, or
										// starts a download when there is none.
										if (updateInfo != null) {
											File file = UmengUpdateAgent
													.downloadedFile(mContext,
															updateInfo);
											if (file != null) {
												UmengUpdateAgent.startInstall(
														mContext, file);
											} else {
												UmengUpdateAgent
														.startDownload(
																mContext,
																updateInfo);
											}
										}
									}
								});
						CommonDialog dialog = builder.create();
						if (isForce) {
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
						}
						dialog.show();
					}
					break;
				case 1: // 没有更新

					LogUtils.drayge("没有更新");
					break;
				case 2: // none wifi
					LogUtils.drayge("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					LogUtils.drayge("超时");
					break;
				}
			}
		});
		// The download listener only logs progress and the outcome.
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

			@Override
			public void OnDownloadStart() {
			}

			@Override
			public void OnDownloadUpdate(int progress) {
				LogUtils.drayge("download progress : " + progress + "%");
			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				LogUtils.drayge("download file path : " + file);
				switch (result) {
				case 0:
					LogUtils.drayge("下载失败");
					break;
				case 1:
					LogUtils.drayge("下载成功");
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	/**
	 * 切换侧滑菜单的开关状态
	 */
	public void switchSlider() {
		// Toggles from the current pane state, so repeated calls alternate between open and
		// closed.
		if (spl_main.isOpen()) {
			spl_main.closePane();
		} else {
			spl_main.openPane();
		}
	}

	/**
	 * Runs the version request on a background thread and touches no views itself; every outcome
	 * is posted to mHandler.
	 */
	private class CheckUpdateTask extends
			WeakCommandTask<Void, Void, Void, Context> {

		public CheckUpdateTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Void... params) {
			try {
				final VersionResponse updateInfo = Business.updateVersion();
				// what 1 here and -1 below are the codes getMessage handles.
				mHandler.sendMessage(Message.obtain(mHandler, 1, updateInfo));
			} catch (Exception e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			return null;
		}
	}

	private String getTabItemText(int index) {
		return mTextStringArray[index];
	}

	/**
	 * Focus into descendants is blocked during the switch, so selecting a tab after a swipe does
	 * not move focus onto a tab indicator. The previous setting is restored right after.
	 */
	private void tabChange(int index) {
		TabWidget widget = mTabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// This fires TabHostListener, which saves the position and moves the pager to the page it
		// already shows.
		mTabHost.setCurrentTab(index);
		widget.setDescendantFocusability(oldFocusability);
	}

	/**
	 * Selects through the TabHost, so the listener runs: it saves the position, or opens login
	 * when a guest selects tab 2.
	 */
	public void setCurrentTab(int val) {
		mTabHost.setCurrentTab(val);
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// 返回页卡数
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// 固定写法
			return view == object;
		}

		/**
		 * 移除一个给定位置的页面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Only removes the view from the pager; it stays in views and is added again by
			// instantiateItem.
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(views.get(position));
		}

		/**
		 * 实例化一个给定位置的页面
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			if (views.get(position).getParent() != null) // 布局中的Fragment视图先从原父布局移除
				((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
			// A view that already has a parent cannot be added to another one, so the parent check
			// above must run first.
			pViewPager.addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * 页卡切换监听
	 * 
	 */
	class ViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// A swipe becomes a tab change. Through TabHostListener, that saves the position, or
			// sends a guest who swipes onto tab 2 to login.
			tabChange(position);
		}
	}

	private class UserInfoHeadTask extends
			WeakCommandTask<Boolean, Void, Void, Context> {

		public UserInfoHeadTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Boolean... params) {

			try {
				// true inserts a new avatar row and false updates the existing one, as chosen in
				// onResume.
				Boolean isAdd = params[0];
				ByteArrayOutputStream os = BitmapUtil.getInstance()
						.BitmapToByteArrayOutputStream(
								Provider.getInstance().getUser().getPhoto(),
								mContext);
				// An empty stream means the photo could not be loaded and nothing is stored. The
				// next onResume then finds the row still missing or different and runs the task
				// again.
				if (os.size() > 0) {
					if (isAdd) {
						LogUtils.zouyb("首页增加头像信息");
						UserInfoDao
								.getInstance(mContext)
								.executeAddUserHead(
										Provider.getInstance().getUser(),
										os.toByteArray());
					} else {
						LogUtils.zouyb("首页修改头像信息");
						UserInfoDao
								.getInstance(mContext)
								.executeUpdateUserHead(
										Provider.getInstance().getUser(),
										os.toByteArray());

					}
				} else {
					LogUtils.zouyb("获取不到用户头像信息");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private class TabHostListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			// 在TabHost的内容被切换的时候调用, 传递的参数是TabSpec的tag
			int position = mTabHost.getCurrentTab();
			if (position == 2) {
				// For a guest, neither "tab_pos" nor the pager changes; the index 2 only goes to
				// the login screen as an extra. onResume sets the tab again when the activity
				// returns.
				if (!Provider.getInstance().isLogin()) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("tab_pos", 2);
					startActivity(intent);
				} else {
					// 记录当前定制的选择项
					SharedPreferencesUtil.getInstance(mContext).setSharedInt(
							"tab_pos", position);
					vp_fragment.setCurrentItem(position);
				}
			} else {
				// 记录当前定制的选择项
				SharedPreferencesUtil.getInstance(mContext).setSharedInt(
						"tab_pos", position);
				vp_fragment.setCurrentItem(position);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring repeat count 0 ignores auto-repeat while the key is held.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (spl_main.isOpen()) {
				spl_main.closePane();
			} else {
				// Two presses within two seconds exit. For example, a press at 10,000 ms shows the
				// toast; a second at 11,500 ms, 1,500 ms later, exits; a second at 12,500 ms would
				// show the toast again.
				if (System.currentTimeMillis() - exitTime > 2000) {
					ToastUtil.showTextToast(mContext, "再按一次退出"
							+ getString(R.string.app_name));
					exitTime = System.currentTimeMillis();
				} else {
					AppContext.getInstance().finishAll();

					// Exiting clears the login flag string, the remembered tab and the fund login
					// flag.
					Provider.loginFlag = "";
					SharedPreferencesUtil.getInstance(mContext).removeSharedKey(
							"tab_pos");
					SharedPreferencesUtil.getInstance(mContext).removeSharedKey(
							ShareKey.MONEY_HUNDRED_ISLOGIN);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Messages and feedback need a login and otherwise open the login screen. Update, cache,
		// about and help do not.
		case R.id.llayout_service_msg:
			startActivity(new Intent(mContext, Provider.getInstance().isLogin() ? MessageActivity.class : LoginActivity.class));
			break;
		case R.id.llayout_feedback:
			startActivity(new Intent(mContext, Provider.getInstance().isLogin() ? FeedbackActivity.class : LoginActivity.class));
			break;
		case R.id.llayout_update:
			checkUpdate();
			break;
		case R.id.llayout_clearcache:
			clearCacheDialog();
			break;
		case R.id.llayout_aboutus:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.llayout_helpcenter:
			startActivity(new Intent(mContext, HelpCenterActivity.class));
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_LOGIN is compared against the request code. After login the view switches to tab
		// 2; otherwise it returns to the remembered position.
		switch (requestCode) {
		case REQUEST_LOGIN:
			// After a login, position is set to 2 as well, so later returns without a login also
			// go back to that tab.
			if (!Provider.getInstance().isLogin()) {
				mTabHost.setCurrentTab(position);
				vp_fragment.setCurrentItem(position);
			} else {
				position = 2;
				mTabHost.setCurrentTab(2);
				vp_fragment.setCurrentItem(2);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * The negative button, labelled confirm, clears the image disk and memory caches and the web
	 * view cache. The positive button only closes the dialog.
	 */
	public void clearCacheDialog() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("清除缓存");
		builder.setMessage("确定清除应用缓存吗？");
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ImageLoader.getInstance().clearDiskCache(); // 清除硬盘缓存
						ImageLoader.getInstance().clearMemoryCache(); // 清除内存缓存
						Utils.getInstance().clearWebViewCache();
						ToastUtil.showTextToast(mContext, "清理完毕");
					}
				});
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
		
	}

	/**
	 * Manual check from the menu. Unlike the automatic paths, it shows a loading indicator and
	 * reports when no update exists. Cancelling a forced update here exits without clearing the
	 * fund login flag, and cancelling a normal one records no time.
	 */
	private void checkUpdate() {
		loading(CHECK_VERSION_TIPS);
		UpdateConfig.setDebug(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					final UpdateResponse updateInfo) {
				// Dismisses the loading indicator from the start of checkUpdate before any status
				// is handled, including statuses that show nothing.
				destroyDialog();
				switch (updateStatus) {
				case 0: // 有更新
					final boolean isForce = Utils.getInstance().isForceUpdate(
							updateInfo.version);
					CommonDialog.Builder builder = new CommonDialog.Builder(
							MainActivity.this);
					builder.setMessage(updateInfo.updateLog);
					builder.setTitle("版本升级");
					builder.setCloseButton(false);
					builder.setPositiveButton("取消",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (isForce) {
										AppContext.getInstance()
												.finishAll();
									} 
								}
							});
					builder.setNegativeButton("立即升级",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (updateInfo != null) {
										File file = UmengUpdateAgent
												.downloadedFile(mContext,
														updateInfo);
										if (file != null) {
											UmengUpdateAgent.startInstall(
													mContext, file);
										} else {
											UmengUpdateAgent.startDownload(
													mContext, updateInfo);
										}
									}
								}
							});
					CommonDialog dialog = builder.create();
					if (isForce) {
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
					}
					dialog.show();
					break;
				// Only this manual path tells the user that the installed version is current.
				case 1: // 没有更新
					CommonDialog.Builder latestBuilder = new CommonDialog.Builder(
							MainActivity.this);
					latestBuilder.setMessage("已经是最新版本了，请放心使用");
					latestBuilder.setTitle("提示");
					latestBuilder.setCloseButton(false);
					latestBuilder.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					CommonDialog latestDialog = latestBuilder.create();
					latestDialog.show();
					LogUtils.drayge("没有更新");
					break;
				case 2: // none wifi
					LogUtils.drayge("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					LogUtils.drayge("超时");
					break;
				}
			}
		});
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

			@Override
			public void OnDownloadStart() {
			}

			@Override
			public void OnDownloadUpdate(int progress) {
				LogUtils.drayge("download progress : " + progress + "%");
			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				LogUtils.drayge("download file path : " + file);
				switch (result) {
				case 0:
					LogUtils.drayge("下载失败");
					break;
				case 1:
					LogUtils.drayge("下载成功");
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

}
