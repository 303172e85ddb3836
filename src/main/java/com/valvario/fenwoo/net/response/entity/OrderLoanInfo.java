/*
 * Element of OrderLoanResponse: a title string, a double amount and an int status, which is 0 when
 * never set.
 */
package com.valvario.fenwoo.net.response.entity;

/** 一个预约项目：标题、金额、预约状态（InvestEnums.mAppointmentStatus） */
public class OrderLoanInfo extends BaseEntity {

    private String title;
    private double amount;
    private int status;

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }
}
