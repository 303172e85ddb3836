package com.valvario.fenwoo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valvario.fenwoo.activity.home.InvestmentExpressActivity;
import com.valvario.fenwoo.activity.home.NewLoanDetailActivity;
import com.valvario.fenwoo.constant.Constant;
import com.valvario.fenwoo.net.response.entity.InvestEnums;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;

public class Utils {

	private static final Utils instance = new Utils();

	private Context mContext;

	public static Utils getInstance() {
		return instance;
	}

	/** Set by AppContext when the application starts. */
	public void setContext(Context context) {
		mContext = context;
	}

	/** The application context. */
	public Context getContext() {
		return mContext;
	}

	/** versionCode of the installed app, 0 if unknown. */
	public int getLocalVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * An update is forced when its major version (the number before the first dot of versionName)
	 * is higher than the installed one's: 1.2.0 → 2.0.0 is forced, 1.2.0 → 1.3.0 is not.
	 */
	public boolean isForceUpdate(String versionName) {
		try {
			String local = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			return StringUtils.str2Int(versionName.split("\\.")[0]) > StringUtils.str2Int(local.split("\\.")[0]);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Prepares a password for a request: URL-encoding in UTF-8 (java.net.URLEncoder, so a space
	 * becomes "+"). The server undoes it with URLDecoder.decode(value, "UTF-8"); it is no secret.
	 */
	public String escapePwd(String pwd) {
		try {
			return URLEncoder.encode(pwd, "UTF-8");
		} catch (Exception e) {
			return pwd;
		}
	}

	/** The device's serial number. */
	public String getSerialNumber() {
		return Build.SERIAL;
	}

	/** A mainland mobile number: 11 digits starting 13-19. */
	public boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** An amount with thousands separators and two decimals: "1234.5" → "1,234.50". */
	public String num2currency(String amount) {
		return new DecimalFormat("#,##0.00").format(new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP));
	}

	/** Two decimals, rounded half up: "2.5" → "2.50". */
	public String numPointTwo(String number) {
		return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** No decimals, cut down: 1234.99 → "1234". */
	public String nonePoint(double number) {
		return BigDecimal.valueOf(number).setScale(0, RoundingMode.DOWN).toPlainString();
	}

	/** A shown amount with thousands separators and two decimals: "12345.6" → "12,345.60". */
	public String toMoneyStyle2point(String value) {
		return num2currency(value);
	}

	public int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A greeting for the time of day. */
	public String getGreeting() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < 12) {
			return "上午好，";
		} else if (hour < 18) {
			return "下午好，";
		}
		return "晚上好，";
	}

	/** Deletes what the web views cached. */
	public void clearWebViewCache() {
		mContext.deleteDatabase("webview.db");
		mContext.deleteDatabase("webviewCache.db");
		deleteFile(new File(mContext.getFilesDir().getAbsolutePath() + Constant.APP_CACHE_DIRNAME));
		deleteFile(new File(mContext.getCacheDir().getAbsolutePath() + Constant.APP_CACHE_DIRNAME));
	}

	private void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * Opens a loan's detail screen with the intent's extras: 理财快车 (BidType LCKC) in
	 * InvestmentExpressActivity, every other type in NewLoanDetailActivity.
	 */
	public void gotoLoanDetailActivity(int bidType, Activity activity, Intent intent) {
		if (bidType == InvestEnums.BidType.LCKC.getValue()) {
			intent.setClass(activity, InvestmentExpressActivity.class);
		} else {
			intent.setClass(activity, NewLoanDetailActivity.class);
		}
		activity.startActivity(intent);
	}
}
