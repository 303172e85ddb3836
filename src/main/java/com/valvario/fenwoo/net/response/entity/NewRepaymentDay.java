/*
 * Element of NewRepaymentDayResponse: repaymentDate and title strings, a double amount, and int
 * status, loanId and loanType.
 */
package com.valvario.fenwoo.net.response.entity;

public class NewRepaymentDay extends BaseEntity {

    /**
     * The date stays a string, so sorting or comparing days requires the caller to parse it.
     */
    private String repaymentDate;
    private double amount;
    private String title;
    private int status;
    private int loanId;
    private int loanType;

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public double getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public int getLoanId() {
        return loanId;
    }

    public int getLoanType() {
        return loanType;
    }
}
