/*
 * Element of InvestLogResponse; mobile is returned exactly as stored, because this class does no
 * masking of its own.
 */
package com.valvario.fenwoo.net.response.entity;

/** 一条投资记录：投资人手机（隐去中间四位）、金额、时间 */
public class InvestLogInfo extends BaseEntity {

    private String mobile;
    private double amount;
    private String createTime;

    public String getMobile() {
        return mobile;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
