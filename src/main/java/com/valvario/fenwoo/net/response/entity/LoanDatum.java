/*
 * Holds a single bigUrl string, which is null unless set from outside.
 */
package com.valvario.fenwoo.net.response.entity;

public class LoanDatum extends BaseEntity {

    private String bigUrl;

    public String getBigUrl() {
        return bigUrl;
    }
}
