/*
 * Holds one auto-invest settings record as plain fields with getters and setters. Each PARAM_
 * constant's string equals the name of the field it pairs with, so code that addresses the record
 * by key and code that uses the accessors reach the same property, and renaming one means renaming
 * the other. Nothing compares a minimum with its maximum or checks any range; values are taken as
 * given.
 */
package com.valvario.fenwoo.net.response.entity;

public class AutoBidInfo extends BaseEntity {
    /**
     * 起投金额
     */
    public static final String PARAM_INVESTAMOUNT = "InvestAmount";
    /**
     * 最小借款期限（月）
     */
    public static final String PARAM_LOANTERMMIN = "LoanTermMin";
    /**
     * 最大借款期限（月）
     */
    public static final String PARAM_LOANTERMMAX = "LoanTermMax";
    /**
     * 最小借款利息
     */
    public static final String PARAM_LOANRATEMIN = "LoanRateMin";
    /**
     * 最大借款利息
     */
    public static final String PARAM_LOANRATEMAX = "LoanRateMax";
    /**
     * 是否开启自动投资设置
     */
    public static final String PARAM_ISOPEN = "IsOpen";

    /**
     * A boxed Float starting at 0, unlike the int fields beside it. setInvestAmount(null) stores
     * null, and unboxing that result to a primitive float throws NullPointerException.
     */
    private Float InvestAmount=0.00f;// 起投金额
    private int LoanTermMin;// 最小借款期限（月）
    private int LoanTermMax;// 最大借款期限（月）
    private int LoanRateMin;// 最小借款利息
    private int LoanRateMax;// 最大借款利息
    /**
     * An int flag rather than a boolean; the accessors pass any int through unchanged.
     */
    private int IsOpen;// 是否开启自动投资设置

    public Float getInvestAmount() {
        return InvestAmount;
    }

    public void setInvestAmount(Float investAmount) {
        InvestAmount = investAmount;
    }

    public int getLoanRateMin() {
        return LoanRateMin;
    }

    public void setLoanRateMin(int loanRateMin) {
        LoanRateMin = loanRateMin;
    }

    public int getLoanRateMax() {
        return LoanRateMax;
    }

    public void setLoanRateMax(int loanRateMax) {
        LoanRateMax = loanRateMax;
    }

    public int getLoanTermMin() {
        return LoanTermMin;
    }

    public void setLoanTermMin(int loanTermMin) {
        LoanTermMin = loanTermMin;
    }

    public int getLoanTermMax() {
        return LoanTermMax;
    }

    public void setLoanTermMax(int loanTermMax) {
        LoanTermMax = loanTermMax;
    }

    public int getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(int isOpen) {
        IsOpen = isOpen;
    }

}
