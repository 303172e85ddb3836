/*
 * Maps a bank's Chinese display name to the drawable id of its card icon through a chain of exact
 * string comparisons, returning 0 when nothing matches.
 */
package com.valvario.fenwoo.util;

import com.valvario.fenwoo.R;

public class BankLogoUtil {

	/**
	 * bankName must not be null, since equals is called on it; the match is exact, so extra spaces
	 * or another form of the name yield no icon.
	 */
	public static int getBankLogo(String bankName){
		
		// 0 stays the result for any unlisted name; Android never assigns 0 as a resource id, so
		// callers can test for it before setting an image.
		int bankLogo = 0;
		
		// Each name appears in only one branch, so the order of the chain does not change which
		// icon is returned.
		if(bankName.equals("招商银行")){
			bankLogo = R.drawable.bank_card_icon_zsyh;
		}else if (bankName.equals("工商银行")) {
			bankLogo = R.drawable.bank_card_icon_gsyh;
		}else if (bankName.equals("中国银行")) {
			bankLogo = R.drawable.bank_card_icon_zgyh;
		}else if (bankName.equals("农业银行")) {
			bankLogo = R.drawable.bank_card_icon_lyyh;
		}else if (bankName.equals("建设银行")) {
			bankLogo = R.drawable.bank_card_icon_jsyh;
		}else if (bankName.equals("交通银行")) {
			bankLogo = R.drawable.bank_card_icon_jtyh;
		}else if (bankName.equals("民生银行")) {
			bankLogo = R.drawable.bank_card_icon_msyh;
		}else if (bankName.equals("光大银行")) {
			bankLogo = R.drawable.bank_card_icon_gdyh;
		}else if (bankName.equals("广发银行")) {
			bankLogo = R.drawable.bank_card_icon_gfyh;
		}else if (bankName.equals("中国邮政储蓄银行") || bankName.equals("中国邮政")) {
			bankLogo = R.drawable.bank_card_icon_yzyh;
		}else if (bankName.equals("北京银行")) {
			bankLogo = R.drawable.bank_card_icon_bjyh;
		}else if (bankName.equals("浦发银行") || bankName.equals("上海浦东发展银行")) {
			bankLogo = R.drawable.bank_card_icon_pfyh;
		}else if (bankName.equals("兴业银行")) {
			bankLogo = R.drawable.bank_card_icon_xyyh;
		}else if (bankName.equals("上海银行")) {
			bankLogo = R.drawable.bank_card_icon_shyh;
		}else if (bankName.equals("平安银行")) {
			bankLogo = R.drawable.bank_card_icon_payh;
		}else if (bankName.equals("中信银行")) {
			bankLogo = R.drawable.bank_card_icon_zxyh;
		}else if (bankName.equals("杭州银行")) {
			bankLogo = R.drawable.bank_card_icon_hzyh;
		}else if (bankName.equals("华夏银行")) {
			bankLogo = R.drawable.bank_card_icon_hxyh;
		}else if (bankName.equals("广东南粤银行")) {
			bankLogo = R.drawable.bank_card_icon_nyyh;
		}else if (bankName.equals("广州银行")) {
			bankLogo = R.drawable.bank_card_icon_gzyh;
		}else if (bankName.equals("广东农信")) {
			bankLogo = R.drawable.bank_card_icon_gdnx;
		}else if (bankName.equals("广州农商")) {
			bankLogo = R.drawable.bank_card_icon_gzns;
		}else if (bankName.equals("东莞农信")) {
			bankLogo = R.drawable.bank_card_icon_dgnx;
		}else if (bankName.equals("东莞农商")) {
			bankLogo = R.drawable.bank_card_icon_dgns;
		}else if (bankName.equals("东莞银行")) {
			bankLogo = R.drawable.bank_card_icon_dgyh;
		}else if (bankName.equals("吉林银行")) {
			bankLogo = R.drawable.bank_card_icon_jlyh;
		}else if (bankName.equals("吉林省农村信用社")) {
			bankLogo = R.drawable.bank_card_icon_jlnx;
		}else if (bankName.equals("宁波银行")) {
			bankLogo = R.drawable.bank_card_icon_nboyh;
		}
		
		return bankLogo;
	}
}
