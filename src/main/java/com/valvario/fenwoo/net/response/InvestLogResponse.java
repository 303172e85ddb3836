/*
 * Holds a list of InvestLogInfo entries; the getter returns null when the list is unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.InvestLogInfo;

import java.util.List;

public class InvestLogResponse extends Response {

    private List<InvestLogInfo> list;

    public List<InvestLogInfo> getList() {
        return list;
    }
}
