/*
 * Wraps one InvestmentExpress object, stored under the field name loanInfo.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.InvestmentExpress;

public class InvestmentExpressResponse extends Response {

    private InvestmentExpress loanInfo;

    public InvestmentExpress getLoanInfo() {
        return loanInfo;
    }
}
