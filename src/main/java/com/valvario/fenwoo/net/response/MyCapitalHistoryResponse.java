/*
 * Carries a list of MyCapitalHistoryInfo, one entry per month, or null when unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.MyCapitalHistoryInfo;
import java.util.List;

public class MyCapitalHistoryResponse extends Response {

    private List<MyCapitalHistoryInfo> list;

    public List<MyCapitalHistoryInfo> getList() {
        return list;
    }
}
