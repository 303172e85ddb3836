/*
 * Carries a list of HistoryRecordInfo entries; the getter returns the stored list, or null.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.HistoryRecordInfo;
import java.util.List;

public class HistoryRecordResponse extends Response {

    private List<HistoryRecordInfo> list;

    public List<HistoryRecordInfo> getList() {
        return list;
    }
}
