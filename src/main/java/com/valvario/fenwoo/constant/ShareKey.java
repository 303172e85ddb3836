/*
 * Key names for preferences and intent extras, with nested interfaces grouping the keys for user
 * data, image preview and configuration values. Two keys end with the app's version code, so a
 * flag stored under one version is not found after the version code changes.
 */
package com.valvario.fenwoo.constant;

import com.valvario.fenwoo.util.Utils;

/**
 * Static fields are set when the class is first used, so getLocalVersionCode is read once per
 * process; with version code 5 the login key is "MONEY_HUNDRED_ISLOGIN5", and after an update to 6
 * isLogin finds no flag and returns false.
 */
public class ShareKey {
	
	public static final String GOODS_ID = "GOODSID";
	public static final String GOOD_SCYCLE_ID = "GOODSCYCLEID";
	public static final String IN_PROGRESS_CYCLE_ID = "INPROGRESSCYCLEID";
	public static final String IN_PROGRESS_NUMBER = "INPROGRESSNUMBER";
	
	public static final String LUCKY_NUM = "LUCKYNUM";
	public static final String LUCKY_CLOUD_NUMBER = "LUCKYCLOUDNUMBER";
	public static final String USER_PHOTO_URL = "USERPHOTOURL";
	/**
	 * Read as an int by Provider to pick the user row and to name the per-user preferences file
	 * that holds the gesture switch.
	 */
	public static final String USERID = "USERID";
	public static final String USERNAME = "USERNAME";
	public static final String CURRENT_TAB_INDEX = "CURRENT_TAB_INDEX";
	/** 微信,qq 分享 */
	public static final String SHARE_TYPE = "ShareType";
	
	public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
	public static final String WEBVIEW_URL = "WEBVIEW_URL";
	public static final String WEBVIEW_CODE = "WEBVIEW_CODE";
	/**
	 * Provider.isGesture looks this up in the per-user preferences file, not the default one, and
	 * treats "1" as on.
	 */
	public static final String GESTURE_PASSWORD_SWITCH = "GESTURE_PASSWORD_SWITCH";
	
	/** 更新时间 */
	public static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	/** 期号 */
	public static final String CYCLE_NO = "CycleNo";
	/** 购买状态 */
	public static final String BUY_STATUS = "BuyStatus";
	/** 是否第一次登录 */
	public static final String NOT_FIRST_LOGIN = "NOT_FIRST_LOGIN";
	/** 是否已登录 */
	public static final String MONEY_HUNDRED_ISLOGIN = "MONEY_HUNDRED_ISLOGIN"
			+ Utils.getInstance().getLocalVersionCode();
	/** 是否首次进入简介界面 */
	public static final String IS_FIRST_GOODS_DETAIL = "IS_FIRST_GOODS_DETAIL";
	/** 最新期 */
	public static final String IS_GOODS_NEW = "ISGOODSNEW";
	/** 是否显示我的中了商品 */
	public static final String IS_SHOW_TRACK = "IS_SHOW_TRACK";
	public static final String IS_ONE_GOODS = "ISONEGOODS";
	/** 是否第一次使用app */
	public static final String IS_FIRST_USE_APP = "IS_FIRST_USE_APP" + Utils.getInstance().getLocalVersionCode();
	/** 进入界面的模式 */
    public static final String LAUNCH_APP_MODE = "LAUNCH_APP_MODE";
	
	/** 分享详情-url */
	public static final String SHARE_DETAIL_URL = "SHARE_DETAIL_URL";
	/** 分享详情-image */
	public static final String SHARE_DETAIL_IMAGE = "SHARE_DETAIL_IMAGE";
	/** 分享详情-title */
	public static final String SHARE_DETAIL_TITLE = "SHARE_DETAIL_TITLE";
	/** 商品总数 */
	public static final String TOTAL_NUMBER = "TOTALNUMBER";
	
	/** 银行转账手续费费率 */
	public static final String TRANSFER_RATE = "TRANSFER_RATE";
	
	public interface UserKey {
		/** 用户nick */
		public static final String NICK = "nick";
	}
	
	/**
	 * Extra keys for the image preview: the image list, the index shown first and the map of
	 * selected items.
	 */
	public interface Preview {
		public static final String IMAGE_LIST = "imageList";
		public static final String CURRENT_POSITION = "currentPos";
		public static final String SELECT_MAP = "selectMap";
	}
	
	/**
	 * Key names for configuration values such as the rules address and the goods and share base
	 * addresses.
	 */
	public interface ExtraConfig {
		/** 规则 */
		public static final String RULES_URL = "rulesURL";
		/** 商品基地址 */
		public static final String GOODS_BASE_URL = "goodsBaseURL";
		/** 分享基地址 */
		public static final String SHARE_BASE_URL = "shareRecordBaseUrl";
		/** 分享中奖单个商品基地址 */
		public static final String SHARE_SINGLE_URL = "shareSingleUrl";
		/** 分享app的地址(帮助) */
		public static final String SHARE_APP_URL = "shareAppUrl";
		/**
		 * Four numbered goods-type slots, each stored as an id key plus a content key; a new slot
		 * needs both keys in the same naming pattern.
		 */
		public static final String GOODS_TYPE1_ID = "goodsType1_Id";
		public static final String GOODS_TYPE1_CONTENT = "goodsType1_Content";

		public static final String GOODS_TYPE2_ID = "goodsType2_Id";
		public static final String GOODS_TYPE2_CONTENT = "goodsType2_Content";

		public static final String GOODS_TYPE3_ID = "goodsType3_Id";
		public static final String GOODS_TYPE3_CONTENT = "goodsType3_Content";

		public static final String GOODS_TYPE4_ID = "goodsType4_Id";
		public static final String GOODS_TYPE4_CONTENT = "goodsType4_Content";
	}
	
}
