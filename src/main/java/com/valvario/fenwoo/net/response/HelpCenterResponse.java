/*
 * Carries a list of HelpCenterInfo title and content pairs, or null when unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.HelpCenterInfo;
import java.util.List;

public class HelpCenterResponse extends Response {

    private List<HelpCenterInfo> list;

    public List<HelpCenterInfo> getList() {
        return list;
    }
}
