/*
 * Response that adds one hidOrderNo string, which is null unless set.
 */
package com.valvario.fenwoo.net.response;

public class SignPayCallCodeResponse extends Response {

    private String hidOrderNo;

    public String getHidOrderNo() {
        return hidOrderNo;
    }
}
