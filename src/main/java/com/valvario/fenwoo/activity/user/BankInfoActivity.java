/*
 * Collects the bank, account region and branch for a card number passed in by the caller and
 * submits them as an add-card request. Saved form values are restored from shared preferences on
 * create, and the Baidu location client fills in the region only when the user has not already
 * picked one. The user can also pick a region in DialogProvinceActivity, which reports back
 * through a broadcast. Submitting builds an AddcardReq from the views, runs the network call in
 * execute, and hands the result to mHandler, which shows a dialog. Leaving the page sets an
 * activity result telling whether a card was added.
 */
package com.valvario.fenwoo.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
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
import com.valvario.fenwoo.adapter.SelectBankAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.database.AddressDbHelper;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.util.BankLogoUtil;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.ClearEditText;
import com.valvario.fenwoo.widget.CommonDialog;
import com.valvario.fenwoo.widget.CustomPopupView;
import com.valvario.widget.MultiColorTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加银行卡的卡信息页面
 * 
 */

public class BankInfoActivity extends ParentActivity {
	/**
	 * Message code used both for the task that sends the request and for the handler message
	 * carrying its Response.
	 */
	private final static int THREAD_ADDCARD = 1;
	/**
	 * Handler message code for an AppException thrown while sending the request.
	 */
	private final static int THREAD_EXCEPTION = 2;
	private Button btn_back;
	private Button btn_submit;
	private MultiColorTextView tv_warning;
	private TextView tv_area;
	private ClearEditText et_branch;
	/**
	 * Created only by setLocationOption and set back to null by revertLocationClient once a
	 * location arrives or the page is destroyed.
	 */
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private RelativeLayout rlayout_bank, rlayout_area;
	private ImageView iv_bank_logo;
	private View view_bg;
	private CustomPopupView mPopupView;
	private TextView tv_bank;
	private List<String> mList;
	/**
	 * City of the region shown in tv_area, set by location, by the address broadcast or from
	 * preferences, and passed to the province picker.
	 */
	private String cityName = "";
	private String proName = "";
	/**
	 * Card number from the "cardNum" extra; it goes into the request unchanged and stays null when
	 * the extra is absent.
	 */
	private String mCardNum;
	private static final String ADDCARD_TIPS = "提交中...";
	
	/** 省份选择的item */
	private int mSelectProPos = 0;
	/** 银行卡选择的item */
	private int mSelectBankItem = 0;
	/** 记录是否上传成功 */
	private boolean isAddSuccess = false; 
	
	/**
	 * Rebuilt by initAddReq on every submit before the task is queued.
	 */
	private AddcardReq mAddcardReq;
	private SharedPreferencesUtil sharedPreferencesUtil;
	/**
	 * True once a region came from the picker, either in this session or restored from
	 * preferences; it stops automatic location on create.
	 */
	private boolean hasSelectBankAddress = false;
	
	/**
	 * Bank names shown in the selection popup, in this order; the popup returns a position into
	 * the list built from them.
	 */
	private String[] use_datas = {"工商银行", "光大银行", "广发银行", "杭州银行", "华夏银行", 
			"建设银行", "交通银行", "民生银行", "宁波银行", "农业银行", "平安银行", "兴业银行", "招商银行", 
			"中国银行", "中国邮政储蓄银行", "中信银行"};
	
	//----选择开户地址广播---
	public static final String ACTION_SELECT_ADDRESS = "com.valvario.fenwoo.receiver.bankaddress";	
	
