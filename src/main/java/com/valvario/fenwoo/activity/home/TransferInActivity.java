/*
 * Lets the user move money from their available balance into one of two products, chosen by the
 * "type" extra, after checking the amount and the agreement checkbox. Each edit of the amount is
 * rewritten by setInput as a red number followed by a gray currency suffix. revertMoney strips
 * that formatting back to a plain number wherever the amount is read. The transfer button passes
 * the shared request to UICore.eventTask; the activity's execute override casts it back and runs
 * dealUpdate, which calls Business.getTurnInto and posts the Response or AppException to mHandler
 * on the main thread. A content observer on Users, pull-to-refresh, and a one-shot background
 * refresh after a successful transfer keep the shown balance in step with the stored user.
 */
package com.valvario.fenwoo.activity.home;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.ClauseActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ThreadConstant;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.database.provider.Users;
import com.valvario.fenwoo.database.provider.UsersObserver;
import com.valvario.fenwoo.event.WeakCommandTask;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.util.InputMethodTools;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.ClearEditText;
import com.valvario.fenwoo.widget.CommonDialog;
import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @category 站岗宝--转入页面
 */
public class TransferInActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Used both as the event code given to eventTask and as the what of the success message;
	 * errors use -1.
	 */
	private static final int TRANSFER_IN_SUCCESS = 0;

	private SwipeRefreshLayout srl_transfer_in;
	private CheckBox cb_transfer_in;
	/**
	 * Mirrors the agreement checkbox so that isTextInputTrue can refuse to submit until it is
	 * ticked.
	 */
	private boolean isChecked;

	private ContentResolver mContentResolver;
	private UsersObserver usersObserver;
	/**
	 * Holds the user's remaining amount already formatted by num2currency; it stays empty when no
	 * user is stored.
	 */
	private String balance_money = "";

	private RelativeLayout layout_transfer_in_input;
	/** 全部转入 */
	private Button btn_all_transfer_in;

	/** 转入金额--EidtText */
	private ClearEditText et_transfer_in_money;

	private Button btn_transfer_in;

	private Button btn_back;
	private TextView tv_title;
	private TextView tv_clause;

	private int type;// 1为银行票据理财 0为银行协议存款

	/** 记录上次输入--输入过滤 */
	private String sOldText = "";

	/**
	 * Stored as ints and written straight into the HTML font tags that colour the number and the
	 * suffix.
	 */
	private int red;
	private int gray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_transfer_in);

		Intent intent = getIntent();
		if (intent != null) {
			// With no extra, type stays 0, which selects the 银行协议存款 title and is sent as the
			// request type.
			type = intent.getIntExtra("type", 0);
		}

		mContentResolver = getContentResolver();
		// The observer is registered with descendants included and is unregistered in onDestroy.
		usersObserver = new UsersObserver(mContext, updateHandler);
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true,
				usersObserver);
		UserDBInfo mUser = Provider.getInstance().getUser();
		if (mUser != null) {
			balance_money = Utils.getInstance().num2currency(
					"" + mUser.getLeaveAmount());
		}

		// setListener must follow initUI because it uses the views initUI looks up. The text
		// watcher is therefore not yet attached when initUI clears the input.
		initColor();
		initUI();
		setListener();
		request = new TransferInRequest();

	}

	private void initUI() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		StringBuffer buffer = new StringBuffer();
		if (type == 1) {
			buffer.append("银行票据理财-转入");
		} else {
			buffer.reverse();
			buffer.append("银行协议存款-转入");
		}

		tv_title.setText(buffer.toString());
		srl_transfer_in = (SwipeRefreshLayout) findViewById(R.id.srl_transfer_in);

		layout_transfer_in_input = (RelativeLayout) findViewById(R.id.layout_transfer_in_input);
		et_transfer_in_money = (ClearEditText) findViewById(R.id.et_transfer_in_money);
		Typeface face = Typeface.createFromAsset(getAssets(),
				"font/helvetica.ttf");
		et_transfer_in_money.setTypeface(face);
		setBalanceValue(balance_money);

		btn_all_transfer_in = (Button) findViewById(R.id.btn_all_transfer_in);

		cb_transfer_in = (CheckBox) findViewById(R.id.cb_transfer_in);
		// Read once here because the change listener fires only on later toggles.
		isChecked = cb_transfer_in.isChecked();
		tv_clause = (TextView) findViewById(R.id.tv_transfer_in_clause);

		btn_transfer_in = (Button) findViewById(R.id.btn_transfer_in);
	}

	private void initColor() {
		red = mContext.getResources().getColor(R.color.common_main_red);
		gray = mContext.getResources().getColor(R.color.common_hint_gray);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		srl_transfer_in.setOnRefreshListener(this);
		btn_transfer_in.setOnClickListener(this);
		tv_clause.setOnClickListener(this);
		btn_all_transfer_in.setOnClickListener(this);
		et_transfer_in_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every change, including those made by setInput itself. The button stays
				// enabled only while the stripped text is non-empty.
				setInput(et_transfer_in_money, revertMoney(s.toString()));
				if (revertMoney(s.toString()).length() > 0) {
					btn_transfer_in.setEnabled(true);
				} else {
					btn_transfer_in.setEnabled(false);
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
		cb_transfer_in
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							TransferInActivity.this.isChecked = true;
						} else {
							TransferInActivity.this.isChecked = false;
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		new FundsTask(mContext).execute();
	}

	/**
	 * Takes the already stripped value. For example, "." becomes "0.", "007" becomes "7", "00"
	 * becomes "0", and "12.345" becomes "12.34". The result is then redisplayed as red "12.34"
	 * followed by a gray "元".
	 */
	private void setInput(EditText et, CharSequence s) {
		// 小数点首位补0
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
		}

		String str = s.toString();
		if (!str.equals(sOldText)) {

			// 首位不可输入0
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				// A zero followed by "." is kept so that amounts such as "0.5" remain possible.
				if (!s.toString().substring(1, 2).equals(".")) {
					str = s.toString().replaceFirst("^0+", "");
					sOldText = str.toString();
					if (TextUtils.isEmpty(str)) {
						str += "0";
						Spanned coloredText = Html.fromHtml("<font color="
								+ red + ">" + str + "</font>" + "<font color="
								+ gray + ">" + "元" + "</font>");
						et.setText(coloredText);
					} else {
						Spanned coloredText = Html.fromHtml("<font color="
								+ red + ">" + str + "</font>" + "<font color="
								+ gray + ">" + "元" + "</font>");
						et.setText(coloredText);
					}
					et.setSelection(str.length());
				}
			}

			// 小数点后只能输入2位
			String reg = "\\.([0-9]){3,}"; // 小数点后超过2位
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(str);
			// 查找字符串中是否有符合正则表达式的字符/字符串

			if (m.find()) {
				// m.group() is "." plus three or more digits; its first 3 characters keep the
				// point and two decimals.
				str = str.replaceAll("\\.[0-9]*", m.group().substring(0, 3));
			}

			Spanned coloredText = Html.fromHtml("<font color=" + red + ">"
					+ str + "</font>" + "<font color=" + gray + ">" + "元"
					+ "</font>");
			// Recorded before setText so that the onTextChanged call it triggers sees an unchanged
			// value and returns.
			sOldText = revertMoney(coloredText.toString());
			if (!TextUtils.isEmpty(sOldText)) {
				et.setText(coloredText);
				// Length minus one places the cursor just before the "元" suffix.
				et.setSelection(et.getText().toString().length() - 1);
			} else {
				et.setText("");
				et.setSelection(0);
			}
		}

	}

	/**
	 * Removes the suffix, the grouping commas and ".00". For example, "1,234.00元" becomes "1234".
	 */
	private String revertMoney(String strMoney) {
		return strMoney.replace("元", "").replaceAll(",", "").replace(".00", "");
	}

	private void setBalanceValue(String value) {
		et_transfer_in_money.setHint("可转入金额" + revertMoney(value) + "元");
		// Once the watcher is attached, clearing the text also disables the transfer button
		// through onTextChanged.
		et_transfer_in_money.setText("");
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, whichever view was pressed.
		InputMethodTools.HideKeyboard(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_all_transfer_in:
			// The formatted balance, commas included, goes through onTextChanged, where setInput
			// strips it and rewrites it in the standard form.
			et_transfer_in_money.setText(Html.fromHtml("<font color=" + red + ">"
					+ balance_money + "</font>" + "<font color=" + gray + ">"
					+ "元" + "</font>"));
			et_transfer_in_money.setSelection(et_transfer_in_money.getText().toString()
					.length() - 1);
			break;
		case R.id.tv_transfer_in_clause:
			Intent intent = new Intent(mContext, ClauseActivity.class);
			intent.putExtra("WEBVIEW_TITLE", "站岗宝服务条款");
			intent.putExtra("WEBVIEW_CODE", 3);
			startActivity(intent);
			break;
		case R.id.btn_transfer_in:
			String money = revertMoney(et_transfer_in_money.getText().toString()
					.trim());

			// No request is sent unless every check passes; the first failing check shows its own
			// dialog.
			boolean isTrue = isTextInputTrue(money);
			if (isTrue) {
				// 转入请求
				UICore.eventTask(this, this, TRANSFER_IN_SUCCESS, "转入中…",
						request);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * dialog弹窗
	 * 
	 * @param msg
	 *            显示的提示信息
	 */
	private void showPromptDialog(String msg) {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		/**
		 * 自定义dialog的message
		 */
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setCloseButton(false);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		CommonDialog backDialog = builder.create();
		backDialog.show();
	}

	/**
	 * The checks run in this order: empty, not above zero, above the balance, agreement unticked.
	 * For example, with a balance of "1,000.00", revertMoney gives "1000", so "1000.5" is rejected
	 * as insufficient.
	 */
	private boolean isTextInputTrue(String sAmount) {
		if (TextUtils.isEmpty(sAmount)) {
			showPromptDialog("请填写您要转入的金额");
			return false;
		}
		if (StringUtils.str2Double(sAmount) <= 0) {
			showPromptDialog("输入的金额必须大于0");
			return false;
		}
		if ((StringUtils.str2Double(sAmount) > (StringUtils
				.str2Double(revertMoney(balance_money))))) {
			showPromptDialog("您的余额不足");
			return false;
		}
		if (!isChecked) {
			showPromptDialog("请阅读并同意站岗宝合同条款");
			return false;
		}
		return true;
	}

	/**
	 * Created on the main thread, so results posted from dealUpdate are shown on the UI thread. An
	 * IO-type AppException gets the network-connection message; every other type gets the generic
	 * one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRANSFER_IN_SUCCESS:
				Response response = (Response) msg.obj;
				updateResult(response);
				break;
			case -1:
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				case AppException.TYPE_IO_ERROR:
					showPromptDialog("网络连接错误，请检查网络是否连接");
					break;
				default:
					showPromptDialog("网络访问异常");
					break;
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * A single instance, created in onCreate, whose fields dealUpdate overwrites on each
	 * submission.
	 */
	private TransferInRequest request;

	@Override
	public void execute(int mes, Object obj) {
		// The object must be the TransferInRequest given to eventTask; any other type makes this
		// cast throw.
		TransferInRequest request = (TransferInRequest) obj;
		dealUpdate(mes, request);
	}

	/**
	 * Fills the request with the stored password, user id, the amount read again from the field,
	 * and type. It then makes a blocking call whose outcome is always reported through mHandler.
	 */
	private void dealUpdate(int mes, TransferInRequest request) {
		try {
			request.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setMemberId(Provider.getInstance().getUser().getUserId());
		String money = revertMoney(et_transfer_in_money.getText().toString().trim());
		request.setMoney(money);
		request.setType(type);
		LogUtils.zhangx("-->>" + money);
		try {
			Response response = Business.getTurnInto(request.getPwd(),
					request.getMemberId(), request.getMoney(),
					request.getType());
			mHandler.sendMessage(Message.obtain(mHandler, TRANSFER_IN_SUCCESS, response));
		} catch (AppException e) {
			e.printStackTrace();
			mHandler.sendMessage(Message.obtain(mHandler,
					-1, e));
		}
	}

	/**
	 * The server message is shown whether or not the transfer succeeded.
	 */
	private void updateResult(Response response) {
		if (response.isSuccess()) {
			Runnable userUpdateThread = new Runnable() {
				@Override
				public void run() {
					// This refreshes funds once on the background thread, then ends the thread.
					// removeCallbacks only drops any pending repost of this runnable.
					if (FundsHandler.getInstance().updateFunds()) {
						updateHandler.removeCallbacks(this);
					}
					Looper.myLooper().quit();
				}
			};

			// Each success starts a new thread. The runnable quits its looper after one
			// updateFunds pass, so the thread ends. The updateHandler field then points at this
			// background handler instead of the main-thread one.
			HandlerThread thread = new HandlerThread("updateData");
			thread.start();
			updateHandler = new Handler(thread.getLooper());
			updateHandler.post(userUpdateThread);

			// The new balance is the stored remaining amount minus the amount just sent. For
			// example, 1000 - 200.5 gives 799.5 before formatting. setBalanceValue then also
			// clears the input.
			balance_money = Utils.getInstance().num2currency(
					""
							+ (Provider.getInstance().getUser().getLeaveAmount() - StringUtils
									.str2Double(request.getMoney())));
			setBalanceValue(balance_money);

		}

		showPromptDialog(response.getMsg());
	}

	/**
	 * Initially bound to the main thread and handed to the observer. On CONTENT_OBSERVER_REFRESH
	 * it re-reads the stored user and redisplays the balance, keeping the old value if no user is
	 * stored.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UserDBInfo mUser = Provider.getInstance().getUser();
			switch (msg.what) {
			case ThreadConstant.CONTENT_OBSERVER_REFRESH:
				if (mUser != null) {
					balance_money = Utils.getInstance().num2currency(
							"" + mUser.getLeaveAmount());
				}
				setBalanceValue(balance_money);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		// MobClick 统计 页面跳转
		MobclickAgent.onPageStart("站岗宝--转入");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("站岗宝--转入");
		super.onPause();
	}

	/**
	 * Holds the four values sent to Business.getTurnInto; dealUpdate sets every field before each
	 * call.
	 */
	private class TransferInRequest{
		private int memberId;// 用户id
		private String money;// 转入金额
		private int type; // 0:为银行协议存款 1:银行票据理财-转入
		private String pwd;// 密码

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getMoney() {
			return money;
		}

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerContentObserver call in onCreate.
		mContentResolver.unregisterContentObserver(usersObserver);
	}

	/**
	 * Backs pull-to-refresh: it reloads funds in the background and then stops the spinner. On
	 * success it redisplays balance_money, which also clears the input; the second setRefreshing
	 * argument tells the layout whether the refresh succeeded.
	 */
	private class FundsTask extends WeakCommandTask<Void, Void, Boolean, Context> {

		public FundsTask(Context target) {
			super(target);
		}

		@Override
		public Boolean doInBackground(Context target, Void... object) {
			return FundsHandler.getInstance().updateFunds() ? true : false;
		}

		@Override
		public void onPostExecute(Context target, Boolean result) {
			if (result) {
				srl_transfer_in.setRefreshing(false, true);
				setBalanceValue(balance_money);
			} else {
				srl_transfer_in.setRefreshing(false, false);
			}
		}
	}

}
