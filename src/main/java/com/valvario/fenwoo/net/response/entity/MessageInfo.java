/*
 * One row of MessageListResponse: int id and isRead, plus title and createTime strings.
 */
package com.valvario.fenwoo.net.response.entity;

public class MessageInfo extends BaseEntity {

    private int id;

    private String title;
    private String createTime;
    /**
     * isRead is an int flag rather than a boolean.
     */
    private int isRead;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }
}
