/*
 * Shows one loan's details and lets a signed-in user bid on it. Data comes first from the intent
 * extras: either a full LoanIntro that is shown at once, or only an id. A background request then
 * fetches the full LoanInfo and posts it to mDefaultHandler, which redraws the screen through
 * updateValue. Two CountDownTask threads drive the bidding-deadline text and the opening countdown
 * on the invest button, and they reach the views only by posting messages to that handler. A bid
 * goes through execute, and its response and the later balance refresh return through the same
 * handler.
 */
package com.valvario.fenwoo.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.adapter.InvestRepaymentAdapter;
import com.valvario.fenwoo.adapter.NoScrollGridViewAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.BidLoanResponse;
import com.valvario.fenwoo.net.response.LoanInfoResponse;
import com.valvario.fenwoo.net.response.entity.InvestEnums;
import com.valvario.fenwoo.net.response.entity.LoanDatum;
import com.valvario.fenwoo.net.response.entity.LoanInfo;
import com.valvario.fenwoo.net.response.entity.LoanIntro;
import com.valvario.fenwoo.net.response.entity.MyInvestInfo;
import com.valvario.fenwoo.net.response.entity.Repayment;
import com.valvario.fenwoo.util.Calculator;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.Money;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.ClockChart;
import com.valvario.fenwoo.widget.CommonDialog;
import com.valvario.fenwoo.widget.MultifontTextView;
import com.valvario.widget.chart.DotCircularRingView;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Detail screen for a single loan; mLoanId, mLoanIntro and mLoanResponse are the state shared by
 * loading, drawing, validation and bidding.
 */
