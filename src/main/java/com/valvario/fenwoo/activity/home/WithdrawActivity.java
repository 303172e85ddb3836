/*
 * Withdraws funds to one of the user's cards. onCreate shows the balance and starts loading cards.
 * Each edit of the amount clears the fee and, if the amount is valid, requests a new fee. The code
 * button requests an SMS code, and the withdraw button checks card, amount and code before
 * submitting. execute makes the request matching its code and posts the Response back under that
 * same code, and mHandler routes it to a toast, the fee text, the card list or the result dialog.
 */
package com.valvario.fenwoo.activity.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.BankCardListResponse;
import com.valvario.fenwoo.net.response.ChargeFeeResponse;
import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.entity.BankcardListInfo;
import com.valvario.fenwoo.util.StringUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CommonDialog;
import com.valvario.fenwoo.widget.CustomPopupView;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现：选择提现银行卡，输入金额（显示手续费）和短信验证码
 */
public class WithdrawActivity extends ParentActivity {

	/**
	 * Message codes. Each one except THREAD_FAILED is both the request code passed to execute and
	 * the code of its reply.
	 */
	private static final int THREAD_FAILED = 0;
	private static final int THREAD_CARDS = 1; // 提现银行卡
	private static final int THREAD_FEE = 2; // 手续费
	private static final int THREAD_CODE = 3; // 验证码
	private static final int THREAD_WITHDRAW = 4; // 提现

