/*
 * Holds one card entry, an int id plus two strings, with plain getters and setters that store and
 * return values unchanged.
 */
package com.valvario.fenwoo.net.response.entity;

public class ContractCardListInfo extends BaseEntity {
    private int Id;// Id
    private String BankNames;// 银行卡名称（地址）

    /**
     * Kept as a String, so leading zeros in the value survive.
     */
    private String BankNumber;// 银行卡后四位
    
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getBankNames() {
        return BankNames;
    }

    public void setBankNames(String bankNames) {
        BankNames = bankNames;
    }

    public String getBankNumber() {
        return BankNumber;
    }

    public void setBankNumber(String bankNumber) {
        BankNumber = bankNumber;
    }
}
