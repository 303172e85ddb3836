/*
 * Carries a list of CardRecordInfo; the getter returns null, not an empty list, when unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.CardRecordInfo;

import java.util.List;

public class CardRecordResponse extends Response {

    private List<CardRecordInfo> list;

    public List<CardRecordInfo> getList() {
        return list;
    }
}
