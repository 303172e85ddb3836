/*
 * Holds a list of OrderLoanInfo items; the getter returns null when the list is unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.OrderLoanInfo;

import java.util.List;

public class OrderLoanResponse extends Response {

    private List<OrderLoanInfo> list;

    public List<OrderLoanInfo> getList() {
        return list;
    }
}
