/*
 * Request codes for the borrowing screens and broadcast action strings for address selection and
 * daily or monthly limits. The codes are distinct ints (0, 2, 3, 4), so a result handler can tell
 * its sources apart.
 */
package com.valvario.fenwoo.constant;

public class BorrowInfoConstant {

	// 标信息请求requestCode
	public static final int REQUEST_CODE = 0;

	// 使用返现requestCode
	public static final int USE_RESULT_CODE = 2;

	// 竞标requestCode
	public static final int BIDDING_RESULT_CODE = 3;

	// 支付requestCode
	public static final int PAYMENT_RESULT_CODE = 4;

	// 选择地址的Action
	public static final String ACTION_SELECT_ADDRESS = "com.valvario.fenwoo.receiver.selectaddress";

	// 按天限额的Action
	public static final String ACTION_LIMIT_DAY = "com.valvario.fenwoo.receiver.limitday";

	// 按月限额的Action
	public static final String ACTION_LIMIT_MONTH = "com.valvario.fenwoo.receiver.limitmonth";
}
