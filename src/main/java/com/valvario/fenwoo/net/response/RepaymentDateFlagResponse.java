/*
 * Adds no fields; only Response's result and msg are carried.
 */
package com.valvario.fenwoo.net.response;

public class RepaymentDateFlagResponse extends Response {
}
