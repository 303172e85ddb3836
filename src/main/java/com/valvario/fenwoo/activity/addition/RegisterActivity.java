/*
 * Runs the registration screen for a phone number passed in the launching intent, collecting a
 * password, its confirmation, an SMS code and an optional referrer. On opening it either
 * reattaches to a countdown still held by TaskEngine under TASK_TAG or requests a new code through
 * SecurityCodeTask; a successful request starts a 60-step countdown that re-enables the resend
 * button. Submitting validates the form, then doReg passes a RegInfoModel to UICore.eventTask
 * under REGISTER_THREAD, and execute registers and logs in, retrying the login. Results go through
 * WeakHandler to dispatchMsg, which stores the user and broadcasts the autologin action that
 * autoReceiver answers by finishing the activity.
 */
package com.valvario.fenwoo.activity.addition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.DialogAdapter;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ShareKey;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.event.CommandTask;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.model.RegInfoModel;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.LoginResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.VCodeResponse;
import com.valvario.fenwoo.net.response.entity.Meminfo;
import com.valvario.fenwoo.receiver.SMSReceiver;
import com.valvario.fenwoo.util.BitmapUtil;
import com.valvario.fenwoo.util.CountdownTask;
import com.valvario.fenwoo.util.CryptoUtils;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.fenwoo.util.TaskEngine;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.ClearEditText;
import com.valvario.fenwoo.widget.CustomListView;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.WarnDialog;
import com.valvario.widget.CustomTypefaceSpan;
import com.valvario.widget.Typefaces;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

/**
 * 注册页面
 */
