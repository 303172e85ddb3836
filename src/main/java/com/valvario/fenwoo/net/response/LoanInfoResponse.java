/*
 * Loan detail reply: a single LoanInfo plus its repaymentList of Repayment entries, with each part
 * null when unset and the getters returning the stored objects themselves.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.LoanInfo;
import com.valvario.fenwoo.net.response.entity.Repayment;
import java.util.List;

public class LoanInfoResponse extends Response {

    private LoanInfo loanInfo;
    private List<Repayment> repaymentList;

    public LoanInfo getLoanInfo() {
        return loanInfo;
    }

    public List<Repayment> getRepaymentList() {
        return repaymentList;
    }
}
