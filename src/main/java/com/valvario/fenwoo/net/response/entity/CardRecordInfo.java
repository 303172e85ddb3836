/*
 * Element of CardRecordResponse's list: a double amount, with createTime and status kept as
 * unparsed strings.
 */
package com.valvario.fenwoo.net.response.entity;

/** 一条提现记录 */
public class CardRecordInfo extends BaseEntity {

    private double amount;
    private String createTime;
    private String status;

    public double getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }
}
