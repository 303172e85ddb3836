/*
 * Carries one user row between UserInfoDao, which copies each field to and from its column, and
 * FundsHandler, which refreshes it from the server's member answer. Plain getters and setters with
 * no checks: ints start at 0, doubles at 0.0 and strings at null until set.
 */
package com.valvario.fenwoo.database.entity;

/**
 * One row of TB_USERINFO: the logged-in member, his figures and his locally encrypted password.
 */
public class UserDBInfo {

	/**
	 * Row key; UserInfoDao writes it only on insert, and FundsHandler never changes it.
	 */
	private int userId;
	/**
	 * username through bankCardNum, together with safeGrade, signedBankCardNum and isAutoBid, are
	 * profile fields that FundsHandler refreshes only when called with all set to true.
	 */
	private String username;
	/**
	 * Photo url, also copied into the head row's url by executeAddUserHead and
	 * executeUpdateUserHead.
	 */
	private String photo;
	private String mobile;
	private String realName;
	private String idNumber;
	private int isValidateMobile;
	private int unReadMsg;
	private int bankCardNum;
	/**
	 * leaveAmount through totalInvestAmount, with the two superGuardBao figures, are refreshed on
	 * every FundsHandler update, full or not.
	 */
	private double leaveAmount;
	private double guardBao;
	private double networth;
	private double frozenMoney;
	/**
	 * interestTotal and totalInterest are separate columns filled from separate server fields;
	 * neither is computed from the other.
	 */
	private double interestTotal;
	private double investPrincipal;
	private double withdrawAmount;
	private int bidLoans;
	private double totalInterest;
	private double totalInvestAmount;
	private int safeGrade;
	private int signedBankCardNum;
	private int isAutoBid;
	/**
	 * Set neither by FundsHandler nor from the member answer; whatever it holds is written back on
	 * every executeUpdateUser.
	 */
	private String userPwd;
	private double superGuardBaoMoney;
	private double superGuardBaoFrozenMoney;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public int getIsValidateMobile() {
		return isValidateMobile;
	}

	public void setIsValidateMobile(int isValidateMobile) {
		this.isValidateMobile = isValidateMobile;
	}

	public int getUnReadMsg() {
		return unReadMsg;
	}

	public void setUnReadMsg(int unReadMsg) {
		this.unReadMsg = unReadMsg;
	}

	public int getBankCardNum() {
		return bankCardNum;
	}

	public void setBankCardNum(int bankCardNum) {
		this.bankCardNum = bankCardNum;
	}

	public double getLeaveAmount() {
		return leaveAmount;
	}

	public void setLeaveAmount(double leaveAmount) {
		this.leaveAmount = leaveAmount;
	}

	public double getGuardBao() {
		return guardBao;
	}

	public void setGuardBao(double guardBao) {
		this.guardBao = guardBao;
	}

	public double getNetworth() {
		return networth;
	}

	public void setNetworth(double networth) {
		this.networth = networth;
	}

	public double getFrozenMoney() {
		return frozenMoney;
	}

	public void setFrozenMoney(double frozenMoney) {
		this.frozenMoney = frozenMoney;
	}

	public double getInterestTotal() {
		return interestTotal;
	}

	public void setInterestTotal(double interestTotal) {
		this.interestTotal = interestTotal;
	}

	public double getInvestPrincipal() {
		return investPrincipal;
	}

	public void setInvestPrincipal(double investPrincipal) {
		this.investPrincipal = investPrincipal;
	}

	public double getWithdrawAmount() {
		return withdrawAmount;
	}

	public void setWithdrawAmount(double withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
	}

	public int getBidLoans() {
		return bidLoans;
	}

	public void setBidLoans(int bidLoans) {
		this.bidLoans = bidLoans;
	}

	public double getTotalInterest() {
		return totalInterest;
	}

	public void setTotalInterest(double totalInterest) {
		this.totalInterest = totalInterest;
	}

	public double getTotalInvestAmount() {
		return totalInvestAmount;
	}

	public void setTotalInvestAmount(double totalInvestAmount) {
		this.totalInvestAmount = totalInvestAmount;
	}

	public int getSafeGrade() {
		return safeGrade;
	}

	public void setSafeGrade(int safeGrade) {
		this.safeGrade = safeGrade;
	}

	public int getSignedBankCardNum() {
		return signedBankCardNum;
	}

	public void setSignedBankCardNum(int signedBankCardNum) {
		this.signedBankCardNum = signedBankCardNum;
	}

	public int getIsAutoBid() {
		return isAutoBid;
	}

	public void setIsAutoBid(int isAutoBid) {
		this.isAutoBid = isAutoBid;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public double getSuperGuardBaoMoney() {
		return superGuardBaoMoney;
	}

	public void setSuperGuardBaoMoney(double superGuardBaoMoney) {
		this.superGuardBaoMoney = superGuardBaoMoney;
	}

	public double getSuperGuardBaoFrozenMoney() {
		return superGuardBaoFrozenMoney;
	}

	public void setSuperGuardBaoFrozenMoney(double superGuardBaoFrozenMoney) {
		this.superGuardBaoFrozenMoney = superGuardBaoFrozenMoney;
	}
}
