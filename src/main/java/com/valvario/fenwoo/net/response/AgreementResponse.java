/*
 * Response that adds one content string to the inherited result and msg.
 */
package com.valvario.fenwoo.net.response;

public class AgreementResponse extends Response {

    private String content;

    public String getContent() {
        return content;
    }
}
