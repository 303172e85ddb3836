/*
 * Member account snapshot carried by both LoginResponse and MemberIndexResponse: identity strings,
 * int counts and flags, and money amounts stored as doubles. Every field is private with only a
 * getter and no setter, so this class never changes its own values.
 */
package com.valvario.fenwoo.net.response.entity;

public class Meminfo extends BaseEntity {

    /**
     * Unset numbers read 0 and unset strings read null, since nothing here assigns defaults.
     */
    private int id;
    private String regName;
    private String photo;
    private String mobilePhone;
    private String realName;
    /**
     * The getter is getIDNumber, matching the field's exact capitalisation.
     */
    private String IDNumber;
    /**
     * Yes/no values such as isValidateMobile and isAutoBid are ints, not booleans, and the code
     * here doesn't fix which numbers mean yes.
     */
    private int isValidateMobile;
    private int unReadMsg;
    private int bankCardNum;
    /**
     * Money values from here to withdrawAmount, plus totalInterest and totalInvestAmount, are
     * doubles and carry binary rounding, so format them before display.
     */
    private double leaveAmount;
    private double guardBaoMoney;
    private double superGuardBaoMoney;
    private double superGuardBaoFrozenMoney;
    private double netWorth;
    private double frozenMoney;
    /**
     * interestTotal and totalInterest are two separate fields, and neither is computed from the
     * other here.
     */
    private double interestTotal;
    private double investPrincipal;
    private double withdrawAmount;
    /**
     * bidLoans is an int count that sits among the double amounts.
     */
    private int bidLoans;
    private double totalInterest;
    private double totalInvestAmount;
    private int safeGrade;
    private int signedBankCardNum;
    private int isAutoBid;

    public int getId() {
        return id;
    }

    public String getRegName() {
        return regName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getRealName() {
        return realName;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public int getIsValidateMobile() {
        return isValidateMobile;
    }

    public int getUnReadMsg() {
        return unReadMsg;
    }

    public int getBankCardNum() {
        return bankCardNum;
    }

    public double getLeaveAmount() {
        return leaveAmount;
    }

    public double getGuardBaoMoney() {
        return guardBaoMoney;
    }

    public double getSuperGuardBaoMoney() {
        return superGuardBaoMoney;
    }

    public double getSuperGuardBaoFrozenMoney() {
        return superGuardBaoFrozenMoney;
    }

    public double getNetWorth() {
        return netWorth;
    }

    public double getFrozenMoney() {
        return frozenMoney;
    }

    public double getInterestTotal() {
        return interestTotal;
    }

    public double getInvestPrincipal() {
        return investPrincipal;
    }

    public double getWithdrawAmount() {
        return withdrawAmount;
    }

    public int getBidLoans() {
        return bidLoans;
    }

    public double getTotalInterest() {
        return totalInterest;
    }

    public double getTotalInvestAmount() {
        return totalInvestAmount;
    }

    public int getSafeGrade() {
        return safeGrade;
    }

    public int getSignedBankCardNum() {
        return signedBankCardNum;
    }

    public int getIsAutoBid() {
        return isAutoBid;
    }
}
