package com.valvario.fenwoo.handler;

import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.MemberIndexResponse;
import com.valvario.fenwoo.net.response.entity.Meminfo;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.Utils;

/**
 * Fetches the logged-in member's figures from the server (MemberIndex) and writes them to the user
 * row; the write notifies Users.CONTENT_URI. Blocking: call it off the main thread.
 */
public class FundsHandler {

	private static final String TAG = FundsHandler.class.getSimpleName();

	private static final FundsHandler instance = new FundsHandler();

	public static FundsHandler getInstance() {
		return instance;
	}

	/** Updates the money figures only. */
	public boolean updateFunds() {
		return updateFunds(false);
	}

	/**
	 * @param all true also updates the profile figures (name, photo, cards, safe grade, messages),
	 *            as after a login
	 * @return true when the server answered with the member and the row was written
	 */
	public boolean updateFunds(boolean all) {
		try {
			UserDBInfo user = Provider.getInstance().getUser();
			MemberIndexResponse response = Business.getMyInvestIndex(String.valueOf(user.getUserId()),
					Provider.getInstance().getPassword());
			Meminfo mem = response.getMeminfo();
			if (!response.isSuccess() || mem == null) {
				return false;
			}
			user.setLeaveAmount(mem.getLeaveAmount());
			user.setGuardBao(mem.getGuardBaoMoney());
			user.setSuperGuardBaoMoney(mem.getSuperGuardBaoMoney());
			user.setSuperGuardBaoFrozenMoney(mem.getSuperGuardBaoFrozenMoney());
			user.setNetworth(mem.getNetWorth());
			user.setFrozenMoney(mem.getFrozenMoney());
			user.setInterestTotal(mem.getInterestTotal());
			user.setInvestPrincipal(mem.getInvestPrincipal());
			user.setWithdrawAmount(mem.getWithdrawAmount());
			user.setBidLoans(mem.getBidLoans());
			user.setTotalInterest(mem.getTotalInterest());
			user.setTotalInvestAmount(mem.getTotalInvestAmount());
			if (all) {
				user.setUsername(mem.getRegName());
				user.setPhoto(mem.getPhoto());
				user.setMobile(mem.getMobilePhone());
				user.setRealName(mem.getRealName());
				user.setIdNumber(mem.getIDNumber());
				user.setIsValidateMobile(mem.getIsValidateMobile());
				user.setUnReadMsg(mem.getUnReadMsg());
				user.setBankCardNum(mem.getBankCardNum());
				user.setSafeGrade(mem.getSafeGrade());
				user.setSignedBankCardNum(mem.getSignedBankCardNum());
				user.setIsAutoBid(mem.getIsAutoBid());
			}
			UserInfoDao.getInstance(Utils.getInstance().getContext()).executeUpdateUser(user, user.getUserId());
			return true;
		} catch (Exception e) {
			LogUtils.e(TAG, e);
			return false;
		}
	}
}
