/*
 * Element of TradingRecordResponse: type, remark and createTime strings, a double amount, and an
 * int incomeMemberId.
 */
package com.valvario.fenwoo.net.response.entity;

public class TradingRecordInfo extends BaseEntity {

    private String type;
    private String remark;
    private String createTime;
    private double amount;
    /**
     * incomeMemberId is an int id and reads 0 when never set.
     */
    private int incomeMemberId;

    public String getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getAmount() {
        return amount;
    }

    public int getIncomeMemberId() {
        return incomeMemberId;
    }
}
