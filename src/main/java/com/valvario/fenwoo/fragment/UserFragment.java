/*
 * Shows the logged-in user's account summary and opens the related account screens when their rows
 * are tapped. The summary covers the greeting, name, balance, real-name status, safety grade and
 * avatar. Two content observers are registered on the user URIs in onCreateView, are given
 * mHandler, and are unregistered in onDestroyView. mHandler responds to their message codes by
 * reloading either the avatar or all the values. The values are also reloaded on every onResume.
 * Pulling the DampView triggers onTurn, which updates funds on a background task that posts its
 * outcome to mHandler.
 */
package com.valvario.fenwoo.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvario.fenwoo.ParentFragment;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.home.MyCapitalActivity;
import com.valvario.fenwoo.activity.user.BackplanActivity;
import com.valvario.fenwoo.activity.user.InvestRecordActivity;
import com.valvario.fenwoo.activity.user.MyBankCardActivity;
import com.valvario.fenwoo.activity.user.RealnameAuthActivity;
import com.valvario.fenwoo.activity.user.SafetyCenterActivity;
import com.valvario.fenwoo.activity.user.TradingRecordActivity;
import com.valvario.fenwoo.activity.user.UserInfoActivity;
import com.valvario.fenwoo.activity.user.UserSettingActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ThreadConstant;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.database.provider.Users;
import com.valvario.fenwoo.database.provider.UsersObserver;
import com.valvario.fenwoo.database.provider.UsersPhotoObserver;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.util.BitmapUtil;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CircleImageView;
import com.valvario.fenwoo.widget.DampView;
import com.valvario.fenwoo.widget.NumStyleTextView;
import com.valvario.widget.MultiColorTextView;

/**
 * 我的主界面
 * 
 */