@SuppressLint("UseSparseArrays")
public class NewLoanDetailActivity extends ParentActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult acts on them only when the result
     * is RESULT_OK.
     */
    private static final int REQUEST_CODE_LOGIN = 2;// 登录
    private static final int REQUEST_CODE_RECHARGE = 3;// 充值
    public static final int REQUEST_CODE_DETAIL=1;

    /**
     * Message "what" codes handled by mDefaultHandler; they are separate from the request codes
     * above even where the numbers match.
     */
    private static final int UPDATE_VALUE = 1;// 更新说明详情
    private static final int UPDATE_ERROR = 2;// 更新错误
    private static final int UPDATE_BIDLOAN = 3;// 投标后
    private static final int UPDATE_REMAIN = 4;// 更新余额

    /**
     * Countdown messages: 10 and 11 carry the remaining milliseconds as a Long in msg.obj, and 12
     * carries nothing.
     */
    private static final int UPDATE_BIDEND_REMAIN = 10;// 更新标结束倒计时
    private static final int UPDATE_BIDSTART_REMAIN = 11;// 更新标开始倒计时
    private static final int UPDATE_INVEST_BTN = 12;// 更新投资按钮

    /**
     * Maps a day number 1..6 to the banner for reward type 1; updateRewardType only asks for keys
     * in that range, so each lookup finds a drawable.
     */
    private static final SparseArray<Integer> mRewardQiangDays = new SparseArray<Integer>() {

        {
            put(1, R.drawable.invest_reward_qiang_1);
            put(2, R.drawable.invest_reward_qiang_2);
            put(3, R.drawable.invest_reward_qiang_3);
            put(4, R.drawable.invest_reward_qiang_4);
            put(5, R.drawable.invest_reward_qiang_5);
            put(6, R.drawable.invest_reward_qiang_6);
        }

    };

    /**
     * Banners for reward type 2; updateRewardType picks a key from 1..5, or 6 as the fallback, so
     * every lookup finds an entry.
     */
    private static final SparseArray<Integer> mRewardXingDays = new SparseArray<Integer>() {

        {
            put(1, R.drawable.invest_reward_xing_1);
            put(2, R.drawable.invest_reward_xing_2);
            put(3, R.drawable.invest_reward_xing_3);
            put(4, R.drawable.invest_reward_xing_4);
            put(5, R.drawable.invest_reward_xing_5);
            put(6, R.drawable.invest_reward_xing_6);
        }

    };

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the message comes
     * from a countdown thread or a background request; every view update from background work goes
     * through here.
     */
    private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {

        // Holds the last result dialog; a new one is built and shown for each successful bid.
        private CommonDialog dialog = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VALUE:
                    // mLoanResponse must be stored before updateValue runs, because updateValue
                    // reads the repayment list from it; a failed response only stops the refresh
                    // spinner and keeps the old data on screen.
                    LoanInfoResponse rspLoan = (LoanInfoResponse) msg.obj;
                    if (rspLoan.isSuccess()) {
                        mLoanResponse = rspLoan;
                        srl_container.setRefreshing(false, true);
                        // Replaces whatever came from the previous screen with the server's
                        // LoanInfo, so later income estimates and bid limits use current figures.
                        mLoanIntro = rspLoan.getLoanInfo();
                        updateValue(rspLoan.getLoanInfo());
                    } else {
                        srl_container.setRefreshing(false, false);
                    }
                    break;
                case UPDATE_ERROR:
                    // Any load or bid error ends the pull-to-refresh state first, then shows a
                    // network message for IO errors and a generic message for all other types.
                    srl_container.setRefreshing(false, false);
                    AppException e = (AppException) msg.obj;
                    LogUtils.leidd("code:" + e.getCode());
                    switch (e.getType()) {
                        case AppException.TYPE_IO_ERROR:
                            ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                            break;
                        default:
                            ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                            break;
                    }
                    break;
                case UPDATE_BIDLOAN:
                    BidLoanResponse rsp = (BidLoanResponse) msg.obj;
                    if (rsp.isSuccess()) {
                        // Reloads the loan so the progress, invest count and remaining amount
                        // reflect the new bid.
                        loadData(mLoanId);
                        // The bid amount is read again from the input field, not taken from the
                        // response, so the dialog's estimate uses whatever the field holds now.
                        String sAmount = et_investamount.getText().toString();
                        CommonDialog.Builder mDialogBuilder = new CommonDialog.Builder(NewLoanDetailActivity.this);
                        mDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        });
                        // A rewarded bid is estimated at the loan rate plus the reward rate; for
                        // example, a loan rate of 8 plus a reward rate of 1 passes 9 to
                        // calculatorInterest.
                        if (rsp.isReward()) {
                            mDialogBuilder.setTitle("中奖啦！");
                            double mEarning = Calculator.calculatorInterest(mLoanIntro.getRepaymentWay(), mLoanIntro
                                    .getLoanDateType(), Double.parseDouble(sAmount), mLoanIntro.getLoanTerm(), mLoanIntro
                                    .getLoanRate() + rsp.getRewardRate());
                            mDialogBuilder.setMessage("您获得了额外" + rsp.getRewardRate() + "%的年化收益，预计到期收益"
                                    + Utils.getInstance().numPointTwo(mEarning + "") + "元，感谢您对示例理财的支持。");
                            dialog = mDialogBuilder.create();
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        } else {
                            mDialogBuilder.setTitle("投资成功");
                            double mEarning = Calculator.calculatorInterest(mLoanIntro.getRepaymentWay(), mLoanIntro
                                    .getLoanDateType(), Double.parseDouble(sAmount), mLoanIntro.getLoanTerm(), mLoanIntro
                                    .getLoanRate());
                            mDialogBuilder.setMessage("您已成功投资，预计到期收益"
                                    + Utils.getInstance().numPointTwo(mEarning + "") + "元，感谢您对示例理财的支持。");
                            dialog = mDialogBuilder.create();
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                        // A local estimate of the new balance: stored balance minus the bid, e.g.
                        // 5000 - 1000 gives 4000. UpdateFunds later replaces it through
                        // UPDATE_REMAIN.
                        et_investamount.setHint("可用余额"
                                + Utils.getInstance().numPointTwo(
                                Provider.getInstance().getUser().getLeaveAmount() - Double.parseDouble(sAmount)
                                        + "") + "元");
                    } else {
                        // A failed bid shows a toast only when the server sent a message;
                        // otherwise nothing is shown.
                        if (!rsp.isMsgNull()) {
                            ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
                        }
                    }
                    break;
                case UPDATE_REMAIN:
                    // Builds the hint from the balance held on the stored user object, formatted
                    // by nonePoint.
                    et_investamount.setHint("可用余额"
                            + Utils.getInstance().nonePoint(Provider.getInstance().getUser().getLeaveAmount()) + "元");
                    break;
                case UPDATE_BIDEND_REMAIN:
                    // Under one minute left with the fourth element still positive, the text reads
                    // one minute instead of zero, so a running countdown never shows 0天0时0分.
                    long[] mDayHourMinutes = Calculator.getDayHourMinute((Long) msg.obj);
                    if (mDayHourMinutes[0] + mDayHourMinutes[1] + mDayHourMinutes[2] == 0 && mDayHourMinutes[3] > 0) {
                        tv_bidremain.setText("剩余 0天0时1分");
                    } else {
                        tv_bidremain.setText("剩余 " + mDayHourMinutes[0] + "天" + mDayHourMinutes[1] + "时"
                                + mDayHourMinutes[2] + "分");
                    }
                    break;
                case UPDATE_BIDSTART_REMAIN:
                    // The opening countdown ticks at the default one-second frequency and writes
                    // minutes and seconds onto the disabled invest button.
                    long[] mMinuteSeconds = Calculator.getMinuteAndSeconds((Long) msg.obj);
                    btn_investnow.setText(mMinuteSeconds[0] + "分" + mMinuteSeconds[1] + "秒");
                    break;
                case UPDATE_INVEST_BTN:
                    // Sent by the opening countdown's doComplete; it re-enables the button that
                    // updateFooter disabled.
                    btn_investnow.setEnabled(true);
                    btn_investnow.setText("立即投资");
                    break;
            }
        }

    };

    private TextView tv_title = null;
    private Button btn_back = null;
    private SwipeRefreshLayout srl_container = null;
    private ScrollView sv_container = null;

    /**
     * Header widgets: progress clock, percent text and the deadline or time-taken line.
     */
    private ViewGroup layout_waiting = null;
    private ClockChart clock_progress = null;
    private TextView tv_remaintime = null;
    private TextView tv_bidremain = null;

    private TextView tv_amount = null;
    private TextView tv_amountunit = null;
    private TextView tv_rate = null;
    private TextView tv_loanterm = null;
    private TextView tv_loantermunit = null;

    private ViewGroup layout_reward = null;
    private TextView tv_reward_type = null;
    private TextView tv_reward = null;
    private ImageView iv_reward_arrow = null;

    private ViewGroup layout_repaymentway = null;
    private ViewGroup layout_repayment = null;
    private ViewGroup layout_nonerepayment = null;
    private ListView lv_repaymentList = null;
    private TextView tv_yhbx = null;
    private TextView tv_dhbx = null;

    /**
     * Reward detail panel; layout_reward_other holds the image-based rewards and
     * layout_reward_xian holds the timed reward with its ring and remaining time.
     */
    private ViewGroup llayout_rewarddetail = null;
    private ViewGroup layout_reward_other = null;
    private ImageView iv_reward_type = null;

    private ViewGroup layout_reward_xian = null;
    private DotCircularRingView dcr_xian_progress = null;
    private MultifontTextView tv_reward_remaintime = null;

    private TextView tv_repaymentway = null;
    private ImageView iv_repayment = null;

    private ViewGroup layout_investrecord = null;
    private TextView tv_investcount = null;

    private TextView tv_details = null;

    private GridView gv_papers = null;
    private Button btn_more = null;

    /**
     * Spacer whose height the layout listeners in onCreate match to whichever footer is visible.
     */
    private View v_bottom = null;
    private Button btn_jump = null;
    private ViewGroup layout_investnow = null;
    private Button btn_recharge = null;
    private EditText et_investamount = null;
    private TextView tv_income = null;
    private Button btn_investnow = null;

    /**
     * Null when the screen is opened with only an id or an invest record, until the first
     * successful load fills it.
     */
    private LoanIntro mLoanIntro = null;// 之前 界面传过来的值
    /**
     * Null until a load succeeds; onClick and isTextInputCorrect check for that before using it.
     */
    private LoanInfoResponse mLoanResponse;// 请求后返回的值
    /**
     * Large image URLs built from mOrgLoanDatum in the same order, so a grid position indexes both
     * lists.
     */
    private ArrayList<String> mLoanDatum = null;
    private ArrayList<LoanDatum> mOrgLoanDatum = null;// 请求后返回的图片地址

    /**
     * When true, updateValue does not set an activity result carrying the LoanInfo.
     */
    private boolean isInvestRecordDetail = false;// 是否是[我的投资]详情
    /**
     * Starts true, so the first tap on the reward header collapses the detail.
     */
    private boolean isRewardRuleExpanded = true;// 收益规则是否展开
    private boolean isRepaymentExpanded = false;// 还款方式是否展开

    /**
     * Stays -1 until initDataFromPreActivity sets it from the extras.
     */
    private int mLoanId = -1;// 标的id
    private String mTitle = null;// 标题
    /**
     * Details and evaluation joined by "<br>", handed to LoanOtherDetialsActivity; the screen
     * itself shows only the details.
     */
    private String mDetail = null;// 项目详情+准入条件

    private Animation shake = null;

    /**
     * Each countdown is reused while running by resetting its remaining time, so repeated loads do
     * not stack threads.
     */
    private CountDownTask mBidEndTimeCountDown = null;
    private CountDownTask mBidStartTimeCountDown = null;

    /**
     * Caps reloads started by the deadline countdown finishing. onResume resets the count to 1, so
     * doComplete raises it to 2 and then 3, and both of those reload; at 4 it stops. That gives
     * two automatic reloads per resume.
     */
    private static final int MAX_REFRESH_COUNT = 3;
    private int mRefreshCount = 0;

    /**
     * Set first in onDestroy so responses that arrive late do not start new countdown threads.
     */
    private boolean isOnDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before setListeners and initDataFromPreActivity, because both use the
        // view fields and the latter may already call updateValue.
        setContentView(R.layout.activity_home_newloandetail);

        shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);

        findViews();
        setListeners();
        initDataFromPreActivity();

        // 禁止默认获取焦点
        disableAutoScrollToBottom();

        // 更新余额
        if (Provider.getInstance().isLogin()) mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, UPDATE_REMAIN));

        // While the status button is shown, the spacer is set to the button height plus 8dp
        // converted to pixels. The height check skips setLayoutParams when nothing changed, which
        // would otherwise request another layout pass on every callback.
        btn_jump.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (btn_jump.getVisibility() != View.GONE) {
                    ViewGroup.LayoutParams params = v_bottom.getLayoutParams();
                    // 8dp
                    params.height = btn_jump.getHeight()
                            + Utils.getInstance().dip2px(NewLoanDetailActivity.this.mContext, 8);
                    if (v_bottom.getHeight() != params.height) v_bottom.setLayoutParams(params);
                }
            }

        });

        // Same sizing for the invest panel, without the extra margin; the spacer then matches the
        // panel height exactly.
        layout_investnow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (layout_investnow.getVisibility() != View.GONE) {
                    ViewGroup.LayoutParams params = v_bottom.getLayoutParams();
                    params.height = layout_investnow.getHeight();
                    if (v_bottom.getHeight() != params.height) v_bottom.setLayoutParams(params);
                }
            }

        });
    }

    /**
     * Lets the ScrollView take focus before its children, so the amount field at the bottom does
     * not grab focus on start and scroll the page down.
     */
    private void disableAutoScrollToBottom() {
        sv_container.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sv_container.setFocusable(true);
        sv_container.setFocusableInTouchMode(true);
        sv_container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moves focus to the touched view; returning false leaves the touch to the normal
                // scroll handling.
                v.requestFocusFromTouch();
                return false;
            }

        });
    }

    /**
     * Countdown on its own thread. Callbacks run on that thread, so the callbacks in this activity
     * post to mDefaultHandler instead of touching views. The default tick is one second.
     */
    protected static class CountDownTask extends Thread {

        private long mRemainMillis = 0L;
        private long frequency = DateUtils.SECOND_IN_MILLIS;

        /**
         * Cleared by stopThread to end the loop, and cleared again when run returns;
         * startBidEndRunnable and updateFooter read it to decide whether to reuse the thread.
         */
        private boolean isRunning = true;

        private CountDownCallback mCallback;

        interface CountDownCallback {

            public void doOneFrequency(long mRemainMillis);

            public void doComplete();

        }

        /**
         * The frequency is the target gap in milliseconds between doOneFrequency calls.
         */
        public CountDownTask(long mRemainMillis, long frequency, CountDownCallback mCallback) {
            this.mRemainMillis = mRemainMillis;
            this.frequency = frequency;
            this.mCallback = mCallback;
        }

        public CountDownTask(long mRemainMillis, CountDownCallback mCallback) {
            this.mRemainMillis = mRemainMillis;
            this.mCallback = mCallback;
        }

        /**
         * Each pass reports the remainder and then sleeps for the frequency minus the time
         * measured since mStartMillis. That sleep length, not the wall clock, is subtracted from
         * the remainder, and mStartMillis becomes the reading taken before the sleep.
         */
        @Override
        public void run() {
            isRunning = true;
            long mStartMillis = System.currentTimeMillis();
            while (isRunning && mRemainMillis > 0) {
                if (mCallback != null) {
                    mCallback.doOneFrequency(mRemainMillis);
                }
                try {

                    long mCurrentMillis = System.currentTimeMillis();
                    long mSleepTime = frequency - (mCurrentMillis - mStartMillis);
                    // Floored at 1 ms because Thread.sleep throws on a negative argument and the
                    // measured gap can exceed the frequency.
                    if (mSleepTime <= 0) {
                        mSleepTime = 1L;
                    }
                    Thread.sleep(mSleepTime);
                    mRemainMillis = mRemainMillis - mSleepTime;
                    mStartMillis = mCurrentMillis;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The final zero tick and doComplete fire only when time ran out; a thread ended by
            // stopThread skips both, so a destroyed screen gets no reload or button change.
            if (isRunning && mRemainMillis <= 0 && mCallback != null) {
                mCallback.doOneFrequency(0);
                mCallback.doComplete();
            }
            isRunning = false;
        }

        public boolean isRunning() {
            return isRunning;
        }

        /**
         * Retargets a running countdown to the remaining time from a fresh load instead of
         * starting a second thread.
         */
        public void setRemainMillis(long mRemainMillis) {
            this.mRemainMillis = mRemainMillis;
        }

        public void stopThread() {
            // The flag is cleared before interrupting, so the woken thread sees it and leaves the
            // loop at once.
            isRunning = false;
            LogUtils.leidd("stopThread isRunning:" + isRunning);
            interrupt();
        }

    }

    @Override
    protected void onResume() {
        // Resets the auto-reload budget and reloads each time the screen returns, for example
        // after login or the photo viewer.
        mRefreshCount = 1;
        loadData(mLoanId);

        // Page timing for analytics, ended by the matching call in onPause.
        MobclickAgent.onPageStart("标详情页面");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("标详情页面");
        super.onPause();
    }

    /**
     * Performs the bid with the stored user id and password and the amount in the field. The
     * response goes to the handler whatever its outcome, and a funds refresh starts after it. A
     * parse failure is only printed, with no message posted; any other unexpected exception is
     * wrapped by AppException.run and reported as UPDATE_ERROR.
     */
    @Override
    public void execute(int mes, Object obj) {
        String sAmount = et_investamount.getText().toString();
        BidLoanResponse response = null;
        try {
            response = Business.bidLoan(Provider.getInstance().getUser().getUserId(), Provider.getInstance().getPassword(),
                    mLoanId, Double.parseDouble(sAmount));
            mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(UPDATE_BIDLOAN, response));
            new UpdateFunds(NewLoanDetailActivity.this).execute();
        } catch (AppException e) { // 网络或服务问题
            mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(UPDATE_ERROR, e));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(UPDATE_ERROR, AppException.run(e)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled logins or recharges change nothing. A login only redraws the balance hint; a
        // recharge fetches funds first, and UpdateFunds ends with the same hint update.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    // 更新余额
                    mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, UPDATE_REMAIN));
                    break;
                case REQUEST_CODE_RECHARGE:
                    new UpdateFunds(NewLoanDetailActivity.this).execute();
                    break;
            }
        }
    }

    /**
     * Binds every view field; it must run before any other method touches them.
     */
    private void findViews() {
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
        sv_container = (ScrollView) findViewById(R.id.sv_container);

        layout_waiting = (ViewGroup) findViewById(R.id.layout_waiting);
        clock_progress = (ClockChart) findViewById(R.id.clock_progress);
        tv_remaintime = (TextView) findViewById(R.id.tv_remaintime);
        tv_bidremain = (TextView) findViewById(R.id.tv_bidremain);

        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amountunit = (TextView) findViewById(R.id.tv_amountunit);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_loanterm = (TextView) findViewById(R.id.tv_loanterm);
        tv_loantermunit = (TextView) findViewById(R.id.tv_loantermunit);

        layout_reward = (ViewGroup) findViewById(R.id.layout_reward);
        tv_reward_type = (TextView) findViewById(R.id.tv_reward_type);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        iv_reward_arrow = (ImageView) findViewById(R.id.iv_reward_arrow);
        layout_repaymentway = (ViewGroup) findViewById(R.id.layout_repaymentway);
        layout_repayment = (ViewGroup) findViewById(R.id.layout_repayment);
        layout_nonerepayment = (ViewGroup) findViewById(R.id.layout_nonerepayment);// 暂未分配还款记录
        lv_repaymentList = (ListView) findViewById(R.id.lv_repaymentList);
        tv_yhbx = (TextView) findViewById(R.id.tv_yhbx);
        tv_dhbx = (TextView) findViewById(R.id.tv_dhbx);

        llayout_rewarddetail = (ViewGroup) findViewById(R.id.llayout_rewarddetail);
        layout_reward_other = (ViewGroup) findViewById(R.id.layout_reward_other);
        iv_reward_type = (ImageView) findViewById(R.id.iv_reward_type);

        layout_reward_xian = (ViewGroup) findViewById(R.id.layout_reward_xian);
        dcr_xian_progress = (DotCircularRingView) findViewById(R.id.dcr_xian_progress);
        tv_reward_remaintime = (MultifontTextView) findViewById(R.id.tv_reward_remaintime);

        tv_repaymentway = (TextView) findViewById(R.id.tv_repaymentway);
        iv_repayment = (ImageView) findViewById(R.id.iv_repayment);
        layout_investrecord = (ViewGroup) findViewById(R.id.layout_investrecord);
        tv_investcount = (TextView) findViewById(R.id.tv_investcount);

        tv_details = (TextView) findViewById(R.id.tv_details);
        gv_papers = (GridView) findViewById(R.id.gv_papers);
        btn_more = (Button) findViewById(R.id.btn_more);

        v_bottom = findViewById(R.id.v_bottom);
        btn_jump = (Button) findViewById(R.id.btn_jump);
        layout_investnow = (ViewGroup) findViewById(R.id.layout_investnow);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        et_investamount = (EditText) findViewById(R.id.et_investamount);
        tv_income = (TextView) findViewById(R.id.tv_income);
        btn_investnow = (Button) findViewById(R.id.btn_investnow);
    }

    private void setListeners() {
        // Click listeners all route to this activity's onClick, which dispatches by view id.
        btn_back.setOnClickListener(this);
        layout_reward.setOnClickListener(this);
        layout_repaymentway.setOnClickListener(this);
        layout_investrecord.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_investnow.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);

        srl_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the same loan; the handler ends the spinner on success,
                // failure or error.
                loadData(mLoanId);
            }

        });

        et_investamount.addTextChangedListener(new TextWatcher() {

            // Recomputes the estimate on every edit at the base rate only, so typing "1000"
            // recalculates at 1, 10, 100 and 1000. An empty field, or no loan data yet, shows
            // 0.00.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString()) && mLoanIntro != null) {
                    tv_income.setText(Utils.getInstance().numPointTwo(
                            Calculator.calculatorInterest(mLoanIntro.getRepaymentWay(), mLoanIntro.getLoanDateType(),
                                    Double.parseDouble(s.toString()), mLoanIntro.getLoanTerm(), mLoanIntro.getLoanRate())+ ""));
                } else {
                    tv_income.setText("0.00");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        gv_papers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the viewer at the tapped position with the large URLs; mLoanDatum is built
                // in adapter order, so the index matches.
                Intent intent = new Intent(Utils.getInstance().getContext(), PhotoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currentPos", position);
                bundle.putStringArrayList("LoanDatum", mLoanDatum);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initDataFromPreActivity() {
        // Three entry modes: a LoanIntro is drawn at once; an InvestRecord gives only the id and
        // title and marks the screen as an invest-record detail; otherwise the bare LoanId int is
        // used, which Bundle returns as 0 when absent.
        Bundle args = getIntent().getExtras();
        Serializable o = args.getSerializable("LoanIntro");
        if (o == null) {
            isInvestRecordDetail = true;
            o = args.getSerializable("InvestRecord");
            if (o != null) {
                MyInvestInfo mInvestRecord = (MyInvestInfo) o;
                mLoanId = mInvestRecord.getLoanId();
                tv_title.setText(mInvestRecord.getTitle());
            } else {
                mLoanId = args.getInt("LoanId");
                isInvestRecordDetail = false;
            }
        } else {
            isInvestRecordDetail = false;
            mLoanIntro = (LoanIntro) o;
            mLoanId = mLoanIntro.getId();
            updateValue(mLoanIntro);
        }
    }

    /**
     * Starts a new request task on every call; overlapping calls each post their own result, and
     * the last to arrive wins.
     */
    private void loadData(int loanId) {
        AsynRequestLoanInfo asynLoanInfo = new AsynRequestLoanInfo(this);
        asynLoanInfo.execute(loanId);
    }

    /**
     * Fetches the full loan off the UI thread and posts any response as UPDATE_VALUE, leaving the
     * handler to check success; an AppException is posted as UPDATE_ERROR. The returned value is
     * not used elsewhere here.
     */
    private class AsynRequestLoanInfo extends WeakCommandTask<Integer, Integer, LoanInfoResponse, Context> {

        public AsynRequestLoanInfo(Context target) {
            super(target);
        }

        @Override
        public LoanInfoResponse doInBackground(Context target, Integer... params) {
            try {
                LoanInfoResponse rsp = Business.getLoanInfo(params[0]);
                mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(UPDATE_VALUE, rsp));
                return rsp;
            } catch (AppException e) { // 网络或服务问题
                mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(UPDATE_ERROR, e));
            }
            return null;
        }
    }

    /**
     * Fills the fields every LoanIntro has; only a LoanInfo from the server also fills the
     * details, images, reward, repayments and footer.
     */
    private void updateValue(LoanIntro d) {
        tv_title.setText(d.getTitle());

        updateTopValue(d);

        double mOrgAmount = d.getOrgAmount();
        // Calculator.getMoney splits the amount into a value and a unit, shown in two views.
        Money money = Calculator.getMoney(mOrgAmount);
        tv_amount.setText(Utils.getInstance().toMoneyStyle2point(money.getValue()));
        tv_amountunit.setText(money.getUnit());

        tv_rate.setText(d.getLoanRate() + "");
        tv_loanterm.setText(d.getLoanTerm() + "");
        tv_loantermunit.setText(InvestEnums.LoanDateType.getLoanDateType(d.getLoanDateType()).getText());
        tv_repaymentway.setText(InvestEnums.RepaymentWay.getRepaymentWay(d.getRepaymentWay()).getText());

        if (d instanceof LoanInfo) {
            LoanInfo o = (LoanInfo) d;

            // Outside invest-record mode, the result intent carries the fresh LoanInfo back to the
            // screen that started this one.
            if (!isInvestRecordDetail) {
                Intent intent = getIntent();
                intent.putExtra("LoanInfo", o);
                setResult(RESULT_OK, intent);
            }

            mTitle = o.getTitle();
            mDetail = o.getDetails() + "<br>" + o.getEvaluation();

            tv_details.setText(Html.fromHtml(o.getDetails()));

            tv_investcount.setText(o.getInvestCount() + "");

            // Images are shown only when the loan has any; an empty or missing list hides the
            // grid.
            if (o.getLoanDatum() != null && !o.getLoanDatum().isEmpty()) {
                mOrgLoanDatum = o.getLoanDatum();
                mLoanDatum = new ArrayList<String>();
                for (LoanDatum l : mOrgLoanDatum) {
                    mLoanDatum.add(l.getBigUrl());
                }
                NoScrollGridViewAdapter adapter = new NoScrollGridViewAdapter(Utils.getInstance().getContext(),
                        o.getLoanDatum());
                gv_papers.setAdapter(adapter);
            } else {
                gv_papers.setVisibility(View.GONE);
            }

            // ######还款记录#######
            updateRewardType(d.getRewardType(), o);
            // Totals only the statuses NOTYET, counting unfinished interest and principal, and
            // ALLREPAY, counting interest and principal; others are skipped. One paid entry of 50
            // + 1000 and one pending entry of 50 + 1000 give 1050 and 1050.
            List<Repayment> mRepaymentList = mLoanResponse.getRepaymentList();
            if (mRepaymentList != null && !mRepaymentList.isEmpty()) {
                InvestRepaymentAdapter mRepaymentAdapter = new InvestRepaymentAdapter(mRepaymentList);
                lv_repaymentList.setAdapter(mRepaymentAdapter);
                double mReceivedTotal = 0.0;// 已还
                double mNotReceivedTotal = 0.0;// 待还
                for (Repayment r : mRepaymentList) {
                    if (r.getStatus() == InvestEnums.RepaymentStatus.NOTYET.getValue()) {
                        mNotReceivedTotal = mNotReceivedTotal + r.getUnfinishedInterest() + r.getUnfinishedPrincipal();
                    } else if (r.getStatus() == InvestEnums.RepaymentStatus.ALLREPAY.getValue()) {
                        mReceivedTotal = mReceivedTotal + r.getInterest() + r.getPrincipal();
                    }
                }
                tv_yhbx.setText(Utils.getInstance().numPointTwo(mReceivedTotal + "") + " ");
                tv_dhbx.setText(Utils.getInstance().numPointTwo(mNotReceivedTotal + ""));
            }
            // ######################
            updateFooter(o);
        }
    }

    /**
     * Approved or bidding loans show their percent funded and, for a full LoanInfo, start the
     * deadline countdown. Every other status shows "已完成", a full clock and, for a LoanInfo, the
     * time from bidding start to full.
     */
    private void updateTopValue(LoanIntro o) {
        if (o.getStatus() == InvestEnums.BidStatus.THROGHT_TRAIL.getValue()// 审核通过
                || o.getStatus() == InvestEnums.BidStatus.BIDDING.getValue()) { // 竞标中
            // The cast drops the fraction, so 99.6 shows as 99%.
            clock_progress.setProgress((int) o.getInvestProcess());
            tv_remaintime.setText((int) o.getInvestProcess() + "%");
            if (o instanceof LoanInfo) {
                // The server gives seconds; the long literal keeps the multiplication in long
                // range.
                startBidEndRunnable(((LoanInfo) o).getBidLeftTime() * 1000L);
            }
            layout_waiting.setVisibility(View.VISIBLE);
        }
        else { // 等待计息 还款中 已完成（已还款）
            tv_remaintime.setText("已完成");
            if (o instanceof LoanInfo) {
                LoanInfo mInfo = (LoanInfo) o;
                Date mStartTime = StringUtils.str2Date(mInfo.getBiddingStratTime(), "yyyy/MM/dd HH:mm:ss");
                Date mFullTime = StringUtils.str2Date(mInfo.getFullTime(), "yyyy/MM/dd HH:mm:ss");
                // The elapsed time is the gap between the two parsed timestamps, formatted by
                // Calculator.getText.
                long mCostTime = mFullTime.getTime() - mStartTime.getTime();
                tv_bidremain.setText("耗时 " + Calculator.getText(mCostTime));
            }
            clock_progress.setProgress(100);
            layout_waiting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only while the activity is alive. A running deadline countdown is retargeted; otherwise
     * a new one ticks once per minute.
     */
    private void startBidEndRunnable(long mRemainTime) {
        if (!isOnDestroy) {
            if (mBidEndTimeCountDown != null && mBidEndTimeCountDown.isRunning) {
                mBidEndTimeCountDown.setRemainMillis(mRemainTime);
            } else {
                mBidEndTimeCountDown = new CountDownTask(mRemainTime, DateUtils.MINUTE_IN_MILLIS, new CountDownTask.CountDownCallback() {

                    @Override
                    public void doOneFrequency(long mRemainMillis) {
                        // Runs on the countdown thread, so it only posts the remaining time for
                        // the handler to format.
                        NewLoanDetailActivity.this.mDefaultHandler.obtainMessage(UPDATE_BIDEND_REMAIN, mRemainMillis).sendToTarget();

                    }

                    @Override
                    public void doComplete() {
                        // A deadline that has passed triggers a reload so the new status appears;
                        // the cap stops a loop, since a reload with no time left starts a
                        // countdown that completes at once.
                        mRefreshCount++;
                        if (mRefreshCount <= MAX_REFRESH_COUNT) {
                            loadData(mLoanId);
                        }
                    }
                });
                mBidEndTimeCountDown.start();
            }
        }
    }

    private void updateRewardType(int rewardType, LoanInfo d) {
        // Zero means no reward, and the reward section is then left as the layout defines it.
        // Types 1 to 5 each set a text and reveal one of the two detail panels; the label comes
        // from mRewardCategoryDetail when it has one.
        if (rewardType != 0) {
            layout_reward.setVisibility(View.VISIBLE);
            String mResource = InvestEnums.mRewardCategoryDetail.get(rewardType);
            if (mResource != null) {
                tv_reward_type.setText(mResource);
            }
            switch (rewardType) {
                case 1:
                    tv_reward.setText("投资最高可获得1%年化收益奖励");
                    // Image 6 is used unless bidding lasts at most 5 days and days gone is
                    // from 1 to 6.
                    int qiangDay = 6;
                    if (d.getBiddingDays() <= 5 && d.getBidGoDays() > 0 && d.getBidGoDays() <= 6) {
                        qiangDay = d.getBidGoDays();
                    }
                    Integer mQiangImage = mRewardQiangDays.get(qiangDay);
                    iv_reward_type.setImageResource(mQiangImage);
                    layout_reward_other.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_reward.setText("投资最幸运可获得1%的年化收益");
                    int xingDay = 6;
                    // Unlike type 1, only days 1..5 pick their own banner; for example, a day
                    // count of 2 gives banner 2, while 6 falls back to 6.
                    if (d.getBiddingDays() <= 5 && d.getBidGoDays() > 0 && d.getBidGoDays() <= 5) {
                        xingDay = d.getBidGoDays();
                    }
                    Integer mXingImage = mRewardXingDays.get(xingDay);
                    iv_reward_type.setImageResource(mXingImage);
                    layout_reward_other.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tv_reward.setText("规定时间内投资可获得1%年化收益");

                    // -1 stays as the remaining time if parsing throws; total and elapsed stay 0
                    // when there is no reward end date, which sends the ring to 100 below.
                    long mRemainTime = -1;
                    long mTotalTime = 0;
                    long mGoTime = 0;
                    try {
                        Date biddingStrat = StringUtils.str2Date(d.getBiddingStratTime(), "yyyy/MM/dd HH:mm:ss");
                        Date rewardEndDate = StringUtils.str2Date(d.getRewardEndDate(), "yyyy/MM/dd HH:mm:ss");
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTime(rewardEndDate);
                        if (d.getRewardEndDate() != null && !"".equals(d.getRewardEndDate())) {
                            mTotalTime = rewardEndDate.getTime() - biddingStrat.getTime();
                            mGoTime = System.currentTimeMillis() - biddingStrat.getTime();
                        }
                        // The Calendar holds the same instant as rewardEndDate, so this is the
                        // reward end minus now.
                        mRemainTime = mCalendar.getTimeInMillis() - System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_reward_remaintime.setText(mRemainTime, getResources().getColor(R.color.common_minor_title_gray),
                            true);

                    if (mTotalTime > 0 && mGoTime >= 0) {
                        // Percent of the reward window already gone; for example, a 10-day window
                        // with 4 days gone gives 40. The double keeps the fraction until the cast
                        // truncates it.
                        int progress = (int) (mGoTime * 100.0 / mTotalTime);
                        dcr_xian_progress.setValue(progress);
                    } else {
                        dcr_xian_progress.setValue(100);
                    }
                    layout_reward_xian.setVisibility(View.VISIBLE);

                    break;
                case 4:
                    tv_reward.setText("投资金额越大，奖励越高");
                    iv_reward_type.setImageResource(R.drawable.invest_reward_touzi);
                    layout_reward_other.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    tv_reward.setText("新手投资可获得1%年化收益奖励");
                    iv_reward_type.setImageResource(R.drawable.invest_reward_xinshou);
                    layout_reward_other.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Bidding that has not opened yet hides the status button, disables investing and counts down
     * to the opening. Open bidding shows the invest panel. Waiting-for-interest and repaying loans
     * show a disabled status button instead. Other statuses leave the footer unchanged.
     */
    private void updateFooter(LoanInfo o) {
        if (o.getStatus() == InvestEnums.BidStatus.BIDDING.getValue()) { // 竞标中
            if (o.getWillBegintime() > 0) { // 待投资,启动开标计时
                // The opening time arrives in seconds; with the default frequency the button shows
                // a seconds countdown.
                long mRemainTime = o.getWillBegintime() * 1000L;
                btn_jump.setText("等待竞标");
                btn_jump.setEnabled(false);
                btn_jump.setVisibility(View.GONE);
                btn_investnow.setEnabled(false);
                if (!isOnDestroy) {
                    if (mBidStartTimeCountDown != null && mBidStartTimeCountDown.isRunning) {
                        mBidStartTimeCountDown.setRemainMillis(mRemainTime);
                    } else {
                        mBidStartTimeCountDown = new CountDownTask(mRemainTime, new CountDownTask.CountDownCallback() {

                            @Override
                            public void doOneFrequency(long mRemainMillis) {
                                NewLoanDetailActivity.this.mDefaultHandler.obtainMessage(UPDATE_BIDSTART_REMAIN,
                                        mRemainMillis).sendToTarget();
                            }

                            @Override
                            public void doComplete() {
                                NewLoanDetailActivity.this.mDefaultHandler.obtainMessage(UPDATE_INVEST_BTN).sendToTarget();
                            }

                        });
                        mBidStartTimeCountDown.start();
                    }
                    // The panel is shown only while the activity is alive, matching the countdown
                    // guard.
                    layout_investnow.setVisibility(View.VISIBLE);
                }
            } else {
                btn_jump.setVisibility(View.GONE);
                layout_investnow.setVisibility(View.VISIBLE);
            }
        } else if (o.getStatus() == InvestEnums.BidStatus.UNDEWRITING_APPROVAL.getValue()) { // 等待计息
            btn_jump.setText("等待计息");
            btn_jump.setEnabled(false);
            btn_jump.setVisibility(View.VISIBLE);
            layout_investnow.setVisibility(View.GONE);
        } else if (o.getStatus() == InvestEnums.BidStatus.REPAYMENT.getValue()) {// 还款中
            btn_jump.setText("还款中");
            btn_jump.setEnabled(false);
            btn_jump.setVisibility(View.VISIBLE);
            layout_investnow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before stopping the threads, so a load finishing afterwards cannot start
        // a new one.
        isOnDestroy = true;
        if (mBidStartTimeCountDown != null) {
            mBidStartTimeCountDown.stopThread();
        }
        if (mBidEndTimeCountDown != null) {
            mBidEndTimeCountDown.stopThread();
        }
        // Also stops the reward remaining-time view's own updates.
        tv_reward_remaintime.destroyThread();
        super.onDestroy();
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views registered in setListeners.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_reward:
                // Each tap flips the state; the arrow points up while the rule detail is shown.
                isRewardRuleExpanded = !isRewardRuleExpanded;
                if (isRewardRuleExpanded) {
                    iv_reward_arrow.setImageResource(R.drawable.invest_ico_up);
                    llayout_rewarddetail.setVisibility(View.VISIBLE);
                } else {
                    iv_reward_arrow.setImageResource(R.drawable.invest_ico_down);
                    llayout_rewarddetail.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_repaymentway:
                // Expanding shows the repayment list when the loaded response has entries, and the
                // "none yet" panel otherwise, including before any load; collapsing hides both.
                isRepaymentExpanded = !isRepaymentExpanded;
                List<Repayment> mRepaymentList = null;
                if (isRepaymentExpanded) {
                    iv_repayment.setImageResource(R.drawable.invest_ico_up);
                    mRepaymentList = mLoanResponse == null ? null : mLoanResponse.getRepaymentList();
                    boolean hasRepaymentList = mRepaymentList != null && !mRepaymentList.isEmpty();
                    if (hasRepaymentList) {
                        layout_nonerepayment.setVisibility(View.GONE);
                        layout_repayment.setVisibility(View.VISIBLE);
                    } else {
                        layout_nonerepayment.setVisibility(View.VISIBLE);
                        layout_repayment.setVisibility(View.GONE);
                    }
                } else {
                    iv_repayment.setImageResource(R.drawable.invest_ico_down);
                    layout_nonerepayment.setVisibility(View.GONE);
                    layout_repayment.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_investrecord:
                // The index tells LoanOtherDetialsActivity which page to open: 2 for the invest
                // record, 0 for the more-details button.
                jumpTzjlOrOther(2);
                break;
            case R.id.btn_more:
                jumpTzjlOrOther(0);
                break;
            case R.id.btn_recharge:
                // The button only shows a notice dialog; no recharge happens here.
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage("请登录示例理财官网进行充值");
                builder.setTitle("提示");
                builder.setCloseButton(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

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
        }
    }

    /**
     * Does nothing until updateValue has set mTitle from a server LoanInfo, because the target
     * screen needs the title, detail text and images.
     */
    private void jumpTzjlOrOther(int position) {
        if (mTitle != null) {
            Intent intent = new Intent(getApplicationContext(), LoanOtherDetialsActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("title", mTitle);
            intent.putExtra("detail", mDetail);
            intent.putExtra("loanDatum", mOrgLoanDatum);
            intent.putExtra("loanId", mLoanId);
            startActivity(intent);
        }
    }

    private void doInvestClick() {
        // A logged-in user with valid input gets the bid task with a progress text. A guest is
        // sent to login in mode 2, and the result refreshes the balance hint.
        if (Provider.getInstance().isLogin()) {
            String sAmount = et_investamount.getText().toString();
            if (isTextInputCorrect(sAmount)) {
                UICore.eventTask(this, this, 0, "竞标中...", null);
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("mode", 2);
            NewLoanDetailActivity.this.startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    /**
     * Checks in order: empty field, multiple of 100, loan data present, minimum, then maximum. It
     * returns true only when all pass, and each failure shakes and focuses the field.
     */
    private boolean isTextInputCorrect(String sAmount) {
        if ("".equals(sAmount)) {
            ToastUtil.showTextToast(getApplicationContext(), "请输入投资金额");
            et_investamount.startAnimation(shake);
            et_investamount.requestFocus();
        } else if (Double.parseDouble(sAmount) % 100 != 0) {
            ToastUtil.showTextToast(getApplicationContext(), "投资金额必须为100的整数倍");
            et_investamount.startAnimation(shake);
            et_investamount.requestFocus();
        } else {
            // A screen opened with only an id gets its limits from the last loaded response.
            if (mLoanIntro == null && mLoanResponse != null) {
                mLoanIntro = mLoanResponse.getLoanInfo();
            }
            if (mLoanIntro == null) {
                ToastUtil.showTextToast(getApplicationContext(), "异常");
            } else if (Double.parseDouble(sAmount) < mLoanIntro.getBiddingMin()) {
                ToastUtil.showTextToast(getApplicationContext(), "最小投资金额为:" + mLoanIntro.getBiddingMin());
                et_investamount.startAnimation(shake);
                et_investamount.requestFocus();
            } else if (Double.parseDouble(sAmount) > Math.min(mLoanIntro.getOrgAmount() - mLoanIntro.getOrgInvestTotal(),
                    mLoanIntro.getBiddingMax())) {
                // The limit is the smaller of the amount left and the per-bid maximum, e.g. a
                // total of 10000 with 9500 invested and a maximum of 5000 gives 500.
                ToastUtil.showTextToast(
                        getApplicationContext(),
                        "最大投资金额为:"
                                + Math.min(mLoanIntro.getOrgAmount() - mLoanIntro.getOrgInvestTotal(),
                                mLoanIntro.getBiddingMax()));
                et_investamount.startAnimation(shake);
                et_investamount.requestFocus();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the user's funds after each bid and after a recharge result, then posts
     * UPDATE_REMAIN to the handler to redraw the balance hint.
     */
    private class UpdateFunds extends WeakCommandTask<Void, Integer, Void, Context> {

        private static final int MAX_UPDATE_FUNDS_COUNT = 5;

        public UpdateFunds(Context target) {
            super(target);
        }

        /**
         * Makes up to MAX_UPDATE_FUNDS_COUNT tries while updateFunds returns false; a thrown
         * exception ends the retries. Example: false, false, true makes three calls. The balance
         * hint is refreshed even if every try failed.
         */
        @Override
        public Void doInBackground(Context target, Void... params) {
            int mCount = 1;
            while (mCount <= MAX_UPDATE_FUNDS_COUNT) {
                try {
                    if (!FundsHandler.getInstance().updateFunds()) {
                        mCount++;
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, UPDATE_REMAIN));
            return null;
        }
    }
}
