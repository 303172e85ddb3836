/*
 * No fields of its own beyond Response's result and msg.
 */
package com.valvario.fenwoo.net.response;

public class WithdrawResponse extends Response {
}
