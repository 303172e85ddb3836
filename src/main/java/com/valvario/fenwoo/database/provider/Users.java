/*
 * Constants for a content-provider contract covering user records and user photos: MIME types, two
 * authorities, the content URIs built from them, three integer codes, a bulk-count method name and
 * key, and the column names in Columns. Each URI is parsed once when the class initializes.
 * CONTENT_URI and CONTENT_POS_URI share AUTHORITY and differ only in the last path segment,
 * "/item" versus "/pos". The photo URIs repeat that pair under AUTHORITY_PHOTO.
 */
package com.valvario.fenwoo.database.provider;

import android.net.Uri;

public class Users {
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.xxzb.fenwoo.users";
	public static final String CONTENT_ITEM_TYPE =  "vnd.android.cursor.item/vnd.com.xxzb.fenwoo.users";
	public static final String CONTENT_TYPE_PHOTO = "vnd.android.cursor.dir/vnd.com.xxzb.fenwoo.usersphoto";
	public static final String CONTENT_ITEM_TYPE_PHOTO=  "vnd.android.cursor.item/vnd.com.xxzb.fenwoo.usersphoto";
	/**
	 * Built from Columns.ID, so the default order is "_ID asc" and follows any rename of that
	 * column.
	 */
	public static final String DEFAULT_SORT_ORDER  = Columns.ID + " asc";
	public static final String AUTHORITY = "com.valvario.fenwoo.providers.users";
	public static final String AUTHORITY_PHOTO = "com.valvario.fenwoo.providers.usersphoto";
	public static final String KEY_ITEM_COUNT = "KEY_ITEM_COUNT";
	/**
	 * Distinct values 1, 2 and 3, so code that switches on them can tell the three cases apart.
	 */
	public static final int ITEM = 1;
	public static final int ITEM_ID = 2;
	public static final int ITEM_POS = 3;
	public static final String METHOD_GET_ITEM_COUNT = "METHOD_GET_ITEM_COUNT";
	
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/item");
	
	public static final Uri CONTENT_POS_URI = Uri.parse("content://" 
			+ AUTHORITY + "/pos");
	

	public static final Uri CONTENT_PHOTO_URI = Uri.parse("content://"
			+ AUTHORITY_PHOTO + "/item");	
	
	public static final Uri CONTENT_PHOTO_POS_URI = Uri.parse("content://" 
			+ AUTHORITY_PHOTO + "/pos");


	/**
	 * Each value is the stored column name that queries must use, which can differ from the
	 * constant's name.
	 */
	public interface Columns {
		public static final  String ID = "_ID";
		
		public static final String TYPE = "USER_TYPE";
		public static final String USER_ID = "USER_ID";
		public static final String USER_PWD = "USER_PWD";
		public static final String MOBILE_PHONE = "MOBILE_PHONE";
		public static final String IS_VALIDATE_MOBILE = "IS_VALIDATE_MOBILE";
		public static final String REAL_NAME = "REAL_NAME";

		public static final String BANK_CARD_NUM = "BANK_CARD_NUM";

		public static final String IS_AUTO_BID = "IS_AUTO_BID";
		public static final String IS_SET_PAY_PWD = "IS_SET_PAY_PWD";

		public static final String ID_NUMBER = "ID_NUMBER";
		public static final String REG_NAME = "REG_NAME";
		public static final String PHOTO_URL = "PHOTO_URL";
		
		public static final String BIRTH = "BIRTH";// 生日
		public static final String TOTAL_INTEREST = "TOTAL_INTEREST"; // 累计收益

		public static final String INTEREST_TOTAL = "INTEREST_TOTAL"; // 待收利息
		public static final String LEAVE_AMOUNT = "LEAVE_AMOUNT"; // 可用余额
		public static final String GUARDBAO_MONEY = "GUARDBAO_MONEY"; // 存钱罐可用余额
		/**
		 * The stored name has no underscores, unlike the constant name, so a column name typed by
		 * hand would not match.
		 */
		public static final String SUPER_GUARD_BAO_MONEY = "SUPERGUARDBAOMONEY"; // 超级存钱罐可用余额
		public static final String NETWORTH = "NETWORTH"; // 总资产

		public static final String INVEST_PRINCIPAL = "INVEST_PRINCIPAL"; // 投资本金
		public static final String TOTAL_INVEST_AMOUNT = "TOTAL_INVEST_AMOUNT"; // 累计投资金额

		public static final String PHOTO = "PHOTO"; // 用户头像
		public static final String IS_VIP = "IS_VIP"; // 是否是VIP 用户

		public static final String SAFE_GRADE = "SAFE_GRADE"; // 用户安全等级

		public static final String UN_READ_MSG = "UN_READ_MSG"; // 未读消息数量
		public static final String BID_LOANS = "BID_LOANS"; // 投资笔数

		public static final String WITH_DRAW_AMOUNT = "WITH_DRAW_AMOUNT"; // 可提现金额
		
		public static final String SIGNED_BANK_CARD_NUM = "SIGNED_BANK_CARD_NUM"; //绑定的银行卡号
		public static final String FROZEN_MONEY = "FROZEN_MONEY"; //冻结金额
		/**
		 * Same as SUPER_GUARD_BAO_MONEY: the stored name has no underscores.
		 */
		public static final String SUPER_GUARD_BAO_FROZEN_MONEY = "SUPERGUARDBAOFROZENMONEY"; //超级存钱罐冻结金额
		
	}

	
}
