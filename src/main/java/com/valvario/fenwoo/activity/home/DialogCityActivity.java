/*
 * City picker shown as a full-screen dialog. getCity reads the cities of the province named in the
 * proName extra. The list marks cityName and scrolls to it, and a tap broadcasts the province, the
 * chosen city and mSelectProPos, then closes. The broadcast action depends on the from extra. A
 * touch not taken by the list, or the back key, closes the picker without a broadcast.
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
import android.view.WindowManager;
import android.widget.AdapterView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.DialogAdapter;
import com.valvario.fenwoo.database.AddressDbHelper;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**辖区城市：选中后广播省、市和省的位置*/
public class DialogCityActivity extends ParentActivity {

	private CustomListView listView;
	private DialogAdapter adapter;
	private List<String> datas = new ArrayList<String>();// 该省所有城市名称
	private int mSelectProPos;
	private String proName, cityName, mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_dialog_borrow_info);
		Intent mIntent = getIntent();
		mSelectProPos = mIntent.getIntExtra("mSelectProPos", 0);
		proName = mIntent.getStringExtra("proName");
		cityName = mIntent.getStringExtra("cityName");
		mFrom = mIntent.getStringExtra("from");
		WindowManager.LayoutParams wparams = getWindow().getAttributes();
		wparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(wparams);
		getCity();
		listView = (CustomListView) findViewById(R.id.listView);
		adapter = new DialogAdapter(mContext, datas);
		listView.setAdapter(adapter);
		// indexOf returns -1 when cityName is missing or null, and that -1 is what setSelectItem
		// receives.
		adapter.setSelectItem(datas.indexOf(cityName));
		// Scrolls so the chosen city sits up to three rows below the top. For example, index 10
		// shows row 7 first, while indices below 3, and -1, are clamped to row 0.
		listView.setSelection(Math.max(0, datas.indexOf(cityName) - 3));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A from value of bankinfoactivity picks the bankaddress action. Anything else,
				// null included, picks selectaddress.
				Intent intent = new Intent("bankinfoactivity".equals(mFrom) ? "com.valvario.fenwoo.receiver.bankaddress"
						: "com.valvario.fenwoo.receiver.selectaddress");
				intent.putExtra("proName", proName);
				intent.putExtra("cityName", datas.get(position));
				intent.putExtra("mSelectProPos", mSelectProPos);
				sendBroadcast(intent);
				finish();
				overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
			}
		});
	}

	/**获取该省的城市*/
	private void getCity() {
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
		// The nested select turns the province name into its ProSort, which T_City stores as
		// ProID. The name is bound as a parameter, and cities come back in CitySort order. A name
		// with no match leaves datas empty.
		Cursor cursor = db.rawQuery("select CityName from T_City where ProID = "
				+ "(select ProSort from T_Province where ProName = ?) order by CitySort", new String[] { proName });
		while (cursor.moveToNext()) {
			datas.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the picker. Repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
