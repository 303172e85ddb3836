/*
 * Shows one investment product's detail screen and lets a logged-in user bid on it. Intent extras
 * supply the loan id, and sometimes a LoanIntro that is drawn at once. Each onResume starts
 * AsynRequestLoanInfo, and its response reaches mDefaultHandler on the main looper, which keeps a
 * successful one in mLoanResponse and redraws the header, the user's own bids and the footer by
 * loan status. A bid is checked by isTextInputCorrect, sent through UICore.eventTask and
 * Business.bidLoan in execute, and followed by UpdateFunds, which refreshes the balance hint. A
 * shared countdown task updates the remaining-time label and reloads the loan when it ends;
 * onDestroy stops it.
 */
package com.valvario.fenwoo.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.adapter.ExpressMyRecordAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.BidLoanResponse;
import com.valvario.fenwoo.net.response.InvestmentExpressResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.entity.ExpressMyInvest;
import com.valvario.fenwoo.net.response.entity.InvestEnums;
import com.valvario.fenwoo.net.response.entity.InvestmentExpress;
import com.valvario.fenwoo.net.response.entity.LoanIntro;
import com.valvario.fenwoo.net.response.entity.Mileage;
import com.valvario.fenwoo.net.response.entity.MyInvestInfo;
import com.valvario.fenwoo.util.Calculator;
import com.valvario.fenwoo.util.Money;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.ClockChart;
import com.valvario.fenwoo.widget.CommonDialog;
import com.valvario.fenwoo.widget.CustomPopupView;
import com.valvario.fenwoo.widget.MultifontTextView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvestmentExpressActivity extends ParentActivity {
	/**
	 * Request code sent with the detail request; it is public, unlike the login and recharge
	 * codes, which are only matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_DETAIL = 0x01;// 请求详情
	private static final int REQUEST_CODE_LOGIN = 0x02;// 登录
	private static final int REQUEST_CODE_RECHARGE = 0x03;// 充值

	/**
	 * Message codes read by mDefaultHandler; network work posts these instead of touching views
	 * directly.
	 */
	private static final int UPDATE_VALUE = 1;
	private static final int UPDATE_ERROR = 2;
	private static final int UPDATE_BIDLOAN = 3;
	private static final int UPDATE_REMAIN = 4;
	private static final int UPDATE_BIDEND_REMAIN = 6;

	private LoanIntro mLoanIntro;
	private InvestmentExpressResponse mLoanResponse;
	private ExpressMyRecordAdapter mExpressAdapter;
	private List<ExpressMyInvest> mExpressList;
	private Button btn_back,btn_jump,btn_investnow,btn_recharge;
	private EditText et_investamount;
	private TextView tv_title,tv_income,tv_mileagedetail,tv_remaintime,tv_endtime
	,tv_scgm,tv_yyxm,tv_tzjl,tv_myinvestcount,tv_lockupperiod,tv_minbid,tv_feetime;
	private ClockChart clock_progress;
	private ViewGroup layout_investrecord,layout_myrecord,layout_investnow;
	private MultifontTextView tv_bidremain;
	private TextView tv_rate,tv_loanterm,tv_loantermunit,tv_amount,tv_amountunit;
	private View view_bg,v_bottom;
	private SwipeRefreshLayout srl_container;
	private ScrollView sv_container;
	private CustomPopupView mPoprecord;
	private boolean isInvestRecordDetail = false;
	private String mTitle = "";
	private int mLoanId = -1;
	private Animation shake =null;

	/**
	 * Caps how many countdown completions may trigger a reload, counted by mRefreshCount and reset
	 * on each onResume.
	 */
	private static final int COMPLETE_REFRESH_COUNT = 3;//完成刷新次数
	private int mRefreshCount = 0;
	/**
	 * These three codes are public, and the handler that reads them is also given to
	 * ExpressMyRecordAdapter in onCreate.
	 */
	public static final int BEGIN_LOADING = 9;//开始loading
	public static final int UPDATE_CANCEL_SUCCESS = 7;//投资撤销成功
	public static final int UPDATE_CANCEL_ERROR = 8;//投资撤销失败
	/**
	 * One countdown task at a time; startBidEndRunnable reuses it while running, and onDestroy
	 * stops it.
	 */
	private NewLoanDetailActivity.CountDownTask mCountDownTask= null;
	/**
	 * Set in onDestroy so that a late load cannot start a new countdown task after the screen is
	 * gone.
	 */
	private boolean isOnDestroy = false;
	/**
	 * Bound to the main looper, so every case below runs on the UI thread, whichever thread posted
	 * the message.
	 */
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
		// Holds the most recent result dialog built by the UPDATE_BIDLOAN case.
		private CommonDialog dialog = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VALUE:// 更新UI
				InvestmentExpressResponse rspLoan = (InvestmentExpressResponse) msg.obj;
				// Only a successful response replaces mLoanResponse; on failure the previous data
				// stays on screen and refreshing just stops.
				if (rspLoan.isSuccess()) {
					mLoanResponse = rspLoan;
					srl_container.setRefreshing(false, true);
					updateValue(rspLoan.getLoanInfo());
				} else {
					srl_container.setRefreshing(false, false);
				}
				break;
			case UPDATE_ERROR:
				srl_container.setRefreshing(false, false);
				AppException e = ((AppException) msg.obj);
				// An IO error gets a check-your-network toast; every other AppException type gets
				// a generic access-error toast.
				switch (e.getType()) {
				case AppException.TYPE_IO_ERROR:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络访问异常");
					break;
				}
				break;
			case UPDATE_BIDLOAN:// 更新UI
				BidLoanResponse rsp = (BidLoanResponse) msg.obj;
				if (rsp.isSuccess()) {
					// The amount is read from the field when the message is handled, not kept from
					// when the bid was sent.
					final String sAmount = et_investamount.getText().toString();
					final CommonDialog.Builder mDialogBuilder = new CommonDialog.Builder(
							InvestmentExpressActivity.this);
					mDialogBuilder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					// The reload is asynchronous, so the earnings below still use the rate and
					// term from the current mLoanResponse.
					loadData(mLoanId);
					if (rsp.isReward()) {
						mDialogBuilder.setTitle("中奖啦！");
						// For a reward bid the reward rate is added to the loan rate before
						// computing expected earnings, so 8 plus 1.5 is computed at 9.5.
						double mEarning = Calculator.calculatorInterest(
								InvestEnums.RepaymentWay.MONTH_PRINCIPAL.getValue(),
								InvestEnums.LoanDateType.BY_MONTH.getValue(),
								Double.parseDouble(sAmount),
								mLoanResponse.getLoanInfo().getLoanTerm(),
								(float) mLoanResponse.getLoanInfo()
										.getLoanRate() + rsp.getRewardRate());
						mDialogBuilder.setMessage("您获得了额外"+ rsp.getRewardRate() + "%的年化收益"
										+ "，预计到期收益"
										+ Utils.getInstance().numPointTwo(mEarning+"")
										+ "元" + "，" + "感谢您对示例金融的支持。");
						dialog = mDialogBuilder.create();
						if (!dialog.isShowing()) {
							dialog.show();
						}
					} else {
						mDialogBuilder.setTitle("投资成功");
						double mEarning = Calculator.calculatorInterest(
								InvestEnums.RepaymentWay.MONTH_PRINCIPAL.getValue(),
								InvestEnums.LoanDateType.BY_MONTH.getValue(),
								Double.parseDouble(sAmount),
								mLoanResponse.getLoanInfo().getLoanTerm(),
								(float) mLoanResponse.getLoanInfo()
										.getLoanRate());
						mDialogBuilder.setMessage("您已成功投资，预计到期收益"
								+ Utils.getInstance().numPointTwo(mEarning+"")
								+ "元，感谢您对示例金融的支持。");
						dialog = mDialogBuilder.create();
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
					// Shows the stored balance minus the amount just bid, e.g. 1000 less 300 gives
					// 700, until UpdateFunds posts UPDATE_REMAIN with the refreshed balance.
					et_investamount.setHint("可用余额"
							+ Utils.getInstance().nonePoint(
									Provider.getInstance().getUser()
											.getLeaveAmount()
											- Double.parseDouble(sAmount))
							+ "元");
				} else {
					// A failed bid shows the server message only when there is one; otherwise
					// nothing is shown.
					if (!rsp.isMsgNull()) {
						ToastUtil.showTextToast(Utils.getInstance()
								.getContext(), rsp.getMsg());
					}
				}
				break;
			case UPDATE_REMAIN:
				et_investamount.setHint("可用余额"
						+ Utils.getInstance().nonePoint(
								Provider.getInstance().getUser()
										.getLeaveAmount()) + "元");
				break;
			case BEGIN_LOADING:
				loading("");
				break;
			case UPDATE_CANCEL_SUCCESS:
				// After a successful cancel the loan and the balance are both reloaded; the
				// loading dialog is closed whether or not it succeeded.
				Response r = (Response) msg.obj;
				if (r.isSuccess()) {
					loadData(mLoanId);
					UpdateFunds mUpdateFunds = new UpdateFunds(mContext);
					mUpdateFunds.execute();
				}
				destroyDialog();
				break;
			case UPDATE_CANCEL_ERROR:
				ToastUtil.showTextToast(Utils.getInstance().getContext(),
						"网络访问异常");
				destroyDialog();
				break;
			case UPDATE_BIDEND_REMAIN:
				// Splits the remaining milliseconds reported by the countdown task into an array
				// whose first three elements fill the day, hour and minute labels.
				long[] mDayHourMinutes = Calculator
						.getDayHourMinute((Long) msg.obj);
				if (mDayHourMinutes[0] + mDayHourMinutes[1] + mDayHourMinutes[2] == 0
						&& mDayHourMinutes[3] > 0) {
					tv_bidremain.setText("剩余 0天0时"
							+ 0 + "分");
				} else {
					tv_bidremain.setText("剩余 "
							+  mDayHourMinutes[0] + "天"
							+  mDayHourMinutes[1] + "时"
							+  mDayHourMinutes[2] + "分");
				}
				break;
			default:
				break;

			}
		}

		private String formart(long v) {
			return v < 10 ? ("0" + v) : ("" + v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the views must be found before the adapter and popup are built, and
		// mPoprecord must exist before setListeners registers its close listener.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_moneyexpressdetail);
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		findViews();
		mExpressList = new ArrayList<ExpressMyInvest>(0);
		mExpressAdapter = new ExpressMyRecordAdapter(mContext, mExpressList,
				mDefaultHandler, true);
		mPoprecord = new CustomPopupView(mContext, mExpressList, mExpressAdapter);
		setListeners();
		// Reads the intent extras after the views exist, because one branch writes the title and
		// values straight into them.
		initDataFromPreActivity();
		disableAutoScrollToBottom();//去掉自动滑倒最底端
		// The balance hint is only filled for a logged-in user; otherwise the hint stays as laid
		// out.
		if (Provider.getInstance().isLogin()) mDefaultHandler.sendMessage(Message
				.obtain(mDefaultHandler, UPDATE_REMAIN));
		// Sizes the bottom spacer v_bottom to the visible footer, here the status button plus 8dp,
		// so the scroll content can clear the button.
		btn_jump.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if (btn_jump.getVisibility() == View.GONE) {
					return;
				}
				ViewGroup.LayoutParams params = v_bottom.getLayoutParams();
				params.height = btn_jump.getHeight()+Utils.getInstance().dip2px(mContext, 8.0F);
				// setLayoutParams causes another layout pass, which fires this listener again;
				// comparing heights first stops that from repeating.
				if (v_bottom.getHeight() != params.height) v_bottom.setLayoutParams(params);
			}
		});
		// The same spacer sizing for when the invest input row is the visible footer; it uses that
		// row's height with no extra margin.
		layout_investnow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if (layout_investnow.getVisibility() == View.GONE) {
					return;
				}
				ViewGroup.LayoutParams params = v_bottom.getLayoutParams();
				params.height = layout_investnow.getHeight();
				if (v_bottom.getHeight() != params.height) v_bottom.setLayoutParams(params);
			}
		});
	}
	
	//禁止ScrollView自动滚动到最底部（加在父控件上）
		private void disableAutoScrollToBottom() {
			// Lets the ScrollView take focus before its children, so a focusable child such as the
			// amount field does not grab initial focus and scroll the page down.
			sv_container.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			sv_container.setFocusable(true);
			sv_container.setFocusableInTouchMode(true);
			sv_container.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Moves focus to the ScrollView on touch and returns false, so the touch still
					// scrolls normally.
					v.requestFocusFromTouch();
					return false;
				}
			});
		}

	@Override
	protected void onResume() {
		// Resets the reload cap and loads the loan each time the screen becomes visible; onCreate
		// itself does not load data.
		mRefreshCount = 0;
		loadData(mLoanId);
		// Page start and end calls are paired in onResume and onPause for analytics page tracking.
		MobclickAgent.onPageStart("理财快车详情页面"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("理财快车详情页面");
		super.onPause();
	}

	/**
	 * The bid request's result and any error go to mDefaultHandler; the views are not
	 * touched from this method.
	 */
	@Override
	public void execute(int mes, Object obj) {
		// The amount comes from the field again here; isTextInputCorrect has already checked it
		// before the bid is started.
		String sAmount = et_investamount.getText().toString();
		try {
			BidLoanResponse response = Business.bidLoan(Provider
					.getInstance().getUser().getUserId(), Provider.getInstance()
					.getPassword(), mLoanId, Double.parseDouble(sAmount));
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(UPDATE_BIDLOAN, response));
				// 更新余额
				UpdateFunds mUpdateFunds = new UpdateFunds(this);
				// Funds are refreshed after every bid response that arrives, whether it succeeded
				// or not.
				mUpdateFunds.execute();
		} catch (AppException e) {
			mDefaultHandler.sendMessage(mDefaultHandler
					.obtainMessage(UPDATE_ERROR, e));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			mDefaultHandler.sendMessage(mDefaultHandler
					.obtainMessage(UPDATE_ERROR, AppException.run(e)));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only successful results are handled: a login refreshes the balance hint, and a recharge
		// refetches the funds first.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:// 登录
				mDefaultHandler.sendMessage(Message
						.obtain(mDefaultHandler, UPDATE_REMAIN));// 更新余额
				break;
			case REQUEST_CODE_RECHARGE:// 充值
				UpdateFunds mUpdateFunds = new UpdateFunds(this);
				mUpdateFunds.execute();
				break;
			default:
				break;
			}
		}
	}

	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_mileagedetail = (TextView) findViewById(R.id.tv_mileagedetail);
		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		sv_container = (ScrollView)findViewById(R.id.sv_container);
		clock_progress = (ClockChart)findViewById(R.id.clock_progress);
		tv_remaintime = (TextView)findViewById(R.id.tv_remaintime);
		tv_bidremain = (MultifontTextView)findViewById(R.id.tv_bidremain);
		layout_investrecord = (ViewGroup)findViewById(R.id.layout_investrecord);
		tv_yyxm = (TextView)findViewById(R.id.tv_yyxm);
		tv_tzjl = (TextView)findViewById(R.id.tv_tzjl);
		layout_myrecord = (ViewGroup)findViewById(R.id.layout_myrecord);
		tv_myinvestcount = (TextView)findViewById(R.id.tv_myinvestcount);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_loanterm = (TextView) findViewById(R.id.tv_loanterm);
		tv_loantermunit = (TextView) findViewById(R.id.tv_loantermunit);
		tv_scgm = (TextView) findViewById(R.id.tv_scgm);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amountunit = (TextView) findViewById(R.id.tv_amountunit);
		tv_feetime = (TextView)findViewById(R.id.tv_feetime);
		tv_lockupperiod = (TextView)findViewById(R.id.tv_lockupperiod);
		tv_endtime = (TextView)findViewById(R.id.tv_endtime);
		tv_minbid = (TextView)findViewById(R.id.tv_minbid);
		btn_jump = (Button) findViewById(R.id.btn_jump);
		layout_investnow = (ViewGroup) findViewById(R.id.layout_investnow);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		et_investamount = (EditText) findViewById(R.id.et_investamount);
		tv_income = (TextView) findViewById(R.id.tv_income);
		btn_investnow = (Button) findViewById(R.id.btn_investnow);
		view_bg = findViewById(R.id.view_bg);
		v_bottom = findViewById(R.id.v_bottom);
	}

	private void setListeners() {
		btn_back.setOnClickListener(this);
		btn_investnow.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		tv_mileagedetail.setOnClickListener(this);
		tv_yyxm.setOnClickListener(this);
		tv_tzjl.setOnClickListener(this);
		layout_myrecord.setOnClickListener(this);
		// Pull-to-refresh reloads the same loan id; the handler ends the refreshing state.
		srl_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData(mLoanId);
			}
		});
		et_investamount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Without text or loaded loan data the income shows 0.00; otherwise expected
				// interest is computed with monthly principal repayment over the loan term in
				// months.
				if ("".equals(s.toString()) || mLoanResponse == null) {
					tv_income.setText("0.00");
				} else {
					tv_income.setText(Utils.getInstance()
							.numPointTwo(
									Calculator
											.calculatorInterest(
													InvestEnums.RepaymentWay.MONTH_PRINCIPAL
															.getValue(),
													InvestEnums.LoanDateType.BY_MONTH
															.getValue(),
													Double.parseDouble(s.toString()),
													mLoanResponse.getLoanInfo().getLoanTerm(),
													(float) mLoanResponse.getLoanInfo()
															.getLoanRate()) + ""));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mPoprecord.setMpCloseListener(new CustomPopupView.PopCloseListener() {
			@Override
			public void closePop() {
				mPoprecord.hidePopupWindow();
				view_bg.setVisibility(View.GONE);
				view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
			}

			@Override
			public void doMethod(int position) {
			}
		});
	}

	private void initDataFromPreActivity() {
		// Three intent shapes are handled: a LoanIntro for a project, an InvestRecord for one of
		// the user's records, or a plain LoanId and Title.
		Bundle args = getIntent().getExtras();
		Serializable o = args.getSerializable("LoanIntro");
		if (o == null) {// 投资记录信息
			isInvestRecordDetail = true;
			o = args.getSerializable("InvestRecord");
			if (o != null) {// 我的投资记录详情
				MyInvestInfo mInvestRecord = (MyInvestInfo) o;
				mLoanId = mInvestRecord.getLoanId();
				mTitle = mInvestRecord.getTitle();
				// The record branch sets only the id and title; the rest of the screen waits for
				// the network load in onResume.
				tv_title.setText(mInvestRecord.getTitle());
			} else {// 项目首页
				mLoanId = args.getInt("LoanId");
				mTitle = args.getString("Title");
				isInvestRecordDetail = false;
			}
		} else {// 项目信息
			isInvestRecordDetail = false;
			// A passed LoanIntro lets the screen show its values before the network response
			// arrives.
			mLoanIntro = (LoanIntro) o;
			mLoanId = mLoanIntro.getId();
			initValue(mLoanIntro);
		}
	}

	private void loadData(int loanId) {
		// Each call starts a new request task; the result arrives through mDefaultHandler, not as
		// a return value here.
		AsynRequestLoanInfo asynLoanInfo = new AsynRequestLoanInfo(this);
		asynLoanInfo.execute(loanId);
	}

	private void initValue(LoanIntro d) {
		mTitle = d.getTitle();
		tv_title.setText(d.getTitle());
		// A zero countdown is passed because the LoanIntro supplies no bid-left time; the later
		// network response gives the real one.
		initTopValue(d.getStatus(), d.getBiddingStratTime(), 0, d.getInvestProcess());
		
		double mOrgAmount = d.getOrgAmount();
		Money money = Calculator.getMoney(mOrgAmount);
		tv_amount.setText(Utils.getInstance().toMoneyStyle2point(
				money.getValue()));
		tv_amountunit.setText(money.getUnit());
		tv_rate.setText(d.getLoanRate()+"");
		tv_loanterm.setText(d.getLoanTerm()+"");
		tv_loantermunit.setText(InvestEnums.LoanDateType.getLoanDateType(d.getLoanDateType()).getText());
	}

	private void updateValue(InvestmentExpress d) {
		mTitle = d.getLoanTitle();
		layout_investrecord.setVisibility(View.VISIBLE);
		tv_title.setText(d.getLoanTitle());
		// The bid-left time is multiplied by 1000 to get milliseconds, e.g. 90 becomes 90000.
		initTopValue(d.getStatus(), d.getBiddingStratTime(),
				d.getBidLeftTime() * 1000L, d.getBidTimeProgress());
		
		double mOrgAmount = d.getAmount();
		Money money = Calculator.getMoney(mOrgAmount);
		tv_amount.setText(Utils.getInstance().toMoneyStyle2point(
				money.getValue()));
		tv_amountunit.setText(money.getUnit());
		tv_rate.setText(d.getLoanRate()+"");
		tv_loanterm.setText(d.getLoanTerm()+"");
		tv_loantermunit.setText("月");
		List<ExpressMyInvest> mList = d.getMyInvestList();
		if (mList != null && !mList.isEmpty()) {
			// Bids can be cancelled with a long press only while the loan is still in bidding.
			mExpressAdapter.setIsCanCancel(d.getStatus() == InvestEnums.BidStatus.BIDDING.getValue());//如果是竞标中就显示长按取消，否则不显示
			tv_myinvestcount.setText(d.getMyBidCount()+"");
			// The list is refilled in place because the adapter and popup were built on this same
			// mExpressList instance.
			mExpressList.clear();
			mExpressList.addAll(mList);
			mExpressAdapter.notifyDataSetChanged();
			layout_myrecord.setVisibility(View.VISIBLE);
		} else {
			// With no own bids the list is emptied, the record row hidden and any open popup
			// closed together with its dimming view.
			tv_myinvestcount.setText(d.getMyBidCount()+"");
			mExpressList.clear();
			mExpressAdapter.notifyDataSetChanged();
			layout_myrecord.setVisibility(View.GONE);
			mPoprecord.hidePopupWindow();
			view_bg.setVisibility(View.GONE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
		}
		tv_feetime.setText(StringUtils.formatStringTime(d.getFeeTime(),"yyyy年MM月dd日"));
		tv_endtime.setText(StringUtils.formatStringTime(d.getEndTime(),"yyyy年MM月dd日"));
		tv_lockupperiod.setText(d.getLoanTerm()+"月");
		tv_minbid.setText("加入金额"+d.getBidMin()+"元起，且为100元的整数倍递增");
		updateFooter(d);
	}
	
	/**
	 * 设置顶部值
	 * @param status 状态
	 * @param startTime 竞标开始时间
	 */
	private void initTopValue(int status, String startTime, long feeTimeCountDown, double progress){
		// Progress is clamped to 100 and then truncated to an int, e.g. 104.7 shows as 100 and
		// 99.9 as 99.
		if(progress > 100){
			progress = 100;
		}
		// The label is reset on every call because only the bidding branch changes it.
		tv_scgm.setText("加入金额");
		if (status == InvestEnums.BidStatus.THROGHT_TRAIL.getValue()) {
			tv_remaintime.setText("距开始");
			// Counts down to the bidding start time, parsed as yyyy/MM/dd HH:mm:ss, minus the
			// current time.
			long mRemainTime = StringUtils.str2Date(startTime,"yyyy/MM/dd HH:mm:ss").getTime()-System.currentTimeMillis();
			startBidEndRunnable(mRemainTime);
		} else if(status == InvestEnums.BidStatus.BIDDING.getValue()){
			tv_remaintime.setText("等待发车");
			// While bidding, the countdown uses the bid-left milliseconds passed in by the caller.
			startBidEndRunnable(feeTimeCountDown);
			tv_scgm.setText("满载规模");
			clock_progress.setProgress((int)progress);
		} else if (status == InvestEnums.BidStatus.UNDEWRITING_APPROVAL.getValue()) {
			tv_remaintime.setText("等待计息");
			tv_bidremain.setVisibility(View.GONE);
			clock_progress.setProgress((int)progress);
		} else if (status == InvestEnums.BidStatus.REPAYMENT.getValue()) {
			tv_remaintime.setText("正在收益");
			// The repayment label needs the loaded response's milestone and is skipped on the
			// preliminary LoanIntro pass.
			if (mLoanResponse != null) {
				tv_bidremain.setText("已回款" 
						+ (mLoanResponse.getLoanInfo().getMilestone().getMilestoneProgress()-2)
						+ "期");
			}
			clock_progress.setProgress((int)progress);
		} else if (status == InvestEnums.BidStatus.DONE.getValue()) {
			tv_remaintime.setText("已完成");
			tv_bidremain.setVisibility(View.GONE);
			clock_progress.setProgress((int)progress);
		} 
	}
	/**
	 * 开启倒计时线程
	 * @param mRemainTime 剩余时间
	 */
	private void startBidEndRunnable(long mRemainTime) {
		// Skipped after onDestroy, because a load that finishes late could otherwise start a task
		// that is never stopped.
		if(!isOnDestroy){
			if(mCountDownTask!=null&&mCountDownTask.isRunning()){
				// A running task only gets the new remaining time, so repeated reloads do not
				// start more countdown threads.
				mCountDownTask.setRemainMillis(mRemainTime);
			}else{
				mCountDownTask = new NewLoanDetailActivity.CountDownTask(mRemainTime, 60000L,
						new NewLoanDetailActivity.CountDownTask.CountDownCallback() {
					
					@Override
					public void doOneFrequency(long mRemainMillis) {
						// Posts each tick to the handler so the label is updated on the main
						// thread.
						mDefaultHandler.obtainMessage(UPDATE_BIDEND_REMAIN,mRemainMillis).sendToTarget();
					}
					
					@Override
					public void doComplete() {
						 // Each completed countdown reloads the loan until the count passes
						 // COMPLETE_REFRESH_COUNT, e.g. completions one to three reload and the
						 // fourth does not.
						 mRefreshCount++;
						if (mRefreshCount <= COMPLETE_REFRESH_COUNT) {
							loadData(mLoanId);
						} 
					}
				});
				mCountDownTask.start();
			}
		}
	}

	private void updateFooter(InvestmentExpress o){
		// Only the bidding status shows the amount input; every other listed status shows a
		// disabled button with its status text. Any other status value leaves the footer
		// unchanged.
		if (o.getStatus() == InvestEnums.BidStatus.THROGHT_TRAIL.getValue()) {
			btn_jump.setText("等待竞标");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		} else if(o.getStatus() == InvestEnums.BidStatus.BIDDING.getValue()){
			btn_jump.setVisibility(View.GONE);
			layout_investnow.setVisibility(View.VISIBLE);
		} else if (o.getStatus() == InvestEnums.BidStatus.UNDEWRITING_APPROVAL.getValue()) {
			btn_jump.setText("等待计息");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		} else if (o.getStatus() == InvestEnums.BidStatus.REPAYMENT.getValue()) {
			btn_jump.setText("正在回款");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		} else if (o.getStatus() == InvestEnums.BidStatus.DONE.getValue()) {
			btn_jump.setText("完成回款");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The flag is set before the task is stopped, so callbacks that arrive during teardown
		// cannot start a new task.
		isOnDestroy = true;
		if(mCountDownTask!=null){
			mCountDownTask.stopThread();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_mileagedetail:
			jumpToMileage();
			break;
		case R.id.tv_yyxm:
			jumpYyxmOrTzjl(0);
			break;
		case R.id.tv_tzjl:
			jumpYyxmOrTzjl(1);
			break;
		case R.id.layout_myrecord:
			// Opens the popup of the user's own bids over the main layout and fades in the dimming
			// view behind it.
			mPoprecord.showPopupWindow(1, findViewById(R.id.layout_main));
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
			break;
		case R.id.btn_recharge:
			// Recharge only shows a notice dialog; no recharge screen is started from here.
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage("请登录示例金融官网进行充值");
			builder.setTitle("提示");
			builder.setCloseButton(false);
			builder.setNegativeButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			CommonDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.btn_investnow:
			doInvestClick();
			break;
		default:
			break;
		}
	}
	private void jumpYyxmOrTzjl(int position){
		// Does nothing until loan data has loaded, since the total amount comes from the response;
		// position 0 or 1 picks which list the next screen opens.
		if(mLoanResponse!=null&&mLoanResponse.getLoanInfo()!=null){
			Intent intent = new Intent(getApplicationContext(), PeriodsDetialsActivity.class);
			intent.putExtra("title", mTitle);
			intent.putExtra("position", position);
			intent.putExtra("loanId", mLoanId);
			intent.putExtra("totalAmount", mLoanResponse.getLoanInfo().getTotalamount());
			startActivity(intent);
		}
	}
	private void jumpToMileage(){
		Intent intent = new Intent(getApplicationContext(), MileageActivity.class);
		// The intent is only started when the response includes milestone data.
		if(mLoanResponse!=null&&mLoanResponse.getLoanInfo()!=null&&mLoanResponse.getLoanInfo().getMilestone()!=null){
			Mileage mileage = mLoanResponse.getLoanInfo().getMilestone();
			intent.putExtra("mileage", mileage);
			startActivity(intent);
		}
	}
	private void doInvestClick() {
		if (Provider.getInstance().isLogin()) {
			String sAmount = et_investamount.getText().toString();
			if (isTextInputCorrect(sAmount)) {
				// Passes this activity to UICore.eventTask along with a progress label.
				UICore.eventTask(this, this, 0, "竞标中...", null);
			}
		} else {
			// Users who are not logged in are sent to login; on success onActivityResult refreshes
			// the balance hint.
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("mode", 2);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
	}

	/**
	 * Checks run in this order: empty input, multiple of 100, loan data loaded, then minimum bid.
	 * For example, 250 fails the hundreds check, 300 against a 500 minimum fails the minimum, and
	 * 600 passes.
	 */
	private boolean isTextInputCorrect(String sAmount) {
		boolean b = false;
		if ("".equals(sAmount)) {
			ToastUtil.showTextToast(getApplicationContext(), "请输入投资金额");
			et_investamount.startAnimation(shake);
			et_investamount.requestFocus();
		} else if (Double.parseDouble(sAmount) % 100 != 0) {
			ToastUtil.showTextToast(getApplicationContext(), "投资金额必须为100的整数倍");
			et_investamount.startAnimation(shake);
			et_investamount.requestFocus();
		} else {
			InvestmentExpress mExpress = mLoanResponse == null ? null : mLoanResponse.getLoanInfo();
			// No loaded loan blocks the bid with a generic message.
			if (mExpress == null) {
				ToastUtil.showTextToast(getApplicationContext(), "异常");
			} else if (Double.parseDouble(sAmount) < mExpress.getBidMin()) {
				ToastUtil.showTextToast(getApplicationContext(), "最小投资金额为:"
						+ mExpress.getBidMin());
				et_investamount.startAnimation(shake);
				et_investamount.requestFocus();
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 刷新Funds
	 */
	private class UpdateFunds extends
			WeakCommandTask<Void, Integer, Void, Context> {
		/**
		 * Upper bound on funds refresh attempts per task.
		 */
		private static final int MAX_UPDATE_FUNDS_COUNT = 5;// 最大更新资金次数

		public UpdateFunds(Context target) {
			super(target);
		}

		@Override
		public Void doInBackground(Context target, Void... params) {
			int mCount = 1;
			// Retries until updateFunds returns true or the limit is reached, e.g. two failures
			// and then a success make three calls; an exception stops retrying at once.
			while (mCount <= MAX_UPDATE_FUNDS_COUNT) {
				try {
					if (FundsHandler.getInstance().updateFunds()) {
						break;
					}
					mCount++;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			// The balance hint is refreshed after the loop, whether the update succeeded or not.
			mDefaultHandler
					.sendMessage(Message.obtain(mDefaultHandler, UPDATE_REMAIN));
			return null;
		}
	}

	/**
	 * 请求数据
	 * 
	 */
	private class AsynRequestLoanInfo
			extends
			WeakCommandTask<Integer, Integer, InvestmentExpressResponse, Context> {
		public AsynRequestLoanInfo(Context target) {
			super(target);
		}

		@Override
		public InvestmentExpressResponse doInBackground(Context c,
				Integer... params) {
			try {
				// The response is posted to the main thread, which keeps a successful one in
				// mLoanResponse for the text watcher, the bid dialogs, the jump methods and the
				// input check.
				boolean isLogin = Provider.getInstance().isLogin();
				// The user id and password are sent only for a logged-in user, so the response can
				// include that user's own bids; otherwise both are null.
				InvestmentExpressResponse rsp = Business.getInvestmentExpress(params[0],
						isLogin ? Provider.getInstance().getUser().getUserId() + "" : null,
						isLogin ? Provider.getInstance().getPassword() : null);
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_VALUE, rsp));
				return rsp;
			} catch (AppException e) {
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_ERROR, e));
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions that are not AppException are wrapped with AppException.run, so the
				// handler always gets an AppException for UPDATE_ERROR.
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_ERROR, AppException.run(e)));
			}
			return null;
		}
	}
}
