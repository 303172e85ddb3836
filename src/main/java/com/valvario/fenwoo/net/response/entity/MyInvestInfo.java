/*
 * Element of MyInvestResponse: loanId and loanType identify the loan, alongside a title, a double
 * amount and a createTime string.
 */
package com.valvario.fenwoo.net.response.entity;

public class MyInvestInfo extends BaseEntity {

    /**
     * loanId and loanType mirror the same int pair in NewRepaymentDay.
     */
    private int loanId;
    private String title;
    private int loanType;
    private double amount;
    private String createTime;

    public int getLoanId() {
        return loanId;
    }

    public String getTitle() {
        return title;
    }

    public int getLoanType() {
        return loanType;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