public class RegisterActivity extends ParentActivity implements
		View.OnFocusChangeListener {
	// 成员变量
	private LayoutTopWithBackBtnView layout_top;
	private ClearEditText et_pwd;
	private ClearEditText et_confirm_pwd;
	private EditText et_code;
	private ClearEditText et_referrer;
	private Button btn_register;
	private Button btn_resend;
	/** 手机号码 */
	private String phone;
	private TextView tv_phone;
	/**
	 * Put into encrypt mode in initView, then used by dispatchMsg to store the password as an
	 * encrypted Base64 string in the local user record.
	 */
	private CryptoUtils cryptoUtils = new CryptoUtils();
	/**
	 * Key under which the countdown is kept in TaskEngine, so a reopened screen finds a running
	 * countdown instead of requesting another code.
	 */
	private static final String TASK_TAG = RegisterActivity.class
			.getSimpleName();
	private CheckBox cb_protocol;
	private TextView tv_protocol;
	private View popupView;
	private PopupWindow popWindow;
	private FrameLayout frame_root;
	private View view_bg;
	private DialogAdapter adapter;
	private TextView tv_referrer_type;
	private CustomListView listView;
	/** 注册身份 */
	private int regTypeId = 2;
	/** 推荐人类别 */
	private int refType;
	/**
	 * Maps each referrer label to the type code sent as refType (0 or 1); its keys must match the
	 * strings in datas exactly, because the item click looks the code up by the label text.
	 */
	private Map<String, Object> refTypeMap;
	private List<String> datas;
	private LinearLayout layout_referrer_form; // 推荐人表单
	private CountdownTask cdTask;
	private Handler updateHandler;
	private SMSReceiver receiver = null;
	/**
	 * REGISTER_THREAD is the event code given to UICore.eventTask and matched in execute; the
	 * other two are what execute posts to mHandler for dispatchMsg.
	 */
	private static final int REGISTER_THREAD = 2; // 注册
	private static final int REGISTER_FAILED = 3; // 失败
	private static final int REGISTER_SUCCESS_LOGIN = 4; // 注册成功后登录
	/**
	 * Pads countdown seconds to two digits, e.g. 5 becomes "05" and 42 stays "42".
	 */
	private DecimalFormat df = new DecimalFormat("00");
	private LayoutInflater mInflater;
	/**
	 * Created on the thread that builds the activity, so its messages are handled on the main
	 * looper, where dispatchMsg can touch views.
	 */
	private WeakHandler mHandler = new WeakHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_register);

		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra the identity falls back to 2, the same value as the field default.
			regTypeId = intent.getIntExtra("regTypeId", 2);
			phone = intent.getStringExtra("phone");
		}
		initView();
	}

	/** 初始化视图 */
	private void initView() {
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("注册");

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
		et_confirm_pwd = (ClearEditText) findViewById(R.id.et_confirm_pwd);
		et_code = (EditText) findViewById(R.id.et_code);
		et_code.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
		btn_resend = (Button) findViewById(R.id.btn_resend);
		btn_resend.setEnabled(false);
		btn_resend.setOnClickListener(this);
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		tv_protocol.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		
		tv_referrer_type = (TextView) findViewById(R.id.tv_referrer_type);
		tv_referrer_type.setOnClickListener(this);

		et_referrer = (ClearEditText) findViewById(R.id.et_referrer);

		view_bg = findViewById(R.id.view_bg);
		frame_root = (FrameLayout) findViewById(R.id.frame_root);
		refTypeMap = new HashMap<String, Object>();
		refTypeMap.put("普通会员", 0);
		refTypeMap.put("运营商成员", 1);

		datas = new ArrayList<String>();
		datas.add("普通会员");
		datas.add("运营商成员");
		// Must run before the item listener below is set, because it is the popup setup that
		// assigns listView and adapter.
		initPopupWindow();

		layout_referrer_form = (LinearLayout) findViewById(R.id.layout_referrer_form);
		tv_referrer_type.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				adapter.setSelectItem(i);
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					popupView = null;
				}
				tv_referrer_type.setText(datas.get(i));
				// For example, picking row 1 ("运营商成员") sets refType to 1, shows the referrer form
				// and switches the hint to asking for an operator code.
				refType = (Integer) refTypeMap.get(datas.get(i));
				layout_referrer_form.setVisibility(View.VISIBLE);
				if (datas.get(i).equals("普通会员")) {
					et_referrer.setHint("请输入推荐人手机号码");
				} else {
					et_referrer.setHint("请输入运营商编码");
				}
				showKeyboard(et_referrer);
			}
		});
		
		// 设置验证码获取监听事件
		receiver = new SMSReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, intentFilter);
		receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {

			@Override
			public void receiveVerifyCode(String verifyCode) {
				// 获取到了验证码
				// 设置到输入框中的文本
				et_code.setText(verifyCode);
			}
		});
		// 重置重新获取按钮状态
		btn_resend.setEnabled(false);
		// 视图初始化完成后,检查是否需要显示倒计时
		checkCountdownState();

		// The cipher must be ready before a successful login reaches dispatchMsg, which encrypts
		// the password with it.
		cryptoUtils.init(Cipher.ENCRYPT_MODE);
		regRec();
		showKeyboard(et_code);
	}

	/**
	 * Builds the popup only once; later calls with popWindow already set do nothing.
	 */
	private void initPopupWindow() {
		if (popWindow == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// 加载布局
			popupView = mInflater.inflate(
					R.layout.layout_trading_record_title, frame_root, false);
			// Fills listView and adapter from the inflated popup layout, using datas for the rows.
			initView(popupView);
			// 布局,宽,高
			popWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);//设置透明色
			popWindow.setBackgroundDrawable(dw);
			// 设置播放显示动画,入场和出场
			popWindow.setAnimationStyle(R.style.DialogAnimation);
			// 获取焦点
			popWindow.setOutsideTouchable(true);
			popWindow.setFocusable(true);
			popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// popwindow消失监听方法
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// 设置透明背景不可视
					view_bg.setVisibility(View.GONE);
				}
			});
		}
	}

	private void initView(View view) {
		listView = (CustomListView) view.findViewById(R.id.listView);
		adapter = new DialogAdapter(mContext, datas);
		listView.setAdapter(adapter);
		adapter.setSelectItem(-1);
	}

	/**
	 * Listens for the autologin action that dispatchMsg broadcasts after storing the user, so this
	 * screen closes itself once login data is saved.
	 */
	private void regRec() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.valvario.fenwoo.register.autologin");
		registerReceiver(autoReceiver, iFilter);
	}

	private BroadcastReceiver autoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RegisterActivity.this.finish();
		}
	};

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		Response response = null;
		switch (mes) {
		case REGISTER_THREAD:
			RegInfoModel model = (RegInfoModel) obj;
			try {
				// An exception leaves response null, which is posted as REGISTER_FAILED with a
				// null object and shown as a network error toast.
				response = Business.register(model);
			} catch (Exception e) {

			}
			if (null == response) { // 注册失败
				mHandler.sendMessage(Message.obtain(mHandler, REGISTER_FAILED,
						response));
			} else { // 注册成功
				if (1 == response.getResult()) {
					LoginResponse login = null;
					// Up to three login attempts: each null result, result 0, other result or
					// exception lowers waitCount, and result 1 posts success and breaks. Three
					// failures run 3→2→1→0, end the loop, and the check after it posts
					// REGISTER_FAILED.
					int waitCount = 3;
					while (waitCount != 0) {
						try {
							login = Business.userLogin(
									model.getMobile(),
									model.getPwd());
							if (null == login) { // 登录出错
								waitCount--;
								continue;
							}

							if (login.getResult() == 0) { // 登陆失败
								waitCount--;
								continue;
							} else if (1 == login
									.getResult()) {
								mHandler.sendMessage(Message.obtain(mHandler,
										REGISTER_SUCCESS_LOGIN, login));
								break;
							} else { // 登录错误
								if (waitCount == 0) {
									mHandler.sendMessage(Message.obtain(
											mHandler, REGISTER_FAILED, login));
									break;
								} else {
									waitCount--;
									continue;
								}
							}
						} catch (Exception e) {
							waitCount--;
						}
					}
					if (waitCount == 0) { // 重试后仍未登录
						// login may be null here, which dispatchMsg turns into the network error
						// toast; otherwise the last response's message is shown.
						mHandler.sendMessage(Message.obtain(mHandler, REGISTER_FAILED, login));
					}
				} else { // 注册失败
					mHandler.sendMessage(Message.obtain(mHandler,
							REGISTER_FAILED, response));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("注册");
		super.onResume();
		// The length check guards substring(3, 7); e.g. "13812345678" has "1234" replaced, giving
		// "138****5678".
		if(phone != null && phone.length() >= 8){
			tv_phone.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
			tv_phone.setText("您的手机" + phone.replace(phone.substring(3, 7), "****") + "将会收到一条验证短信");
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("注册");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Detaching the listener keeps the countdown, which lives on in TaskEngine, from updating
		// this activity's button; a new instance reattaches through checkCountdownState.
		super.onDestroy();
		if (cdTask != null) {
			cdTask.setListener(null);
		}
		unregisterReceiver(receiver);
		// Both receivers were registered in initView, so this pairs with those registrations.
		unregisterReceiver(autoReceiver);
	}

	private void showPopupWindow(View v) {
		// Shows the popup at the bottom and the dim view_bg only when it is not already open, so
		// repeated taps don't stack it.
		if (!popWindow.isShowing()) {
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			view_bg.setVisibility(View.VISIBLE);
			popWindow.update();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新获取验证码
		case R.id.btn_resend:
			// Disabled before the request; SecurityCodeTask re-enables it on failure, otherwise
			// the countdown timeout does.
			btn_resend.setEnabled(false);
			new SecurityCodeTask().execute(phone);
			break;
		case R.id.tv_referrer_type:
			showPopupWindow(v);
			break;
		// 用户协议
		case R.id.tv_protocol:
			Intent intentPro = new Intent(mContext, ClauseActivity.class);
			intentPro.putExtra("WEBVIEW_TITLE", "用户协议");
			intentPro.putExtra("WEBVIEW_CODE", 4);
			startActivity(intentPro);
			break;
		case R.id.btn_register:
			// Form checks come before the agreement checkbox; the first failing check's text is
			// shown in a dialog and nothing is sent.
			String tips = formValidation();
			if (!TextUtils.isEmpty(tips)) {
				alert(tips, null);
				return;
			}
			if (!cb_protocol.isChecked()) {
				ToastUtil.showTextToast(mContext, "请阅读并同意《智慧蜂窝用户协议》");
				return;
			}
			doReg();
			break;
		}
	}

	/** 注册接口调用 */
	private void doReg() {
		// 封装注册信息实体
		RegInfoModel regInfoModel = new RegInfoModel();
		// Sends both escaped password fields and the raw password; execute uses the raw one to log
		// in right after registering.
		regInfoModel.setEnPwd(Utils.getInstance().escapePwd(et_pwd.getText().toString()));
		regInfoModel.setEnConfirmPwd(Utils.getInstance().escapePwd(et_confirm_pwd.getText().toString()));
		regInfoModel.setMobile(phone);
		regInfoModel.setRefType(refType);
		regInfoModel.setPwd(et_pwd.getText().toString());
		regInfoModel.setRegTypeId(regTypeId);
		regInfoModel.setCode(et_code.getText().toString());
		regInfoModel.setReferrer(et_referrer.getText().toString());
		// Passes the model with REGISTER_THREAD and a progress text; execute receives the model as
		// obj.
		UICore.eventTask(this, this, REGISTER_THREAD, "注册中…", regInfoModel);
	}

	/**
	 * 提示信息验证
	 * 
	 * @return 错误提示,校验通过时为null
	 */
	private String formValidation() {
		// Checks run in order and return the first failure: password length 6–16 after trimming,
		// then the confirmation, then equality, then a non-empty code. E.g. "abcdef" with "abcdeg"
		// passes both length checks but fails on equality.
		String pw = et_pwd.getText().toString().trim();
		String errorTips = null;
		if (TextUtils.isEmpty(pw) || pw.length() < 6 || pw.length() > 16) {
			errorTips = "请输入6-16位的密码";
			showKeyboard(et_pwd);
			return errorTips;
		}
		String cpw = et_confirm_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(cpw) || cpw.length() < 6 || cpw.length() > 16) {
			errorTips = "请输入6-16位的确认密码";
			showKeyboard(et_confirm_pwd);
			return errorTips;
		}
		// No field gets focus for a mismatch, since either field could be the wrong one.
		if (!pw.equals(cpw)) {
			errorTips = "两次输入密码不一致";
			return errorTips;
		}
		String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			errorTips = "请输入验证码";
			showKeyboard(et_code);
			return errorTips;
		}
		return null;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {}

	/**
	 * Turns execute's results into UI: a failure shows the server message or a network error, and
	 * success stores the member data.
	 */
	private void dispatchMsg(Message msg) {
		Response response = null;
		switch (msg.what) {
		case REGISTER_FAILED: // 注册失败
			response = (Response) msg.obj;
			if (null == response) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
			} else {
				ToastUtil.showTextToast(mContext, response.getMsg());
			}
			break;
		case REGISTER_SUCCESS_LOGIN: // 注册成功并登录成功
			LoginResponse response_login = (LoginResponse) msg.obj;
			try {
				Meminfo mem = response_login.getMeminfo();
				if (null == mem) {
					ToastUtil.showTextToast(mContext, "网络访问异常");
				} else {
					// The id is stored under both "userID" and "USERID" keys in shared
					// preferences.
					int userID = mem.getId();
					SharedPreferencesUtil.getInstance(mContext).setSharedInt(
							"userID",
							userID);
					UserDBInfo info = new UserDBInfo();
					info.setUserId(mem.getId());
					info.setUsername(mem.getRegName());
					info.setPhoto(mem.getPhoto());
					info.setMobile(mem.getMobilePhone());
					info.setRealName(mem.getRealName());
					info.setIdNumber(mem.getIDNumber());
					info.setIsValidateMobile(mem.getIsValidateMobile());
					info.setUnReadMsg(mem.getUnReadMsg());
					info.setBankCardNum(mem.getBankCardNum()); //绑卡数
					info.setLeaveAmount(mem.getLeaveAmount());
					info.setGuardBao(mem.getGuardBaoMoney());
					info.setNetworth(mem.getNetWorth());
					info.setFrozenMoney(mem.getFrozenMoney());
					info.setInterestTotal(mem.getInterestTotal());
					info.setInvestPrincipal(mem.getInvestPrincipal());
					info.setWithdrawAmount(mem.getWithdrawAmount());
					info.setBidLoans(mem.getBidLoans());
					info.setTotalInterest(mem.getTotalInterest());
					info.setTotalInvestAmount(mem.getTotalInvestAmount());
					info.setSafeGrade(mem.getSafeGrade());
					info.setSignedBankCardNum(mem
							.getSignedBankCardNum());
					info.setIsAutoBid(mem.getIsAutoBid());
					info.setUserPwd(cryptoUtils.encryptBase64String(et_pwd.getText().toString()));
					// Writes the local database record before setting Provider.user and the login
					// flags in preferences.
					saveOrUpdateUser(userID, info);
					Provider.user = info;
					SharedPreferencesUtil.getInstance(mContext).setSharedInt(
							"USERID", userID);
					SharedPreferencesUtil.getInstance(
							mContext).setSharedString(
									ShareKey.MONEY_HUNDRED_ISLOGIN, "1");
					SharedPreferencesUtil.getInstance(
							mContext).setSharedString(
									"USERNAME", phone);
					// Picked up by autoReceiver, which finishes this screen.
					sendBroadcast(new Intent("com.valvario.fenwoo.register.autologin"));
				}
			} catch (Exception e) {
				// Any failure while storing is only logged; the screen stays open and no broadcast
				// is sent.
				LogUtils.e("unknow error: ", e);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Focuses the field now and shows the soft keyboard 500 ms later on the Timer's thread;
	 * cancelling the timer after the single run ends that thread.
	 */
	private void showKeyboard(View editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 500);
	}

	/**
	 * Shows a warning dialog with the given text; with a null field, as the register button
	 * passes, clicking it only dismisses without reopening the keyboard.
	 */
	private void alert(String tips, final EditText et) {
		WarnDialog dialog = new WarnDialog(this, R.style.common_dialog);
		dialog.show();
		TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
		tv_message.setText(tips);
		dialog.setOnClickListener(new WarnDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et != null) {
					showKeyboard(et);
				}
			}
		});
	}

	/**
	 * Starts a 60-count task on TaskEngine, run at once and then every 1000 ms, registered under
	 * TASK_TAG so checkCountdownState can find it later.
	 */
	private void startCountDown() {
		cdTask = new CountdownTask(60, TASK_TAG);
		cdTask.setListener(new CountdownTask.OnCountDownListener() {

			@Override
			public void onCountDownTimeout() {
				btn_resend.setTextColor(Color.parseColor("#0099cc")); // 更改颜色
				btn_resend.setText("重新获取");
				btn_resend.setEnabled(true);
			}

			@Override
			public void onCountDownIntervalReach(long secs) {
				btn_resend.setTextColor(getResources().getColor(
						R.color.common_hint_gray));
				btn_resend.setText(df.format(secs) + "秒后重新获取");
				String secsStr = df.format(secs);
				// Replaces the plain text set just above with a spanned version; e.g. 9 seconds
				// displays as a red "09" followed by "秒后重新获取".
				setCountDownText(secsStr, btn_resend);
			}
		});
		TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}

	/**
	 * Colours only the digit part red and sets it in helvetica, then appends the unstyled suffix.
	 */
	private void setCountDownText(String secs, TextView tv) {
		SpannableStringBuilder span = new SpannableStringBuilder();
		SpannableString msp = new SpannableString(secs);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0,
				secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0,
				secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		span.append(msp);
		span.append("秒后重新获取");
		tv.setText(span);
	}

	/**
	 * Runs on every screen creation: if a countdown is still registered it keeps the button
	 * disabled and reattaches a listener; otherwise it requests a code for phone immediately.
	 */
	private void checkCountdownState() {

		if (TaskEngine.getInstance().getTask(TASK_TAG) != null) {
			// 若此时任务存在则禁用按钮
			btn_resend.setEnabled(false);
			// 检查是否显示倒计时
			cdTask = (CountdownTask) TaskEngine.getInstance().getTask(TASK_TAG);
			cdTask.setListener(new CountdownTask.OnCountDownListener() {

				@Override
				public void onCountDownTimeout() {
					btn_resend.setTextColor(Color.parseColor("#0099cc"));
					btn_resend.setText("重新获取");
					btn_resend.setEnabled(true);
				}

				@Override
				public void onCountDownIntervalReach(long secs) {
					btn_resend.setTextColor(getResources().getColor(
							R.color.common_hint_gray));
					btn_resend.setText(df.format(secs) + "秒后重新获取");
					String secsStr = df.format(secs);
					setCountDownText(secsStr, btn_resend);
				}
			});
		} else {
			new SecurityCodeTask().execute(phone);
		}
	}

	/**
	 * 获取验证码
	 */
	private class SecurityCodeTask extends
			CommandTask<String, Void, Response> {
		@Override
		public Response doInBackground(String... params) {
			Response response = null;
			try {
				response = Business.getVerificationCode("注册会员", params[0]);
			} catch (Exception e) {
				LogUtils.drayge(e.getMessage());
			}
			return response;
		}

		@Override
		public void onPostExecute(Response result) {
			// A non-null result is treated as VCodeResponse for its message; result 1 starts the
			// countdown, and anything else, like a null result, re-enables the resend button.
			if (result != null) {
				String message = ((VCodeResponse) result).getMessage();
				ToastUtil.showTextToast(mContext, message);
				if (1 == result.getResult()) {
					startCountDown();
				} else {
					btn_resend.setEnabled(true);
				}
			} else {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				btn_resend.setEnabled(true);
			}
		}
	}

	/**
	 * Updates or inserts the user row by id; the avatar is stored only when none exists yet, on a
	 * separate HandlerThread.
	 */
	private void saveOrUpdateUser(final int userID, final UserDBInfo info) {
		final UserInfoDao userDao = UserInfoDao.getInstance(mContext);
		if (userDao.isExistUser(userID)) {
			userDao.executeUpdateUser(info, userID);
		} else {
			userDao.executeAddUser(info);
		}
		if (!userDao.isExistHead(userID)) {
			Runnable userSaveThread = new Runnable() {

				@Override
				public void run() {
					ByteArrayOutputStream os = BitmapUtil.getInstance()
							.BitmapToByteArrayOutputStream(info.getPhoto(),
									mContext);
					// An empty stream means no image bytes were obtained, so no avatar row is
					// written.
					if (os.size() > 0) {
						userDao.executeAddUserHead(info, os.toByteArray());
					}
					mHandler.removeCallbacks(this);
				}
			};
			HandlerThread thread = new HandlerThread("saveHead");
			thread.start();
			updateHandler = new Handler(thread.getLooper());
			updateHandler.post(userSaveThread);
			// quitSafely lets the runnable already posted run before the thread's looper stops.
			thread.quitSafely(); // ends once the head is saved
		}
	}

	/**
	 * Holds the activity weakly so queued messages don't keep a destroyed screen alive; messages
	 * arriving after it is collected are dropped.
	 */
	private static class WeakHandler extends Handler {
		private final WeakReference<RegisterActivity> mActivity;

		public WeakHandler(RegisterActivity activity) {
			mActivity = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null) {
				mActivity.get().dispatchMsg(msg);
			}
		}
	}
}
