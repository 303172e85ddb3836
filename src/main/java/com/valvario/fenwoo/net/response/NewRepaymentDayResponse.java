/*
 * Carries a list of NewRepaymentDay entries; the getter returns null, not an empty list.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.NewRepaymentDay;
import java.util.List;

public class NewRepaymentDayResponse extends Response {

    private List<NewRepaymentDay> list;

    public List<NewRepaymentDay> getList() {
        return list;
    }
}
