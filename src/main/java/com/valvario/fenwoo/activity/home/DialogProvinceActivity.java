/*
 * Lists provinces from the T_Province table of the address database and, on a tap, opens
 * DialogCityActivity for that province while closing itself. onCreate reads the earlier province
 * position, a city name and an optional from tag from the intent. setDatas fills provinces through
 * getProvince and copies each ProName into datas, which initView binds and pre-scrolls. The city
 * name and from tag are only forwarded to the city dialog; back or an unconsumed touch closes
 * without opening it.
 */
package com.valvario.fenwoo.activity.home;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.DialogAdapter;
import com.valvario.fenwoo.database.AddressDbHelper;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**辖区省份*/
public class DialogProvinceActivity extends ParentActivity {

	private CustomListView listView;
	private DialogAdapter adapter;
	private List<String> datas;// 所有省份名称
	/**
	 * One map per table row with ProName and ProSort keys, in the order the query returned them.
	 */
	private List<HashMap<String,Object>> provinces;
	private int mSelectProPos = 0;//选择的省份的索引
	/**
	 * getStringExtra returns null when the intent has no cityName extra, so this can become null
	 * after onCreate.
	 */
	private String cityName = "";
	/** 一屏中显示的个数 */
	private int mVisibleCount = 7;
	/**
	 * Stays null unless the intent carries from; forwarded only when StringUtils.isNull reports it
	 * as set.
	 */
	private String mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_dialog_borrow_info);
		Intent mIntent = getIntent();
		if (mIntent != null) {
			mSelectProPos = mIntent.getIntExtra("mSelectProPos",0);
			cityName = mIntent.getStringExtra("cityName");
			if(mIntent.getStringExtra("from") != null){
				mFrom = mIntent.getStringExtra("from");
			}
		}
		setDatas();
		initView();
		setListener();
	}

	private void setDatas() {
		Window window = getWindow();
		WindowManager.LayoutParams wparams = window.getAttributes();
		wparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wparams);
		datas = new ArrayList<String>();
		provinces = new ArrayList<HashMap<String,Object>>();
		getProvince();
		// datas is built from provinces index by index, so a list position matches the same
		// database row.
		for (int i = 0; i < provinces.size(); i++) {
			datas.add(provinces.get(i).get("ProName").toString());
		}
	}

	private void initView() {
		listView = (CustomListView) findViewById(R.id.listView);
		adapter = new DialogAdapter(mContext, datas);
		listView.setAdapter(adapter);
		adapter.setSelectItem(mSelectProPos);
		int mNewPos = mSelectProPos - mVisibleCount / 2;
		if (mNewPos < 0)
			mNewPos = 0;
		listView.setSelection(mNewPos);
	}
	
	/**获取省份数据库数据*/
	private void getProvince(){
		// The database is opened on every call and closed in the finally block, so no handle
		// outlives this method.
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
		
		Cursor cursor = null;
		try {
			// No columns, selection or order are given, so every column of every row is read in
			// the order SQLite returns them.
			cursor = db.query("T_Province", null, null, null, null, null, null);
			while (cursor !=null && cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String proName = cursor.getString(cursor.getColumnIndex("ProName"));
				String proSort = cursor.getString(cursor.getColumnIndex("ProSort"));
				map.put("ProName", proName);
				map.put("ProSort", proSort);
				provinces.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Cursor close errors are caught and logged so db.close still runs afterwards.
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(db != null){
				db.close();
			}
		}
	}
	
	private void setListener(){
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**ListView itemClick 事件*/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSelectProPos = position;
			adapter.setSelectItem(mSelectProPos);
			
			Intent mIntent = new Intent(mContext,DialogCityActivity.class);
			mIntent.putExtra("mSelectProPos",mSelectProPos);
			// The province name comes from datas rather than provinces; both hold it at the same
			// index.
			mIntent.putExtra("proName",datas.get(position).toString());
			mIntent.putExtra("cityName", cityName);
			if(!StringUtils.isNull(mFrom)){
				mIntent.putExtra("from", mFrom);
			}
			startActivity(mIntent);
			// Finishing after startActivity removes the province list from the stack, so leaving
			// the city dialog does not return here.
			finish();
			overridePendingTransition(R.anim.dialog_show,R.anim.dialog_hidden);
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps not consumed by a row dismiss the picker without opening the city dialog.
		finish();
		overridePendingTransition(R.anim.dialog_show,R.anim.dialog_hidden);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; held-key repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.dialog_show,R.anim.dialog_hidden);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
