/*
 * Carries a list of MessageInfo rows, or null when unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.MessageInfo;
import java.util.List;

public class MessageListResponse extends Response {

    private List<MessageInfo> list;

    public List<MessageInfo> getList() {
        return list;
    }
}
