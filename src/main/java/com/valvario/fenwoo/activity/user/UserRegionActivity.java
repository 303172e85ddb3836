/*
 * Shows the user's region and lets the user change it. On creation it starts a Baidu location
 * client. The first non-null location callback writes the province and city into the address text,
 * looks up the province's position in the local address database, and stops the client. Tapping
 * the address row opens DialogProvinceActivity with the current province position and city name. A
 * broadcast with the selectaddress action then overwrites province, city, position and the shown
 * text. Save only toasts the text currently shown.
 */
package com.valvario.fenwoo.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.home.DialogProvinceActivity;
import com.valvario.fenwoo.database.AddressDbHelper;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;

import java.lang.ref.WeakReference;

public class UserRegionActivity extends ParentActivity{
    private TextView tv_address;
    /**
     * Messages posted here reach getMessage only while the activity is still reachable; getMessage
     * is empty, so they have no effect.
     */
    private Handler mHandler = new WeakReferenceHandler(this);
    private RelativeLayout layout_address;
    private String proName = "";   // 选中的省名字
    private String cityName = "";  // 当前的城市名字
    private Button btn_save, btn_back;
    // 定位
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Zero-based: it is the ProSort column minus one. It stays 0 until a located province is found
     * in T_Province or a picker broadcast supplies a value.
     */
    private int mSelectProPos = 0; // 下一个activty选中的省位置

    public void getMessage(Message msg) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_region);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        layout_address = (RelativeLayout) findViewById(R.id.layout_address);
        layout_address.setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        // Runs after every view is bound, because location callbacks write straight into
        // tv_address.
        setLocationOption();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_address:
                Intent intent = new Intent(mContext, DialogProvinceActivity.class);
                // The current state travels as extras under these exact keys. A later
                // selectaddress broadcast returns the chosen values.
                intent.putExtra("mSelectProPos", mSelectProPos);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
                break;
            case R.id.btn_save:
                ToastUtil.showTextToast(this, tv_address.getText().toString());
                break;
            default:
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.valvario.fenwoo.receiver.selectaddress");
        // Selections sent with this action update the screen only while the receiver is
        // registered; it is removed in onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.zouyb("action：" + action);
            if (action.equals("com.valvario.fenwoo.receiver.selectaddress")) {
                proName = intent.getStringExtra("proName");
                cityName = intent.getStringExtra("cityName");
                // Defaults to 0 when the broadcast carries no position.
                mSelectProPos = intent.getIntExtra("mSelectProPos",0);
                // A selection whose province and city strings are equal is shown once. For
                // example, "A"/"A" shows "A", while "A"/"B" shows "A B".
                if (proName.equals(cityName)) {
                    tv_address.setText(proName);
                } else {
                    tv_address.setText(proName + " " + cityName);
                }
            }
        }
    };


    // 设置定位参数
    private void setLocationOption() {
        mLocationClient = new LocationClient(mContext); // 实例化LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        // With a 5000 ms span the client would report repeatedly, but the listener stops it after
        // the first non-null location.
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        mLocationClient.start();
    }

    // 实现定位回调监听
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                tv_address.setText("无法获取您的位置");
            } else {
                // Both names missing shows the failure text. The client is still stopped below, so
                // no retry follows.
                if(location.getProvince() == null && location.getCity() == null){
                    tv_address.setText("无法获取您的位置");
                }else{
                    // Without a province the position lookup is skipped and mSelectProPos keeps
                    // its previous value.
                    if (location.getProvince() != null) {// 只有城市时不查省
                        getProSortByName(location.getProvince());
                    }
                    setCityName(location.getCity());
                    // Province "P" with city "C" gives "P C"; a null province gives just "C".
                    tv_address.setText((location.getProvince() == null ? "" : location.getProvince() + " ") + location.getCity());
                }
                // Stops and drops the client after the first usable callback. A null location
                // leaves it running, so the next scan can still succeed.
                revertLocationClient();
            }
        }
    }

    // 根据省名字找到省所在的位置
    private void getProSortByName(String proName) {
        // 打开地址数据库
        SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
        Cursor cursor = null;
        try {
            // The province name is bound as a parameter rather than concatenated into the SQL.
            cursor = db.rawQuery("select ProSort from T_Province where ProName = ?", new String[]{proName});
            if (cursor != null) {
                // Only the first matching row is used; the break ends the loop after it.
                while (cursor.moveToNext()) {
                    String ProSort = cursor.getString(cursor.getColumnIndex("ProSort")); // 省所在的位置
                    // ProSort is one-based, so "3" becomes position 2.
                    mSelectProPos = StringUtils.str2Int(ProSort) - 1; // 下标从0开始
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The database is opened on every lookup and closed here whether the query succeeded
            // or threw.
            if (db != null) {
                db.close();
            }

        }
    }

    private void setCityName(String cityName){
        this.cityName = cityName;
        LogUtils.zhangx("this.cityName：" + this.cityName);
    }

    // 终止定位服务
    private void revertLocationClient() {
        // After the first stop the field is null, so the second call from onDestroy does nothing.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        unregisterReceiver(mBroadcastReceiver); // 注销广播
        revertLocationClient();
    }

    @Override
    protected void onResume() {
        // Starts the analytics page timer under this page name; onPause ends it under the same
        // name.
        MobclickAgent.onPageStart("更改昵称");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("更改昵称");
        super.onPause();
    }




    /**
     * 持有Activity弱引用的Handler
     */
    private static class WeakReferenceHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a destroyed activity in memory.
         */
        private final WeakReference<UserRegionActivity> mActivity;

        public WeakReferenceHandler(UserRegionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserRegionActivity activity = mActivity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }

}