	private TextView tv_balance, tv_card, tv_fee;
	private EditText et_amount, et_code;
	private CustomPopupView mPopView;
	/**
	 * mCards and mCardNames are filled together, so the same index names the same card. The popup
	 * is built over mCardNames and reports positions into mCards.
	 */
	private List<BankcardListInfo> mCards = new ArrayList<BankcardListInfo>();
	private List<String> mCardNames = new ArrayList<String>();
	/**
	 * Card the withdrawal goes to. It stays null while no usable card has been loaded, and the
	 * withdraw button refuses to submit in that case.
	 */
	private BankcardListInfo mCard;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == THREAD_FAILED) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
			} else if (msg.what == THREAD_CARDS) {
				showCards((BankCardListResponse) msg.obj);
			} else if (msg.what == THREAD_FEE) {
				ChargeFeeResponse rsp = (ChargeFeeResponse) msg.obj;
				// The fee from the reply is formatted as currency by num2currency.
				tv_fee.setText("手续费：" + Utils.getInstance().num2currency(rsp.getFee() + "") + "元");
			} else if (msg.what == THREAD_CODE) {
				ToastUtil.showTextToast(mContext, ((Response) msg.obj).getMsg());
			} else {
				showResult((Response) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_withdraw);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("提现");
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_card = (TextView) findViewById(R.id.tv_card);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_balance.setText(Utils.getInstance().num2currency(balance() + ""));
		findViewById(R.id.rlayout_card).setOnClickListener(this);
		findViewById(R.id.btn_get_code).setOnClickListener(this);
		findViewById(R.id.btn_withdraw).setOnClickListener(this);
		et_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The old fee is cleared on every change, so a fee for an earlier amount never
				// stays on screen. An invalid amount requests no fee.
				tv_fee.setText("");
				if (checkAmount(s.toString()) == null) {
					UICore.eventTask(WithdrawActivity.this, WithdrawActivity.this, THREAD_FEE, null,
							StringUtils.str2Double(s.toString()));
				}
			}
		});
		mPopView = new CustomPopupView(mContext, mCardNames);
		mPopView.setMpCloseListener(new CustomPopupView.PopCloseListener() {
			@Override
			public void doMethod(int position) {
				chooseCard(mCards.get(position));
			}

			@Override
			public void closePop() {
			}
		});
		// Cards are loaded once, when the page opens.
		UICore.eventTask(this, this, THREAD_CARDS, "请稍候...", null);
	}

	private double balance() {
		return Provider.getInstance().getUser().getLeaveAmount();
	}

	/** 金额的提示；金额可以提现时为null */
	private String checkAmount(String text) {
		// The blank check comes first; after that the amount must lie in (0, balance]. For
		// example, with a balance of 100, "0" fails, "100" passes and "100.01" fails.
		double amount = StringUtils.str2Double(text);
		if (text.trim().length() == 0) {
			return "请输入提现金额";
		} else if (amount <= 0) {
			return "提现金额必须大于0";
		} else if (amount > balance()) {
			return "提现金额不能大于可用余额";
		}
		return null;
	}

	private void showCards(BankCardListResponse rsp) {
		if (!rsp.isSuccess()) {
			return;
		}
		for (BankcardListInfo info : rsp.getList()) {
			// Only cards of type 0 are offered for withdrawal.
			if (info.getType() == 0) {
				String num = info.getBankNumber();
				mCards.add(info);
				// The label is the bank name plus the last four digits of the card number.
				mCardNames.add(info.getBankNames() + " 尾号" + num.substring(num.length() - 4));
				// The first usable card is chosen, then replaced by any card marked default, so a
				// default card wins over the ones listed before it.
				if (mCard == null || info.getIsDefault() == 1) {
					chooseCard(info);
				}
			}
		}
	}

	private void chooseCard(BankcardListInfo info) {
		mCard = info;
		// indexOf finds the card in mCards, whose position matches its label in mCardNames.
		mPopView.setSelectItem(mCards.indexOf(info));
		tv_card.setText(mCardNames.get(mCards.indexOf(info)));
	}

	@Override
	public void onClick(View v) {
		// Amount and code are read on every click, but only the withdraw path uses them.
		String warning = checkAmount(et_amount.getText().toString());
		String code = et_code.getText().toString().trim();
		if (v.getId() == R.id.rlayout_card) {
			if (mCards.isEmpty()) {
				ToastUtil.showTextToast(mContext, "请先添加提现银行卡");
			} else {
				mPopView.showPopupWindow(1, v);
			}
		} else if (v.getId() == R.id.btn_get_code) {
			UICore.eventTask(this, this, THREAD_CODE, "请求中...", null);
		} else if (mCard == null) {
			ToastUtil.showTextToast(mContext, "请先添加提现银行卡");
		} else if (warning != null) {
			ToastUtil.showTextToast(mContext, warning);
		} else if (code.length() == 0) {
			ToastUtil.showTextToast(mContext, "请输入验证码");
		} else {
			// The code and the raw amount text travel as a two-element array that execute unpacks.
			UICore.eventTask(this, this, THREAD_WITHDRAW, "提交中...",
					new String[] { code, et_amount.getText().toString() });
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			int memberId = Provider.getInstance().getUser().getUserId();
			// Every request except the SMS code sends the password through escapePwd; the code
			// request needs only the mobile number.
			String pwd = Utils.getInstance().escapePwd(Provider.getInstance().getPassword());
			Response rsp;
			if (mes == THREAD_CARDS) {
				rsp = Business.getBankcardInfos(memberId, pwd);
			} else if (mes == THREAD_FEE) {
				rsp = Business.getChargeFees(memberId, pwd, (Double) obj);
			} else if (mes == THREAD_CODE) {
				rsp = Business.getVerificationCode("提现", Provider.getInstance().getUser().getMobile());
			} else {
				String[] values = (String[]) obj;
				rsp = Business.getWithdrawInfos(memberId, pwd, values[0], StringUtils.str2Double(values[1]),
						mCard.getId());
				if (rsp.isSuccess()) {
					// FundsHandler.updateFunds is called only after a successful withdrawal, and
					// before the reply is posted.
					FundsHandler.getInstance().updateFunds();
				}
			}
			mHandler.sendMessage(Message.obtain(mHandler, mes, rsp));
		} catch (Exception e) {
			// Any exception, including a cast or parse failure, becomes THREAD_FAILED with no
			// payload.
			mHandler.sendEmptyMessage(THREAD_FAILED);
		}
	}

	private void showResult(final Response rsp) {
		// The balance is redrawn from the user object whatever the result.
		tv_balance.setText(Utils.getInstance().num2currency(balance() + ""));
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage(rsp.getMsg());
		builder.setCloseButton(false);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The page closes only after a successful withdrawal. On failure, pressing OK
				// leaves the form open so the user can try again.
				if (rsp.isSuccess()) {
					finish();
				}
			}
		});
		builder.create().show();
	}
}
