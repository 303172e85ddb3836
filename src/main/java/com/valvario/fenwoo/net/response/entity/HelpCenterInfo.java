/*
 * A title and content string pair, as listed by HelpCenterResponse.
 */
package com.valvario.fenwoo.net.response.entity;

public class HelpCenterInfo extends BaseEntity {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
