/*
 * Asks CloudShopBusiness to open a lucky number using the first two params; an AppException is
 * printed and swallowed, and the task returns null.
 */
package com.valvario.fenwoo.event;

import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.net.CloudShopBusiness;

public class AsynGetGoodsResultTask extends CommandTask<String, Void, Void>{

	@Override
	public Void doInBackground(String... params) {
		try {
			// Needs at least two params; fewer throws ArrayIndexOutOfBoundsException.
			CloudShopBusiness.requestOpenLuckyNumber(params[0], params[1]);
		} catch (AppException e) {
			e.printStackTrace();
		}
        return null;
	}

}
