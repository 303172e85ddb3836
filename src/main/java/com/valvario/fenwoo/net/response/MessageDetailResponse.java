/*
 * Message detail with title, createTime and contents strings; the time stays text, and this class
 * neither parses nor formats it.
 */
package com.valvario.fenwoo.net.response;

public class MessageDetailResponse extends Response {

    private String title;
    private String createTime;
    private String contents;

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContents() {
        return contents;
    }
}
