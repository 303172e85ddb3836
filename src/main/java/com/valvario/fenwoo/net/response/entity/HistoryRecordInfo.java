/*
 * Element of HistoryRecordResponse: createTime and type as strings, a double amount, and an int
 * guardType.
 */
package com.valvario.fenwoo.net.response.entity;

public class HistoryRecordInfo extends BaseEntity {

    private String createTime;
    private String type;
    private double amount;
    /**
     * guardType is a separate int field; it is not derived from the string type.
     */
    private int guardType;

    public String getCreateTime() {
        return createTime;
    }

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public int getGuardType() {
        return guardType;
    }
}
