package com.valvario.fenwoo.net.response.entity;

/** One month of the capital history: the money in and out. */
public class MyCapitalHistoryInfo extends BaseEntity {

    private int month;
    private double income;
    private double expense;

    public int getMonth() {
        return month;
    }

    public double getIncome() {
        return income;
    }

    public double getExpense() {
        return expense;
    }
}
