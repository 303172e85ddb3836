/*
 * Card list reply: a list of BankcardListInfo plus an int recordtotal, which is its own field and
 * is not derived from the list's size.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.BankcardListInfo;
import java.util.List;

public class BankCardListResponse extends Response {

    private List<BankcardListInfo> list;
    private int recordtotal;

    public List<BankcardListInfo> getList() {
        return list;
    }

    public int getRecordtotal() {
        return recordtotal;
    }
}
