/*
 * Shows the user's funds screen. setRequestValue reads the cached user from Provider, fills the
 * net worth and four amount labels, copies the four amounts into aryColorValue, and then calls
 * setChartData to draw a ring chart with one slice per amount. Slice x indices, legend rows and
 * the aryColorValue slots share the order 0 to 3, so a tap on a slice or on a legend row
 * highlights the matching entry on the other side. A pull-to-refresh runs MyCapitalTask in the
 * background, and it reports back through mHandler. A content observer on Users.CONTENT_URI is
 * given the same handler, and a CONTENT_OBSERVER_REFRESH message makes getMessage reread the user.
 */
package com.valvario.fenwoo.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnCharTouchDisListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ThreadConstant;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.database.provider.Users;
import com.valvario.fenwoo.database.provider.UsersObserver;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CommonDialog;
import com.valvario.widget.Typefaces;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 我的资金
 */
public class MyCapitalActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener,
        OnCharTouchDisListener {

    private PieChart mChart;
    private Button btn_back;
    private Button btn_history;
    private RelativeLayout rlayout_color1;
    private RelativeLayout rlayout_color2;
    private RelativeLayout rlayout_color3;
    private RelativeLayout rlayout_color4;

    private TextView tv_withdraw;
    private TextView tv_recharge;

    /**为动画提示定义的技术数据*/
    private Animation shake = null;

    private TextView tv_balance;
    private TextView tv_freeze_capital;
    private TextView tv_rate;
    private TextView tv_capital;
    private TextView tv_capital_net_value;
    private TextView tv_capital_net_title;

    private SwipeRefreshLayout srl_capital;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private UsersObserver usersObserver;

    /** 颜色集合 */
    private int[] aryColor = new int[4];
    /** 数值集合 */
    private double[] aryColorValue = new double[4];
    /** 名称集合 */
    private String[] aryColorName = { "可用余额", "冻结资金", "待收本金", "待收利息" };
    /**
     * Gray is used both for the disabled withdraw label and for the single placeholder slice drawn
     * when every amount is zero.
     */
    private int colorGray;
    /**
     * These four colors are applied by setChoiceColor: the "Choice" pair goes to the highlighted
     * legend row and the "NoChoice" pair goes to every other row.
     */
    private int numColorChoice;
    private int textColorChoice;
    private int numColorNoChoice;
    private int textColorNoChoice;

    /** 消息处理 */
    private Handler mHandler = new WeakReferenceHandler(this);

    /** 四个数字对应的左侧的文字 */
    private int[] titleAry = new int[] { R.id.tv_balance_title, R.id.tv_freeze_capital_title, R.id.tv_capital_title, R.id.tv_rate_title };
    /** 四个数字 */
    private int[] numAry = new int[] { R.id.tv_balance, R.id.tv_freeze_capital, R.id.tv_capital, R.id.tv_rate };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_capital);
        // Must run before setRequestValue, because setChartData reads aryColor and colorGray.
        // Without it every slice and the withdraw label would get color 0.
        initColor();
        // initView has to assign the TextViews and mChart before setRequestValue writes to them,
        // or those writes would throw NullPointerException.
        initView();
        setRequestValue();

        // The shake animation is only started from onValueSelected, so loading it after the first
        // chart draw is early enough.
        shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);// 加载动画资源文件

        // 注册个人会员金额变化观察者
        usersObserver = new UsersObserver(this, mHandler);
        // Passing true also matches changes to URIs below Users.CONTENT_URI. The observer is
        // unregistered in onDestroy.
        getContentResolver().registerContentObserver(Users.CONTENT_URI, true, usersObserver);
    }

    private void initColor() {
        aryColor[0] = getResources().getColor(R.color.capital_color_1);
        aryColor[1] = getResources().getColor(R.color.capital_color_2);
        aryColor[2] = getResources().getColor(R.color.capital_color_3);
        aryColor[3] = getResources().getColor(R.color.capital_color_4);

        colorGray = getResources().getColor(R.color.capital_color_gray);

        numColorChoice = getResources().getColor(R.color.capital_num_choice);
        textColorChoice = getResources().getColor(R.color.capital_text_choice);
        numColorNoChoice = getResources().getColor(R.color.help_center_gray);
        textColorNoChoice = getResources().getColor(R.color.help_center_black);
    }

    /**
     * Pass an index from 0 to 3 to highlight that row. Any other value, such as 99 from disChar,
     * sets every row to the unselected colors. titleAry and numAry must stay in the same order as
     * aryColorName.
     */
    private void setChoiceColor(int num) {
        // titleAry[i] and numAry[i] form one legend row. The views are looked up by id on every
        // call rather than kept in fields.
        for (int i = 0; i < titleAry.length; i++) {
            if (i == num) {
                TextView tv_ti = (TextView) findViewById(titleAry[i]);
                tv_ti.setTextColor(textColorChoice);
                TextView tv_num = (TextView) findViewById(numAry[i]);
                tv_num.setTextColor(numColorChoice);
            } else {
                TextView tv_ti = (TextView) findViewById(titleAry[i]);
                tv_ti.setTextColor(textColorNoChoice);
                TextView tv_num = (TextView) findViewById(numAry[i]);
                tv_num.setTextColor(numColorNoChoice);
            }
        }
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);

        srl_capital = (SwipeRefreshLayout) findViewById(R.id.srl_capital);
        srl_capital.setOnRefreshListener(this);

        tv_capital_net_value = (TextView) findViewById(R.id.tv_capital_net_value);
        tv_capital_net_title = (TextView) findViewById(R.id.tv_capital_net_title);
        // The net worth value and its title share one Typeface loaded from the given asset path.
        Typeface tf = Typefaces.get(this, "font/helvetica.ttf");
        tv_capital_net_value.setTypeface(tf);
        tv_capital_net_title.setTypeface(tf);

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_freeze_capital = (TextView) findViewById(R.id.tv_freeze_capital);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_capital = (TextView) findViewById(R.id.tv_capital);

        mChart = (PieChart) findViewById(R.id.view_ring);
        // Values are never drawn (setDrawValues(false) on both the set and the data), so percent
        // mode only affects values the chart reports internally.
        mChart.setUsePercentValues(true);
        mChart.setHoleColorTransparent(false);
        // MPAndroidChart takes the hole radius as a percent of the chart radius, so the hole
        // covers 60% and leaves a ring.
        mChart.setHoleRadius(60f);
        mChart.setDescription("");
        mChart.setRotationEnabled(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setOnChartValueSelectedListener(this);
        // disChar on this listener calls setChoiceColor(99), which returns every legend row to the
        // unselected colors.
        mChart.setOnTouchDisListener(this);
        mChart.setDrawCenterText(false);
        mChart.setDrawSliceText(false);
        mChart.setFadingEdgeLength(0);
        btn_history = (Button) findViewById(R.id.btn_history);
        btn_history.setOnClickListener(this);
        rlayout_color1 = (RelativeLayout) findViewById(R.id.rlayout_color1);
        rlayout_color2 = (RelativeLayout) findViewById(R.id.rlayout_color2);
        rlayout_color3 = (RelativeLayout) findViewById(R.id.rlayout_color3);
        rlayout_color4 = (RelativeLayout) findViewById(R.id.rlayout_color4);
        rlayout_color1.setOnClickListener(this);
        rlayout_color2.setOnClickListener(this);
        rlayout_color3.setOnClickListener(this);
        rlayout_color4.setOnClickListener(this);
    }

    private void setRequestValue() {
        // Every number on the screen comes from this one UserDBInfo, so a refresh only needs to
        // call this method again.
        UserDBInfo info = Provider.getInstance().getUser();
        // Each amount is turned into a String by concatenating "" before num2currency formats it.
        tv_capital_net_value.setText(Utils.getInstance().num2currency(info.getNetworth() + ""));
        tv_balance.setText(Utils.getInstance().num2currency(info.getLeaveAmount() + ""));
        tv_freeze_capital.setText(Utils.getInstance().num2currency(info.getFrozenMoney() + ""));
        tv_rate.setText(Utils.getInstance().num2currency(info.getInterestTotal() + ""));
        tv_capital.setText(Utils.getInstance().num2currency(info.getInvestPrincipal() + ""));
        // Slots 0 to 3 follow the order of aryColorName, titleAry and numAry: balance, frozen,
        // principal, interest. The chart x index and the legend rows depend on this order.
        aryColorValue[0] = info.getLeaveAmount();
        // Withdraw is disabled only when the available balance is exactly zero, and enabled again
        // when a refresh brings a balance.
        if (info.getLeaveAmount() == 0) {
            // Disabling the label also keeps onClick from reaching the tv_withdraw case at zero
            // balance.
            tv_withdraw.setTextColor(colorGray);
            tv_withdraw.setEnabled(false);
        } else {
            tv_withdraw.setTextColor(getResources().getColor(R.color.common_main_red));
            tv_withdraw.setEnabled(true);
        }
        aryColorValue[1] = info.getFrozenMoney();
        aryColorValue[2] = info.getInvestPrincipal();
        aryColorValue[3] = info.getInterestTotal();
        // Runs last, after all four aryColorValue slots are written, because setChartData reads
        // the whole array.
        setChartData();
    }

    /** 设置圆环图的数据 */
    private void setChartData() {

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // positiveCount counts the slices with a positive value. Zero slices are still added, so each
        // entry's x index stays equal to its position in aryColorValue.
        int positiveCount = 0;
        for (int i = 0; i < aryColorValue.length; i++) {
            if (aryColorValue[i] > 0) {
                positiveCount = positiveCount + 1;
            }
            // The Entry constructor takes (value, xIndex). For example, amounts 100, 0, 300, 0
            // give entries (100,0), (0,1), (300,2), (0,3): two visible arcs in a 1:3 ratio, and
            // positiveCount ends at 2.
            yVals.add(new Entry((float) aryColorValue[i], i));
            xVals.add(aryColorName[i]);
            colors.add(aryColor[i]);
        }
        // When all four amounts are zero or negative, the four entries are replaced by one entry
        // of value 1 at x index 0. The whole ring then shows as a gray "无数据" slice.
        if (positiveCount == 0) {
            yVals.clear();
            yVals.add(new Entry(1f, 0));
            xVals.clear();
            xVals.add("无数据");
            colors.clear();
            colors.add(colorGray);
            // Touch is turned off so the placeholder slice can't be selected. Selecting it would
            // report x index 0 and highlight the balance row.
            mChart.setTouchEnabled(false);
        } else {
            mChart.setTouchEnabled(true);
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(0f);
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);
        mChart.setData(data);
        mChart.getLegend().setEnabled(false);

        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
        // Both axes animate over 1500 ms. Because setRequestValue calls this, the animation
        // replays after every refresh or observer update.
        mChart.animateXY(1500, 1500);
    }

    @Override
    protected void onResume() {
        // The same page name is passed to onPageStart here and onPageEnd in onPause, so each visit
        // is recorded as one start/end pair.
        MobclickAgent.onPageStart("资产总览");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("资产总览");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        CommonDialog.Builder builder;
        CommonDialog commonDialog;
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_history:
                intent = new Intent(mContext, MyCapitalHistoryActivity.class);
                startActivity(intent);
                break;
            // This case is only reachable while setRequestValue has left the label enabled,
            // meaning the balance is not zero.
            case R.id.tv_withdraw:
                intent = new Intent(mContext, WithdrawActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_recharge:
                // Recharging is not done in the app. The dialog only shows a message, and its
                // button listener has an empty body.
                builder = new CommonDialog.Builder(this);
                builder.setMessage("请登录示例平台官网进行充值");
                builder.setTitle("提示");
                builder.setCloseButton(false);
                builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                commonDialog = builder.create();
                commonDialog.show();
                break;
            case R.id.rlayout_color1:
                // A row is highlighted only if its slot has a positive amount. A zero slice has no
                // arc, and in the all-zero case the chart holds a single entry at index 0. The
                // call highlightValue(x, 0) picks x index x in the only data set, index 0.
                if (aryColorValue[0] > 0) {
                    mChart.highlightValue(0, 0);
                    setChoiceColor(0);
                }
                break;
            case R.id.rlayout_color2:
                if (aryColorValue[1] > 0) {
                    mChart.highlightValue(1, 0);
                    setChoiceColor(1);
                }
                break;
            case R.id.rlayout_color3:
                if (aryColorValue[2] > 0) {
                    mChart.highlightValue(2, 0);
                    setChoiceColor(2);
                }
                break;
            case R.id.rlayout_color4:
                if (aryColorValue[3] > 0) {
                    mChart.highlightValue(3, 0);
                    setChoiceColor(3);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Each pull builds a new task. The task later posts message 21 (and 22 on failure) to stop
        // the spinner.
        new MyCapitalTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerContentObserver call in onCreate, so the observer stops receiving
        // changes once the activity is destroyed.
        getContentResolver().unregisterContentObserver(usersObserver);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Guards against a null entry before getVal and getXIndex are read.
        if (e == null) {
            return;
        }
        LogUtils.zouyb("Value: " + e.getVal() + ", xIndex: " + e.getXIndex() + ", DataSet index: " + dataSetIndex);

        // Maps the slice's x index to the legend row in the same slot, so the shaken row matches
        // the slice. Any index outside 0 to 3 is ignored.
        switch (e.getXIndex()) {
            case 0:
                rlayout_color1.startAnimation(shake);
                setChoiceColor(0);
                break;
            case 1:
                rlayout_color2.startAnimation(shake);
                setChoiceColor(1);
                break;
            case 2:
                rlayout_color3.startAnimation(shake);
                setChoiceColor(2);
                break;
            case 3:
                rlayout_color4.startAnimation(shake);
                setChoiceColor(3);
                break;
        }
    }

    @Override
    public void onNothingSelected() {
        LogUtils.zouyb(" PieChart nothing selected");
    }

    @Override
    public void disChar() {
        LogUtils.zouyb("disChar()");
        setChoiceColor(99);
    }

    /**
     * mHandler is created while the activity is constructed on the main thread, so these cases run
     * on the UI thread and may touch views.
     */
    public void getMessage(Message msg) {
        switch (msg.what) {
            case ThreadConstant.CONTENT_OBSERVER_REFRESH:
                setRequestValue();
                break;
            // msg.obj carries the Boolean that FundsHandler.updateFunds returned, or false if the
            // call threw. It is passed on as the second argument of setRefreshing.
            case 21:
                Boolean isRefresh = (Boolean) msg.obj;
                srl_capital.setRefreshing(false, isRefresh);
                break;
            // Sent from the task's catch block. The spinner is stopped and a network error toast
            // is shown.
            case 22:
                srl_capital.setRefreshing(false, false);
                ToastUtil.showTextToast(mContext, "网络访问异常");
                break;
        }
    }

    /**
     * A static nested class holds no implicit reference to the activity, and the WeakReference
     * lets a destroyed activity be collected while messages are still queued.
     */
    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<MyCapitalActivity> mActivity;

        public WeakReferenceHandler(MyCapitalActivity activity) {
            mActivity = new WeakReference<MyCapitalActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been collected, and the message is then
            // dropped.
            MyCapitalActivity activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }

    /**
     * 用户资金更新
     */
    private class MyCapitalTask extends WeakCommandTask<Void, Void, Void, Context> {

        /**
         * The activity passed as target is handed to WeakCommandTask, which receives it again as
         * the first argument of doInBackground.
         */
        public MyCapitalTask(Context target) {
            super(target);
        }

        @Override
        protected Void doInBackground(Context target, Void... params) {
            // Starts as false, so message 21 still carries a Boolean when updateFunds throws.
            Boolean isRefresh = false;
            try {
                // The result depends on updateFunds alone. The screen's numbers are redrawn only
                // through a CONTENT_OBSERVER_REFRESH message, not from this return value.
                isRefresh = FundsHandler.getInstance().updateFunds();
            } catch (Exception e) {
                // After a failure, 22 is sent first and then 21 with false, so the spinner is
                // asked to stop twice.
                mHandler.sendEmptyMessage(22);
            }
            // Message.obtain reuses a pooled Message and targets mHandler, so the Boolean result
            // is delivered to getMessage on the UI thread.
            mHandler.sendMessage(Message.obtain(mHandler, 21, isRefresh));
            return null;
        }
    }
}