	/**
	 * initView must run before getData, because getData writes into the views and uses
	 * sharedPreferencesUtil, which initView sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bankinfo);
		Intent intent = getIntent();
		if(intent != null){
			mCardNum = intent.getStringExtra("cardNum");
		}
		initView();
		getData();
		// Location only starts when no region was chosen before, so a picked region is not
		// overwritten by the device position.
		if (!this.hasSelectBankAddress) {
			setLocationOption();
		}
	}

	/**
	 * Runs the add-card call for THREAD_ADDCARD with the AddcardReq given to UICore.eventTask, and
	 * reports the Response or the AppException through mHandler instead of touching views here.
	 */
	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		switch (mes) {
		case THREAD_ADDCARD:
			AddcardReq request = (AddcardReq) obj;
			try {
				Response response = Business.getAddCardInfos(request.getMemberId(), request.getPwd(), request.getBankName(), 
						request.getBankNumber(), request.getProvince(), request.getCity(), request.getSubbranch());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_ADDCARD,
						response));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler,
						THREAD_EXCEPTION, e));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created while the activity is built, so its messages are handled on that thread's looper,
	 * where views may be updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case THREAD_ADDCARD:
				Response response = (Response) msg.obj;
				handleAddCardResult(response);
				break;
			case THREAD_EXCEPTION:
				AppException ae = (AppException) msg.obj;
				// Only HTTP and IO errors show a toast; other exception types are dropped without
				// telling the user.
				switch (ae.getType()) {
				case AppException.TYPE_HTTP_ERROR:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;

				case AppException.TYPE_IO_ERROR:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/** 若要判断用户是否选择了地址，可使用这个广播 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras come from whoever sends ACTION_SELECT_ADDRESS; proName must be present,
			// or the equals call below fails.
			if (intent.getAction().equals(ACTION_SELECT_ADDRESS)) {
				hasSelectBankAddress = true;
				proName = intent.getStringExtra("proName");
				cityName = intent.getStringExtra("cityName");
				mSelectProPos = intent.getIntExtra("mSelectProPos", 0);
				// When province and city match, only one name is shown, e.g. "北京 北京" would show as
				// "北京"; initAddReq then uses that single name for both.
				if(!proName.equals(cityName)) {
					tv_area.setText(proName + " " + cityName);
				} else {
					tv_area.setText(proName);
				}
			}
		}
	};

	/**
	 * Wires up the views, the text watchers that gate submit, the two-colour warning line and the
	 * bank popup.
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_warning = (MultiColorTextView) findViewById(R.id.tv_warning);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_branch = (ClearEditText) findViewById(R.id.et_branch);
		rlayout_bank = (RelativeLayout) findViewById(R.id.rlayout_bank);
		rlayout_area = (RelativeLayout) findViewById(R.id.rlayout_area);
		iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		view_bg = findViewById(R.id.view_bg);

		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		rlayout_area.setOnClickListener(this);
		rlayout_bank.setOnClickListener(this);
		addTextWatcher();

		int red = mContext.getResources().getColor(R.color.common_main_red);
		int black = mContext.getResources().getColor(R.color.common_minor_summary_gray);
		// The five fragments, colours and sizes match by position, so the red colour marks the
		// second and fourth fragments.
		tv_warning.setText("请确保该", "银行卡账户", "与", "智慧蜂窝实名认证", "一致")
				.setColor(black, red, black, red, black)
				.setMTextSize(12, 12, 12, 12, 12).transform();

		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);
		mList = new ArrayList<String>();
		for(String data : use_datas) {
			mList.add(data);
		}
		mPopupView = new CustomPopupView(mContext, mList, new SelectBankAdapter(mContext, mList));
		mPopupView.setMpCloseListener(new CustomPopupView.PopCloseListener() {
			
			@Override
			public void doMethod(int positon) {
				// A position of -1 means nothing was picked, so the current bank and logo are
				// kept.
				if(positon != -1) {
					tv_bank.setText(mList.get(positon));
					iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(mList.get(positon)));
					iv_bank_logo.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void closePop() {
				closeMethod();
			}
		});
	}
	
	/**
	 * Hides the popup and fades out the dimming view shown behind it in onClick.
	 */
	private void closeMethod() {
		mPopupView.hidePopupWindow();
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
	}

	/**
	 * Any edit to the branch, bank or region text rechecks whether submit may be enabled.
	 */
	public void addTextWatcher(){
		et_branch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tv_bank.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tv_area.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			// Back keeps isAddSuccess in the result so the caller learns of an add even when the
			// user skips the dialog; the form is saved before finishing.
			if(isAddSuccess){
				Intent intent = new Intent();
				intent.putExtra("add_state", isAddSuccess);
				setResult(RESULT_OK, intent);
			}else{
				setResult(RESULT_CANCELED);
			}
			saveData();
			finish();
			break;
		case R.id.btn_submit:
			initAddReq();
			// The request object is handed over with the message code, so execute gets the same
			// AddcardReq that initAddReq just built.
			UICore.eventTask(this, this, THREAD_ADDCARD, ADDCARD_TIPS, mAddcardReq);
			break;
		case R.id.rlayout_bank:
			// The dimming view is shown with the popup and hidden again in closeMethod.
			mPopupView.showPopupWindow(1, v);
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.view_enter_anim));
			break;
		case R.id.rlayout_area:
			Intent intentArea = new Intent(mContext, DialogProvinceActivity.class);
			// Current province position and city are passed so the picker can open on the current
			// selection.
			intentArea.putExtra("mSelectProPos", mSelectProPos);
			intentArea.putExtra("cityName", cityName);
			intentArea.putExtra("from", "bankinfoactivity");
			startActivity(intentArea);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Submit is enabled only when bank, region and branch are non-blank and the region is not one
	 * of the two location status messages that getData or the location listener put in tv_area.
	 */
	private void enableSubmitButton(){
		String bank = tv_bank.getText().toString().trim();
		String area = tv_area.getText().toString().trim();
		String branch = et_branch.getText().toString().trim();
		if(!StringUtils.isNull(bank) && !StringUtils.isNull(area) 
				&& !StringUtils.isNull(branch) 
				&& !area.equals("正在获取您的位置...") && !area.equals("无法获取您的位置")){
			btn_submit.setEnabled(true);
		}else{
			btn_submit.setEnabled(false);
		}
	}
	
	/**
	 * 添加银行卡返回结果处理
	 * @param response
	 */
	public void handleAddCardResult(Response response) {
		// A null response leaves the page as it is, with no dialog.
		if (response != null) {
			if (response.isSuccess()) {
				isAddSuccess = true;
				showMessageDialog("添加成功！");
			} else {
				// The server message is shown when present; an empty or missing one falls back to
				// a generic failure text.
				if (response.getMsg() != null
						&& !response.getMsg().equals("")) {
					showMessageDialog(response.getMsg());
				} else {
					showMessageDialog("添加银行卡失败！");
				}
			}
		}
	}
	
	/**
	 * 显示添加结果的对话框
	 * @param msg
	 */
	public void showMessageDialog(final String msg) {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage("" + msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isAddSuccess){
					Intent intent = new Intent();
					intent.putExtra("add_state", isAddSuccess);
					setResult(RESULT_OK, intent);
				}else{
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
		builder.setCloseButton(false);
		CommonDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Showing a dialog on a finishing activity is skipped to avoid attaching a window to a
		// closing page.
		if (!this.isFinishing()) {
			dialog.show();
		}
	}
	
	/**
	 * Splits the region text into province and city after stripping administrative suffixes; e.g.
	 * "广东省 深圳市" becomes "广东 深圳", giving province "广东" and city "深圳".
	 */
	public void initAddReq(){
		mAddcardReq = new AddcardReq();
		String bank = tv_bank.getText().toString().trim();
		String cardnum = mCardNum;
		String areaS = tv_area.getText().toString().trim();
		// replaceAll removes every occurrence of each suffix, not only at the end of a name.
		areaS = areaS.replaceAll("省", "");
		areaS = areaS.replaceAll("市", "");
		areaS = areaS.replaceAll("自治区", "");
		areaS = areaS.replaceAll("特别行政区", "");
		areaS = areaS.replaceAll("自治州", "");
		areaS = areaS.replaceAll("地区", "");
		String areas[] = areaS.split(" ");
		String province;
		String city;
		// With a single name, e.g. "北京市" becoming "北京", that name is used as both province and
		// city.
		if (areas.length > 1) {
			province = areas[0];
			city = areas[1];
		} else {
			province = areas[0];
			city = areas[0];
		}
		String branch = et_branch.getText().toString().trim();
		
		mAddcardReq.setMemberId(Provider.getInstance().getUser().getUserId());
		try {
			// If the password cannot be escaped the error is only printed, and the request keeps a
			// null password.
			mAddcardReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAddcardReq.setBankName(bank);
		mAddcardReq.setBankNumber(cardnum);
		mAddcardReq.setCity(city);
		mAddcardReq.setProvince(province);
		mAddcardReq.setSubbranch(branch);
		LogUtils.yangqh("bank:"+bank+" cardnum:"+cardnum+" province:"+province+" branch:"+branch);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the first back press only, ignoring key repeats, and mirrors the back button:
		// result, save, finish.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(isAddSuccess){
				Intent intent = new Intent();
				intent.putExtra("add_state", isAddSuccess);
				setResult(RESULT_OK, intent);
			}else{
				setResult(RESULT_CANCELED);
			}
			saveData();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The address receiver is registered in onStart and removed in onStop, so broadcasts only
		// update the page while it is started.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SELECT_ADDRESS);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("添加银行信息页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("添加银行信息页面");
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops any running location client so no later callback writes into this page's views.
    	revertLocationClient();
    	closeMethod();
    } 
	
	/**
     * 记录定位得到的城市名
     * @param cityName
     */
	private void setCityName(String cityName) {
		this.cityName = cityName;
		LogUtils.zhangx("this.cityName：" + this.cityName);
    }
	
	/**
	 * Looks up the province by name in the local address database and stores its ProSort minus one
	 * as the picker position; e.g. a ProSort of "5" gives position 4.
	 */
	private void getProSortByName(String proName) {
		Cursor cursor = null;
		SQLiteDatabase db = AddressDbHelper
				.openDatabase(Utils.getInstance().getContext());
		try {
			cursor = db.rawQuery(
					"select ProSort from T_Province where ProName = ?",
					new String[] { proName });
			if (cursor != null) {
				// Only the first matching row is used, because of the break.
				while (cursor.moveToNext()) {
					String ProSort = cursor.getString(cursor
							.getColumnIndex("ProSort"));
					// The position is changed only when a row is found; otherwise the previous
					// value stays.
					this.mSelectProPos = StringUtils.str2Int(ProSort) - 1;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
				if(cursor != null){
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The database opened here is closed on every path, also after a failed query.
				if(db != null){
					db.close();
				}
			}
	}
	
	/** 从本地sharedPreferencesUtil中获取数据 */
	private void getData() {
		// Defaults apply on first use: empty bank, the locating message for the region, no branch
		// and position 0.
		String bank = sharedPreferencesUtil.getSharedString("bank", "");
		tv_bank.setText(bank);
		iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(bank));
		iv_bank_logo.setVisibility(View.VISIBLE);
		mSelectBankItem = sharedPreferencesUtil.getSharedInt("mSelectBankItem", 0);
		String area = sharedPreferencesUtil.getSharedString("bank_address", "正在获取您的位置...");
		hasSelectBankAddress = sharedPreferencesUtil.getSharedBoolean("hasSelectBankAddress", false);
		cityName = sharedPreferencesUtil.getSharedString("bank_cityName", "");
		mSelectProPos = sharedPreferencesUtil.getSharedInt("bank_select_position", 0);
		tv_area.setText(area);
		String branch = sharedPreferencesUtil.getSharedString("branch", "");
		et_branch.setText(branch);
	}

	/** 把数据存入本地sharedPreferencesUtil中 */
	private void saveData() {
		// Keys written here must match those read in getData, or the form is not restored next
		// time.
		String bank = tv_bank.getText().toString().trim();
		sharedPreferencesUtil.setSharedString("bank", bank);
		sharedPreferencesUtil.setSharedInt("mSelectBankItem", mSelectBankItem);
		String branch = et_branch.getText().toString();
		sharedPreferencesUtil.setSharedString("branch", branch);
		String area = tv_area.getText().toString();
		sharedPreferencesUtil.setSharedBoolean("hasSelectBankAddress", hasSelectBankAddress);
		sharedPreferencesUtil.setSharedString("bank_address", area);
		sharedPreferencesUtil.setSharedString("bank_cityName", cityName);
		sharedPreferencesUtil.setSharedInt("bank_select_position", mSelectProPos);
	}
	
	/**
	 * 停止定位并释放定位客户端
	 */
	private void revertLocationClient() {
		// Only a started client is stopped and released; otherwise the field is left as it is.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	
	/**
	 * 配置并启动百度定位
	 */
	private void setLocationOption() {
		// Requests high-accuracy fixes with address details, repeating every 5000 ms until the
		// listener calls revertLocationClient.
		mLocationClient = new LocationClient(mContext); // -----------location definitions (baidu sdk) 
		LocationClientOption option = new LocationClientOption(); 
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); 
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true); // get address information
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		// register location listener
		mLocationClient.registerLocationListener(myListener);
		//get location information
		mLocationClient.start();
	}
	
   private class MyLocationListener implements BDLocationListener {
       @Override
       public void onReceiveLocation(BDLocation location) {
           // A null location shows the failure text but leaves the client running, so the next
           // periodic scan can still succeed.
           if (location == null){
               tv_area.setText("无法获取您的位置");
           }else{
        	   if(location.getProvince() == null && location.getCity() == null){
        		   tv_area.setText("无法获取您的位置");
        	   }else{
        		   // The province position is looked up only when a province is known; with a city
        		   // alone, the stored position is kept.
        		   if (location.getProvince() != null) {// 只有城市时不查省
        			   getProSortByName(location.getProvince());
        		   }
        		   setCityName(location.getCity());
        		   // The province and a space prefix the city only when a province exists,
        		   // matching the space split done in initAddReq.
        		   tv_area.setText((location.getProvince() == null ? "" : location.getProvince() + " ") + location.getCity());
        	   }
        	   // After the first non-null result the client is stopped, so later scans do not
        	   // overwrite the region.
        	   revertLocationClient();
           }
       } 
       
   }
	
	/**
	 * Holds the values sent by execute to Business.getAddCardInfos; it is filled only by
	 * initAddReq.
	 */
	private class AddcardReq {
		/**
		 * Taken from the current user's id in Provider when the request is built.
		 */
		private int memberId;
		/**
		 * Password after escaping by Utils, or null if escaping failed.
		 */
		private String pwd;
		private String BankName;
		private String BankNumber;
		private String Province;
		private String City;
		private String Subbranch;

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getBankName() {
			return BankName;
		}

		public void setBankName(String bankName) {
			BankName = bankName;
		}

		public String getBankNumber() {
			return BankNumber;
		}

		public void setBankNumber(String bankNumber) {
			BankNumber = bankNumber;
		}

		public String getProvince() {
			return Province;
		}

		public void setProvince(String province) {
			Province = province;
		}

		public String getCity() {
			return City;
		}

		public void setCity(String city) {
			City = city;
		}

		public String getSubbranch() {
			return Subbranch;
		}

		public void setSubbranch(String subbranch) {
			Subbranch = subbranch;
		}

	}

}
