/*
 * One entry of BankCardListResponse's list: an int id, bank name and number strings, and int
 * isDefault and type values.
 */
package com.valvario.fenwoo.net.response.entity;

public class BankcardListInfo extends BaseEntity {

    private int id;
    private String bankNames;
    private String bankNumber;
    /**
     * isDefault is an int rather than a boolean, and nothing here fixes which value means default.
     */
    private int isDefault;
    private int type;

    public int getId() {
        return id;
    }

    public String getBankNames() {
        return bankNames;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getType() {
        return type;
    }
}
