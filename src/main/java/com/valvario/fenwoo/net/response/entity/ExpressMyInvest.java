/*
 * One investment record: an int id, a double amount and a createTime string, defaulting to 0 and
 * null.
 */
package com.valvario.fenwoo.net.response.entity;

public class ExpressMyInvest extends BaseEntity {

    private int id;
    private double amount;
    private String createTime;

    public int getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
