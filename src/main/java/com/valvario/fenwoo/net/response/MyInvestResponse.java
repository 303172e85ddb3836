/*
 * Holds a list of MyInvestInfo records; the getter returns null when the list is unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.MyInvestInfo;
import java.util.List;

public class MyInvestResponse extends Response {

    private List<MyInvestInfo> list;

    public List<MyInvestInfo> getList() {
        return list;
    }
}
