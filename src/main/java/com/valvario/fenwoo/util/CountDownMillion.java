/*
 * Counts down a number of milliseconds on its own thread and shows the time left in a TextView as
 * minutes, seconds and milliseconds after a prefix. run subtracts real elapsed time about every 30
 * ms and posts a redraw to a main-looper Handler, which formats the shared volatile remaining
 * value. With goods info it requests the goods result once below 3000 ms and updates the adapter
 * item at the end; with a callback it reports the end, unless stopThread was called.
 */
package com.valvario.fenwoo.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.valvario.fenwoo.adapter.GoodsNewResultAdapter;
import com.valvario.fenwoo.event.AsynGetGoodsResultTask;
import com.valvario.fenwoo.net.response.cloudshop.entity.GoodsResultNewInfo;

/**
 * 毫秒计时器
 */
public class CountDownMillion extends Thread {

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        private final static int SECONDS = 1000;
        private final static int MINUTES = 60000;

        @Override
        public void handleMessage(Message msg) {
            // The remaining value is read when the message is handled, not when it was sent.
            // Example: 65432 ms gives 1 minute, 5 seconds and 432 ms, shown as 01:05.432.
            int mMinutes = (int) (mMillisRemain / MINUTES);
            int mSeconds = (int) ((mMillisRemain % MINUTES) / SECONDS);
            int millisecond =(int) (mMillisRemain % SECONDS);
            // All parts are zero after run clears the remaining time, so the final redraw shows
            // this text instead of 00:00.000.
            if (mMinutes == 0 && mSeconds == 0 && millisecond == 0) {
                mView.setText("正在计算...");
            } else {
                mView.setText(mMsg + getTimeStr(mMinutes, 2) + ":" + getTimeStr(mSeconds, 2) + "." + getTimeStr(millisecond, 3));
            }
        }
    };

    private volatile long mMillisRemain = 0;
    private String mMsg = "";

    private TextView mView;
    private volatile boolean isRunning = false;
    private boolean isRunEnd = false;
    private GoodsNewResultAdapter mAdapter;
    private GoodsResultNewInfo mGoodsResultNewInfo;
    private CountOverCallback mCallback;

    public boolean getIsRunEnd(){
        return isRunEnd;
    }

    public long getMillisRemain() {
        return mMillisRemain;
    }

    public void setMillisRemain(long millisRemain) {
        this.mMillisRemain = millisRemain;
    }

    public CountDownMillion(TextView view, long millis, GoodsNewResultAdapter baseAdapter, GoodsResultNewInfo info, String txtMsg) {
        this.mView = view;
        this.isRunning = false;
        this.mAdapter = baseAdapter;
        this.mMillisRemain = millis;
        this.mMsg = txtMsg;
        this.mGoodsResultNewInfo = info;
    }

    /**
     * This form takes seconds and multiplies by 1000; it has no adapter or goods info, so no
     * result request or item update happens.
     */
    public CountDownMillion(TextView view, long seconds, CountOverCallback mCallback) {
        this.mView = view;
        this.isRunning = false;
        this.mMillisRemain = seconds*1000;
        this.mCallback = mCallback;
    }

    /**
     * Left-pads with zeros to retLength; 7 with length 3 gives 007, while longer strings are
     * returned as they are.
     */
    public String getTimeStr(int time, int retLength) {
        String tempString = String.valueOf(time);
        if (tempString.length() < retLength) {
            tempString = String.format("%0"+retLength + "d", time);
        }
        return tempString;
    }

    @Override
    public void run() {
        isRunning = true;
        Boolean isReq = false;
        long mStartMillis = System.currentTimeMillis();
        while (isRunning && mMillisRemain > 0) {
            mHandler.sendEmptyMessage(0);
            try {
                Thread.sleep(30);
                long mCurrentMillis = System.currentTimeMillis();
                // Subtracting measured wall time rather than 30 keeps sleep delays from adding up;
                // the value may go below zero before the loop ends.
                mMillisRemain -= (mCurrentMillis - mStartMillis);
                mStartMillis = mCurrentMillis;
                if (mMillisRemain < 3000 && !isReq && mGoodsResultNewInfo != null) {
                    isReq = true;
                    AsynGetGoodsResultTask getGoodsResultTask = new AsynGetGoodsResultTask();
                    getGoodsResultTask.execute("" + mGoodsResultNewInfo.getGoodsCycleId(), "" + mGoodsResultNewInfo.getGoodsId());
                    //提前把结果弄出来
                }

            } catch (InterruptedException e) {
                // An interrupt is only printed and the loop goes on; stopThread is what ends it.
                e.printStackTrace();
            }
        }
        isRunEnd = true;
        mMillisRemain = 0;
        if (mMillisRemain == 0 && mAdapter != null) {
            //倒计时一结束就把数据更新,不要等结束的数据返回来了
            mAdapter.updateItem(mGoodsResultNewInfo);
        }
        // The request is sent here only when none was made during the loop and the countdown was
        // not stopped.
        if (!isReq && mGoodsResultNewInfo != null && isRunning) {
            AsynGetGoodsResultTask getGoodsResultTask = new AsynGetGoodsResultTask();
            getGoodsResultTask.execute("" + mGoodsResultNewInfo.getGoodsCycleId(), "" + mGoodsResultNewInfo.getGoodsId());
        }
        mHandler.sendEmptyMessage(0);
        if(mCallback != null && isRunning){
            mCallback.doOverCallback();
        }
    }

    public void stopThread() {
        isRunning = false;
    }

    public interface CountOverCallback{
        void doOverCallback();
    }
}
