/*
 * Lets the user move money out of one of two deposit products, picked by the "position" extra.
 * Entry starts with the amount field, which a TextWatcher rewrites through setInput. The transfer
 * button runs isTextInputTrue, then hands the shared request to UICore.eventTask. execute and
 * dealUpdate fill the request, call Business.getRollOut, and post the outcome to mHandler. On
 * success, updateResult refreshes funds on a new HandlerThread. The balance hint is kept current
 * by updateHandler (content-observer messages) and by FundsTask (pull-to-refresh).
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
 * Title:	站岗宝转出
 */
public class TransferOutActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener {
	private Button btn_back;
	private TextView tv_title;
	private SwipeRefreshLayout srl_transfer_out;    // 下拉刷新
	private RelativeLayout layout_transfer_out_input; // 转出界面填写布局
	private ClearEditText et_transfer_out_money; // 金额输入
	private Button btn_all_transfer_out;
	private CheckBox cb_transfer_out;   // 同意条款
	private TextView tv_clause; // 查看条款
	private Button btn_transfer_out; // 确定转出
	/**
	 * Mirrors the agreement checkbox: read once in initUI, then kept in step by the checkbox
	 * listener, and checked last in isTextInputTrue.
	 */
	private boolean isChecked;
	private int red, gray;
	/**
	 * Holds the last normalized amount written by setInput; when incoming text equals it, setInput
	 * does nothing, which stops its own setText calls from looping.
	 */
	private String sOldText = "";
	private TransferOutRequest request;
	private int position;
	private int type; // 转出类型：0-银行协议存款，1-银行票据理财
	/**
	 * Holds the available amount as formatted by num2currency. It is the cap checked in
	 * isTextInputTrue and the text used by the transfer-everything button.
	 */
	private String balance_money = ""; // 余额钱

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_transfer_out);	
		Intent intent = getIntent();
		if (intent != null) {
			position = intent.getIntExtra("position", 0);
		}
		//调用相同的数据观察者，实时更新界面
		mContentResolver = getContentResolver();
		// updateHandler is already non-null here, because field initializers run before onCreate's
		// body.
		usersObserver = new UsersObserver(mContext, updateHandler);
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true, usersObserver);
		initUI();
		initColor();
		setListener();
		
		// One request object is reused. dealUpdate overwrites all four fields before every
		// submission.
		request = new TransferOutRequest();
		
	}
	/**
	 * 取消注册
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContentResolver.unregisterContentObserver(usersObserver);
	}
	/**
	 * 初始化控件
	 */
	private void initUI() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);	
		   //根据类型设置标题
		   StringBuffer buffer = new StringBuffer();
			UserDBInfo mUser = Provider.getInstance().getUser(); //刷新数据后，获取的金额
			// With no cached user, type stays 0, balance_money stays "" and the title is empty.
			if (mUser != null) {
				if (position == 0) { //显示银行票据理财			
					type = 1;
					// Free money is the total minus the frozen part, e.g. 1000 - 200 gives 800.
					double freeMoney = mUser.getSuperGuardBaoMoney() - mUser.getSuperGuardBaoFrozenMoney();
					balance_money = Utils.getInstance().num2currency("" + freeMoney);
					buffer.append("\u94f6\u884c\u7968\u636e\u7406\u8d22-\u8f6c\u51fa");
				} else { //显示银行协议存款
					type = 0;
					balance_money = Utils.getInstance().num2currency("" + mUser.getGuardBao());
					buffer.reverse();
					buffer.append("\u94f6\u884c\u534f\u8bae\u5b58\u6b3e-\u8f6c\u51fa");
				}		
			}
		tv_title.setText(buffer.toString());	
		
		et_transfer_out_money = (ClearEditText) findViewById(R.id.et_transfer_out_money);
		
		setBalanceValue(balance_money);
		srl_transfer_out = (SwipeRefreshLayout) findViewById(R.id.srl_transfer_out);
		layout_transfer_out_input = (RelativeLayout) findViewById(R.id.layout_transfer_out_input);
		
		//字体类型
		Typeface face = Typeface.createFromAsset(getAssets(), "font/helvetica.ttf");
		et_transfer_out_money.setTypeface(face);
		
		btn_all_transfer_out = (Button) findViewById(R.id.btn_all_transfer_out);
		cb_transfer_out = (CheckBox) findViewById(R.id.cb_transfer_out);
		// Taken from the checkbox's layout state so validation matches what is shown before the
		// user touches it.
		isChecked = cb_transfer_out.isChecked(); 	
		tv_clause = (TextView) findViewById(R.id.tv_transfer_out_clause);
		btn_transfer_out = (Button) findViewById(R.id.btn_transfer_out);
			
		
	}
	
	/**
	 * 初始化色彩
	 */
	private void initColor() {
		red = mContext.getResources().getColor(R.color.common_btn_nor_red);
		gray = mContext.getResources().getColor(R.color.common_hint_gray);
	}
	
	/**
	 * 设置监听
	 */
	private void setListener() {
		btn_back.setOnClickListener(this);
		srl_transfer_out.setOnRefreshListener(this);
		btn_transfer_out.setOnClickListener(this);
		tv_clause.setOnClickListener(this);
		btn_all_transfer_out.setOnClickListener(this);
		
		//监听金额输入框
		et_transfer_out_money.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setInput may call setText, which re-enters this method. The button is enabled
				// only while the amount left after revertMoney is non-empty.
				setInput(et_transfer_out_money, revertMoney(s.toString()));   // 格式化输入金额
				if (revertMoney(s.toString()).length() > 0) {
					btn_transfer_out.setEnabled(true);
				} else {
					btn_transfer_out.setEnabled(false);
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
		
		//是否同意条款
		cb_transfer_out.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					TransferOutActivity.this.isChecked = true;
				}else{
					TransferOutActivity.this.isChecked = false;
				}
			}
		});
	}
	
	/**
	 * 下拉刷新，更新资金
	 */
	@Override
	public void onRefresh() {
		// Each pull starts a new FundsTask; the spinner is stopped in its onPostExecute.
		new FundsTask(mContext).execute();
	}
	
	/**
	 * 下拉刷新，更新资金
	 */
	private class FundsTask extends WeakCommandTask<Void, Void, Boolean, Context> {

		public FundsTask(Context target) {
			super(target);
		}

		@Override
		public Boolean doInBackground(Context context, Void... params) {
			// Passes through whether FundsHandler reported a successful update.
			if (FundsHandler.getInstance().updateFunds()) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onPostExecute(Context context, Boolean result) {
			if (result) {
			
				srl_transfer_out.setRefreshing(false, true);
				// balance_money changes only in updateHandler case ThreadConstant.CONTENT_OBSERVER_REFRESH. This call re-shows that
				// value and clears any typed amount.
				setBalanceValue(balance_money);  // 重新填入余额
			} else {
				
				srl_transfer_out.setRefreshing(false, false);
			}
		
		}
	}
	
	/**
	 * 输入金额样式
	 * 
	 * @param et
	 * @param s
	 */
	private void setInput(EditText et, CharSequence s) {
		// Only text that is exactly "." is caught, so "." becomes "0.".
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
		}
		String str = s.toString();
		// This is the re-entry guard: text that normalizes to the stored value is ignored.
		if (!str.equals(sOldText)) {
			// A leading zero followed by another digit has its leading zeros stripped, so "05" becomes
			// "5". "0.5" is left alone because the second character is ".".
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1
					&& !s.toString().substring(1, 2).equals(".")) {
				str = s.toString().replaceFirst("^0+", "");
				// For input "00", stripping the zeros leaves "", so a single "0" is shown.
				if (TextUtils.isEmpty(str)) {//首位输入零，再输入，自动清除零。
					str += "0";
					Spanned coloredText = Html.fromHtml("<font color=" + red + ">"
							+ str + "</font>" + "<font color=" + gray + ">"
							+ "\u5143" + "</font>");
					et.setText(coloredText);
				} else {
					Spanned coloredText = Html.fromHtml("<font color=" + red + ">"
							+ str + "</font>" + "<font color=" + gray + ">"
							+ "\u5143" + "</font>");
					et.setText(coloredText);
				}
				sOldText = str.toString();
				et.setSelection(str.length());
			}
			// 当长度≥3,压缩为2位小数。
			String reg = "\\.([0-9]){3,}";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(str);
			if (matcher.find()) {
				str = str.replaceAll("\\.[0-9]*",
						matcher.group().substring(0, 3));
			}
			// 拼接面值
			Spanned coloredText = Html.fromHtml("<font color=" + red + ">" + str
					+ "</font>" + "<font color=" + gray + ">" + "\u5143"
					+ "</font>");
			// 有输入时显示金额，否则清空
			sOldText = revertMoney(str.toString());
			if (!TextUtils.isEmpty(sOldText)) {
				et.setText(coloredText);
				// length - 1 puts the cursor before the one-character suffix, so typing goes into
				// the number.
				et.setSelection(et.getText().toString().length() - 1);
			}else{
				et.setText("");
				et.setSelection(0);
			}
		}
	}
	
	/**
	 * 去除字符
	 * 
	 * @param strMoney
	 * @return
	 */
	private String revertMoney(String strMoney) {
		// Strips the suffix, thousands separators and any ".00"; e.g. "1,234.00" plus the suffix
		// gives "1234".
		return strMoney.replace("\u5143", "").replaceAll(",", "").replace(".00", "");
	}
	
	/**
	 * 设置账户余额的显示格式
	 * @param value
	 */
	private void setBalanceValue(String value) {
		// The hint carries the available amount, so the figure stays visible once the field is
		// cleared.
		et_transfer_out_money.setHint("\u53ef\u63d0\u53d6\u91d1\u989d"+value+"\u5143");
		// Clearing fires the TextWatcher, which disables the transfer button.
		et_transfer_out_money.setText("");
	}
	
	
	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before dispatching.
		InputMethodTools.HideKeyboard(v);
	
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_all_transfer_out:
			// Writing the balance here goes through the TextWatcher, so setInput normalizes it
			// like typed input.
			et_transfer_out_money.setText(Html.fromHtml("<font color=" + red + ">"
					+ balance_money + "</font>" + "<font color=" + gray + ">"
					+ "\u5143" + "</font>"));
			et_transfer_out_money.setSelection(et_transfer_out_money.getText().toString()
					.length() - 1);
			break;
		case R.id.tv_transfer_out_clause:
			Intent intent = new Intent(mContext, ClauseActivity.class);
			intent.putExtra("WEBVIEW_TITLE", "\u7ad9\u5c97\u5b9d\u670d\u52a1\u6761\u6b3e");
			intent.putExtra("WEBVIEW_CODE", 3);
			startActivity(intent);
			break;
		case R.id.btn_transfer_out: // 确定转出
			// The same revertMoney stripping as the watcher, so validation sees the bare number.
			String money = revertMoney(et_transfer_out_money.getText().toString()
					.trim());			
			// Only after validation passes is the shared request handed on; execute later casts
			// the passed object back to TransferOutRequest.
			if (isTextInputTrue(money)) // 判断信息填写正确，才可以执行
				UICore.eventTask(this, this, 0, "\u8f6c\u51fa\u4e2d\u2026", request);		
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示提示框
	 * @param msg
	 */
	private void showPromptDialog(String msg){
		// A new dialog is built and shown on every call.
		CommonDialog backDialog = null;
		if (backDialog == null) {
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage(msg);
			builder.setTitle("\u63d0\u793a");
			builder.setCloseButton(false);
			builder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {				
				}
			});
			backDialog = builder.create();
		}
		backDialog.show();
	}
	
	
	/**
	 * 判断输入是否正确
	 * @return
	 */
	private boolean isTextInputTrue(String sAmount){
		boolean result= false ;
		// The checks run in order and only the first failure shows a dialog: empty, then not above
		// zero, then above balance, then agreement unchecked.
		if (TextUtils.isEmpty(sAmount)) {
			showPromptDialog("\u8bf7\u586b\u5199\u60a8\u8981\u63d0\u53d6\u7684\u91d1\u989d");
		} else if (StringUtils.str2Double(sAmount)<=0) {
			showPromptDialog("\u8f93\u5165\u7684\u91d1\u989d\u5fc5\u987b\u5927\u4e8e0");
		}else if (StringUtils.str2Double(sAmount) > StringUtils.str2Double(revertMoney(balance_money))) {
			showPromptDialog("\u60a8\u7684\u4f59\u989d\u4e0d\u8db3");
		}else if (!isChecked) {
			showPromptDialog("\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u7ad9\u5c97\u5b9d\u5408\u540c\u6761\u6b3e");
		}else {
			result =  true;
		}
		return result;
	}
	
	@Override
	public void execute(int mes, Object obj) {
		// Adapts the generic callback to dealUpdate; mes is passed along.
		dealUpdate(mes,(TransferOutRequest) obj);
	}
	
	/**
	 * 提交转出请求
	 * @param mes
	 */
	private void dealUpdate(int mes, TransferOutRequest request) {
		try {
			// If fetching the password throws, pwd keeps whatever the reused request held before
			// (null on the first submission).
			request.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {	
			e.printStackTrace();
		}
		request.setMemberId(Provider.getInstance().getUser().getUserId());
		// The amount is read again from the field at this point, not taken from the earlier
		// validation.
		String money = revertMoney(et_transfer_out_money.getText().toString().trim());
		LogUtils.zhangx("-->>"+money);
		request.setMoney(money);
		request.setType(type);
		try {
			Response response = Business.getRollOut(request.getPwd(), request.getMemberId(),request.getMoney(),request.getType());
			// Both success and failure are sent to mHandler as messages rather than handled here.
			mHandler.sendMessage(Message.obtain(mHandler, TRANSFER_OUT_SUCCESS, response));
		} catch (AppException e) {
			e.printStackTrace();
			mHandler.sendMessage(Message.obtain(mHandler, -1, e));
		}

	}
	
	private static final int TRANSFER_OUT_SUCCESS = 0x00;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 转出结果
			 */
			case TRANSFER_OUT_SUCCESS:
				updateResult((Response)msg.obj);
				break;
			case -1:
				AppException e = (AppException) msg.obj;
				// IO errors get a network-connection prompt; every other exception type gets a
				// generic one.
				switch (e.getType()) {
				case AppException.TYPE_IO_ERROR:
					showPromptDialog("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5");
					break;
				default:
					showPromptDialog("\u7f51\u7edc\u8bbf\u95ee\u5f02\u5e38");
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 成功后，更新资金
	 * @param response
	 */
	private void updateResult(Response response) {
		// Only a successful response starts the funds refresh and updates the hint; the response
		// message is shown either way.
		if (response.isSuccess()) {
			Runnable userUpdateThread = new Runnable() {
				@Override
				public void run() {
					if (FundsHandler.getInstance().updateFunds()) {

						// Runs on the new thread, whose looper is quit after one update attempt,
						// so the thread ends.
						updateHandler.removeCallbacks(this);
					}
					Looper.myLooper().quit();
				}
			};

			HandlerThread thread = new HandlerThread("updateData");
			thread.start();

			// A new HandlerThread and Handler are created for every successful transfer, and the
			// funds update runs on that thread, which ends once the update is done.
			updateHandler = new Handler(thread.getLooper());
			updateHandler.post(userUpdateThread);
			
			// The hint shows an estimate: cached balance minus the submitted amount, e.g. 1000 -
			// 300 gives num2currency("700.0"). balance_money itself is unchanged until the
			// observer refresh.
			UserDBInfo mUser = Provider.getInstance().getUser(); 
			if (mUser != null) {
				if (type == 1) { //银行票据理财-按转出金额估算余额
					double freeMoney = mUser.getSuperGuardBaoMoney() - mUser.getSuperGuardBaoFrozenMoney();
					setBalanceValue(Utils.getInstance().num2currency("" + (freeMoney-StringUtils.str2Double(request.getMoney()))));
				}else{
					setBalanceValue(Utils.getInstance().num2currency("" + (mUser.getGuardBao() - StringUtils.str2Double(request.getMoney()))));
				}	
			}	
			
		}
		showPromptDialog(response.getMsg());
	}
	
	/**
	 * 数据更新handler
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The user is read on every message, but only CONTENT_OBSERVER_REFRESH uses it.
			UserDBInfo mUser = Provider.getInstance().getUser(); //刷新数据后，获取的金额
			switch (msg.what) {
			// Recomputes balance_money with the same per-type rule as initUI. If the user is
			// missing, the old value is shown again.
			case ThreadConstant.CONTENT_OBSERVER_REFRESH:		
				if (mUser != null) {
					if (type == 1) {
						double freeMoney = mUser.getSuperGuardBaoMoney() - mUser.getSuperGuardBaoFrozenMoney();
						balance_money = Utils.getInstance().num2currency("" + freeMoney);
					}else{
						balance_money = Utils.getInstance().num2currency("" + mUser.getGuardBao());
					}					
				}
				setBalanceValue(balance_money);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 观察者，实时更新余额
	 */
	private UsersObserver usersObserver;
	/**
	 * Set in onCreate and used in onDestroy to unregister the same observer.
	 */
	private ContentResolver mContentResolver;
	
	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		// The page name passed to onPageStart matches the one passed to onPageEnd in onPause, so
		// each visible period is paired.
		MobclickAgent.onPageStart("\u7ad9\u5c97\u5b9d--\u8f6c\u51fa");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("\u7ad9\u5c97\u5b9d--\u8f6c\u51fa");
		super.onPause();
	}
		
	
	/**
	 * 请求对象
	 */
	private class TransferOutRequest{
		/**
		 * The four fields are the arguments to Business.getRollOut; type uses the same codes as
		 * the activity's type field.
		 */
		private String pwd;
		private int memberId;
		private String money;
		private int type;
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
}
