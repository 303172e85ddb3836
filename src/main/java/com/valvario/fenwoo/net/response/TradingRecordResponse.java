/*
 * Carries a list of TradingRecordInfo entries; the getter returns the stored list, or null when
 * unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.TradingRecordInfo;
import java.util.List;

public class TradingRecordResponse extends Response {

    private List<TradingRecordInfo> list;

    public List<TradingRecordInfo> getList() {
        return list;
    }
}
