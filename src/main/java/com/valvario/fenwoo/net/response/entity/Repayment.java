/*
 * Element of LoanInfoResponse's repaymentList, splitting one repayment into interest and
 * principal, each with an unfinished counterpart.
 */
package com.valvario.fenwoo.net.response.entity;

public class Repayment extends BaseEntity {

    private int status;
    /**
     * The unfinished amounts are stored fields, not computed here from interest and principal.
     */
    private double unfinishedInterest;
    private double unfinishedPrincipal;
    private double interest;
    private double principal;

    public int getStatus() {
        return status;
    }

    public double getUnfinishedInterest() {
        return unfinishedInterest;
    }

    public double getUnfinishedPrincipal() {
        return unfinishedPrincipal;
    }

    public double getInterest() {
        return interest;
    }

    public double getPrincipal() {
        return principal;
    }
}
