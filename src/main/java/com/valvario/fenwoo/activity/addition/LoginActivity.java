/*
 * Collects a phone number, checks it with the server, and routes registered numbers to the
 * password screen and others to the registration screen. A click validates the number locally,
 * then UICore.eventTask runs execute with CHECK_PHONE. execute stores the registration state and
 * posts a message to the handler, whose dispatchMsg opens the next screen or shows a network-error
 * toast. The mode and tab_pos extras are passed on to the password screen, and regTypeId to the
 * registration screen. A RESULT_OK coming back is passed up and finishes this screen, and an
 * autologin broadcast finishes it too.
 */
package com.valvario.fenwoo.activity.addition;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.ClearEditText;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.WarnDialog;
import com.valvario.widget.Typefaces;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends ParentActivity implements View.OnFocusChangeListener {

	private LayoutTopWithBackBtnView layout_top;
	private ClearEditText et_phone;
	private Button btn_next_step;
	
	/**
	 * These are message codes for the handler. CHECK_PHONE is also the task code handed to
	 * execute.
	 */
	private static final int CHECK_PHONE = 0x0001;
	private static final int CHECK_USERNAME_PHONE_EXCEPTION = 0x0000;
	/**
	 * Set from the last server reply. A result other than 0 or 1 leaves the previous value in
	 * place.
	 */
	private boolean isRegisteredPhone = false;
	
	private int mode;
	private int tab_pos;
	
	/**
	 * Created while the activity is constructed on the main thread, so messages are delivered on
	 * the main looper, where dispatchMsg can touch views.
	 */
	private Handler mHandler = new WeakHandler(this);
	
	/**
	 * Holds the activity only weakly, so a pending message does not keep a destroyed activity
	 * alive. Messages arriving after it is collected are dropped.
	 */
	private static class WeakHandler extends Handler{  
		private final WeakReference<LoginActivity> mActivity;  
	  
	    public WeakHandler(LoginActivity activity) {  
	        mActivity = new WeakReference<LoginActivity>(activity);  
	    }  
	  
	    public void handleMessage(Message msg) {  
	        if (mActivity.get() != null) {  
	            mActivity.get().dispatchMsg(msg);  
	        }  
	    }  
	}
	
	/**
	 * Defaults to 2 when the extra is absent and is only forwarded to RegisterActivity.
	 */
	private int regTypeId = 2;
	/**
	 * Registered in onCreate and unregistered in onDestroy. A broadcast matching the autologin
	 * action closes this screen.
	 */
	private BroadcastReceiver autoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_login);
		initView();
		Intent intent = getIntent(); 
		if (intent != null) {
			regTypeId = intent.getIntExtra("regTypeId", 2);
		}
		LogUtils.drayge("regTypeId:------> " + regTypeId);
		regRec();
		if(getIntent() != null){
			// mode defaults to 1 and tab_pos to 0. Both are only forwarded to
			// LoginFillPwdActivity.
			mode = getIntent().getIntExtra("mode", 1);
			tab_pos = getIntent().getIntExtra("tab_pos",0);
		}
	}
	
	private void initView(){
	    layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("手机号码");
		
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		btn_next_step.setOnClickListener(this);
		
		et_phone.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
		
		showKeyboard(et_phone);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("登录/注册-输入手机号");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("登录/注册-输入手机号");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(autoReceiver);
	}
	
	private void regRec() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.valvario.fenwoo.register.autologin");
		registerReceiver(autoReceiver, iFilter);
	}
	
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case CHECK_PHONE:
			Response response = null;
			 
			try {
				// The trimmed field text is sent, the same text that onClick checked and that
				// dispatchMsg forwards.
				response = Business.checkPhone(et_phone.getText().toString().trim());
				// A null reply or an exception posts the error code and skips CHECK_PHONE, so no
				// screen is opened.
				if (response == null) {
					mHandler.sendMessage(Message.obtain(mHandler, CHECK_USERNAME_PHONE_EXCEPTION, null));
					return;
				} else if (1 == response.getResult()) {
					isRegisteredPhone = true;
				} else if (response.getResult() == 0) {
					isRegisteredPhone = false;
				}
			} catch (Exception e) {
				mHandler.sendMessage(Message.obtain(mHandler, CHECK_USERNAME_PHONE_EXCEPTION, null));
				return;
			}

			// The screen change happens in dispatchMsg through the handler rather than here.
			mHandler.sendMessage(Message.obtain(mHandler, CHECK_PHONE, null));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step://下一步
			String phoneNumber = et_phone.getText().toString().trim();
			// Numbers that fail the local format check never reach the server. The warning
			// dialog's click puts focus and the keyboard back on the field.
			if (!Utils.getInstance().isMobileNO(phoneNumber)) {
				final WarnDialog dialog = new WarnDialog(this,R.style.common_dialog);
				dialog.show();
				((TextView)dialog.findViewById(R.id.tv_message)).setText("无效的手机号");
				dialog.setOnClickListener(new WarnDialog.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showKeyboard(et_phone);
					}
				});
			} else {
				// The given text is handed to eventTask along with CHECK_PHONE, which eventTask
				// passes to execute.
				UICore.eventTask(this, this, CHECK_PHONE, "正在检测手机号码", null);
			}
			break;

		default:
			break;
		}
	}
	
	private void showKeyboard(final View editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Each call starts a new Timer, which ends once it has run. The keyboard is shown after
		// 500 ms so the focus request has taken effect.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 500);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	private void dispatchMsg(Message msg) {
		switch (msg.what) {
		case CHECK_PHONE:
			if (isRegisteredPhone) {
				Intent intent = new Intent(mContext, LoginFillPwdActivity.class);
				intent.putExtra("phone", et_phone.getText().toString().trim());
				intent.putExtra("mode", mode);
				intent.putExtra("tab_pos", tab_pos);
				// Started for a result, so a successful login returns here and onActivityResult
				// can close this screen.
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(mContext, RegisterActivity.class);
				intent.putExtra("phone", et_phone.getText().toString().trim());
				intent.putExtra("regTypeId", regTypeId);
				// Started without a result, so its outcome does not reach onActivityResult.
				startActivity(intent);
			}
			break;
		case CHECK_USERNAME_PHONE_EXCEPTION:
			ToastUtil.showTextToast(mContext, "网络访问异常");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. Passing RESULT_OK up lets a caller such as
		// GesturePwdActivity, which waits on FORGET_PWD, finish as well.
		if(resultCode==Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
}