public class UserFragment extends ParentFragment implements
		DampView.onTurnListener, View.OnClickListener {
	private RelativeLayout rlayout_user, layout_myinvest, layout_backplan,
			layout_trading_record, layout_safetycenter, rlayout_mybankcard;
	private CircleImageView iv_head;
	private ImageView iv_switch_slider, iv_background_image;
	private TextView tv_time, tv_name;
	private NumStyleTextView tv_leave;
	private MultiColorTextView view_safe_rank;
	private DampView view_content;
	private ContentResolver mContentResolver;
	private UsersObserver usersObserver;
	private UsersPhotoObserver usersPhotoObserver;
	private RelativeLayout layout_leave;
	private TextView view_real_name;
	private RelativeLayout layout_real_name,layout_my_cloudshop;
	private boolean isRealName;

	/**
	 * The handler is tied to the main looper, so messages posted from the observers or from the
	 * background task update views on the UI thread. Codes without a case here, such as
	 * SRL_REFRESH, are ignored.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ThreadConstant.CONTENT_OBSERVER_REFRESH_USER_PHOTO:
				setHead();
				break;
			case ThreadConstant.CONTENT_OBSERVER_REFRESH:
				initValue();
				break;
			case ThreadConstant.SRL_REFRESH_EXCEPTION:
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			}
		}
	};

	private void setHead() {
		UserInfoDao userDao = UserInfoDao.getInstance(mContext);

		// The avatar bytes are read from the local user database by the current user id. Null or
		// zero-length data falls back to the default head drawable.
		byte[] head = userDao.getUserHead(Provider
				.getInstance().getUser().getUserId()).getHead();
		if (head != null && head.length > 0) {
			iv_head.setImageBitmap(BitmapUtil.getInstance().bytes2Bitmap(head));
		} else {
			iv_head.setImageResource(R.drawable.iv_default_head);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the framework attaches the returned
		// view to the container itself.
		View view = inflater.inflate(R.layout.fragment_user, container, false);
		rlayout_user = (RelativeLayout) view.findViewById(R.id.rlayout_user);
		rlayout_user.setOnClickListener(this);
		// The observers are created and registered here, and onDestroyView unregisters them, so
		// they live only as long as this view.
		usersObserver = new UsersObserver(mContext, mHandler);
		usersPhotoObserver = new UsersPhotoObserver(mHandler);
		mContentResolver = mContext.getContentResolver();
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true,
				usersObserver);
		mContentResolver.registerContentObserver(Users.CONTENT_PHOTO_URI, true,
				usersPhotoObserver);
		iv_background_image = (ImageView) view
				.findViewById(R.id.iv_background_image);
		view_content = (DampView) view.findViewById(R.id.view_content);
		view_content.setImageView(iv_background_image);
		view_content.setTurnListener(this);
		iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_leave = (NumStyleTextView) view.findViewById(R.id.tv_leave);
		view_safe_rank = (MultiColorTextView) view
				.findViewById(R.id.view_safe_rank);
		iv_switch_slider = (ImageView) view
				.findViewById(R.id.iv_switch_slider);
		iv_switch_slider.setOnClickListener(this);
		layout_myinvest = (RelativeLayout) view
				.findViewById(R.id.layout_myinvest);
		layout_myinvest.setOnClickListener(this);

		layout_backplan = (RelativeLayout) view
				.findViewById(R.id.layout_backplan);
		layout_backplan.setOnClickListener(this);

		layout_trading_record = (RelativeLayout) view
				.findViewById(R.id.layout_trading_record);
		layout_trading_record.setOnClickListener(this);

		layout_safetycenter = (RelativeLayout) view
				.findViewById(R.id.layout_safetycenter);
		layout_safetycenter.setOnClickListener(this);
		rlayout_mybankcard = (RelativeLayout) view
				.findViewById(R.id.rlayout_mybankcard);
		rlayout_mybankcard.setOnClickListener(this);
		layout_leave = (RelativeLayout) view.findViewById(R.id.layout_leave);
		layout_leave.setOnClickListener(this);
		layout_real_name = (RelativeLayout) view
				.findViewById(R.id.layout_real_name);
		layout_real_name.setOnClickListener(this);
		view_real_name = (TextView) view.findViewById(R.id.view_real_name);
		return view;
	}

	public void onResume() {
		super.onResume();
		initValue();
	}

	/**
	 * 初始化用户信息界面值
	 */
	private void initValue() {
		// When nobody is logged in, nothing is refreshed, and the views keep whatever text they
		// held before.
		if (Provider.getInstance().isLogin()) {
			initValueInfo();
			setHead();
		}
	}

	private void initValueInfo() {
		UserDBInfo info = Provider.getInstance().getUser();
		tv_time.setText(Utils.getInstance().getGreeting());
		tv_name.setText(info.getUsername());
		tv_leave.setText(Utils.getInstance().num2currency(
				info.getLeaveAmount() + ""));
		// A non-empty real name marks the user as verified. isRealName is later passed to
		// RealnameAuthActivity as an extra.
		if(!TextUtils.isEmpty(info.getRealName())){
			isRealName = true;
			view_real_name.setText("已认证");
		}else{
			view_real_name.setText("未认证");
		}
		
		// Safety grade 3 shows high, 2 shows medium, and any other value, including 0 or a
		// negative number, shows low.
		if (info.getSafeGrade() == 3) {
			view_safe_rank.setText("高");
			view_safe_rank.setTextColor(getResources().getColor(
					R.color.safe_high));
		} else if (info.getSafeGrade() == 2) {
			view_safe_rank.setText("中");
			view_safe_rank.setTextColor(getResources().getColor(
					R.color.safe_centre));
		} else {
			view_safe_rank.setText("低");
			view_safe_rank.setTextColor(getResources().getColor(
					R.color.safe_low));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_switch_slider: // 设置
			// Only the settings launch is wrapped in a try block. The other launches let
			// exceptions propagate.
			try {
				startActivity(new Intent(mContext, UserSettingActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rlayout_user:// 个人信息界面
			startActivity(new Intent(mContext, UserInfoActivity.class));
			break;
		case R.id.layout_leave:// 我的资金界面
			startActivity(new Intent(mContext, MyCapitalActivity.class));
			break;
		case R.id.layout_myinvest:// 我的投资界面
			startActivity(new Intent(mContext, InvestRecordActivity.class));
			break;
		case R.id.rlayout_mybankcard:// 我的银行卡界面
			startActivity(new Intent(mContext, MyBankCardActivity.class));
			break;
		case R.id.layout_backplan:// 回款计划
			startActivity(new Intent(mContext, BackplanActivity.class));
			break;
		case R.id.layout_trading_record:// 交易记录界面
			startActivity(new Intent(mContext, TradingRecordActivity.class));
			break;
		case R.id.layout_safetycenter:// 安全中心
			startActivity(new Intent(mContext, SafetyCenterActivity.class));
			break;
		case R.id.layout_real_name:// 实名认证
			Intent intent = new Intent(mContext, RealnameAuthActivity.class);
			// The verification screen receives the current real-name state, so it can behave
			// differently for users who are already verified.
			intent.putExtra("isRealName", isRealName);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the two registrations made in onCreateView, so changes to user data stop reaching
		// this fragment once its view is destroyed.
		mContentResolver.unregisterContentObserver(usersObserver);
		mContentResolver.unregisterContentObserver(usersPhotoObserver);
	}

	@Override
	public void onTurn() {
		// Each pull of the DampView starts a new UserInfoTask with the fragment's context.
		new UserInfoTask(mContext).execute();
	}

	private class UserInfoTask extends WeakCommandTask<Void, Void, Void, Context> {
		public UserInfoTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Void... params) {
			boolean isSuccess = false;
			try {
				// If updateFunds throws, isSuccess stays false and an exception message is posted
				// first.
				isSuccess = FundsHandler.getInstance().updateFunds();
			} catch (Exception e) { // 网络访问异常
				mHandler.sendEmptyMessage(ThreadConstant.SRL_REFRESH_EXCEPTION);
			}
			// SRL_REFRESH is posted on every run, even after a failure, carrying the boolean
			// result as msg.obj.
			mHandler.sendMessage(Message.obtain(mHandler,
					ThreadConstant.SRL_REFRESH, isSuccess));
			return null;
		}

	}

}
