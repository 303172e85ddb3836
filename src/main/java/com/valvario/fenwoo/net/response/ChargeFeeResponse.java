/*
 * Adds one double fee to Response; it reads 0 when never set.
 */
package com.valvario.fenwoo.net.response;

public class ChargeFeeResponse extends Response {

    private double fee;

    public double getFee() {
        return fee;
    }
}
