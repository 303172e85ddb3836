/*
 * No fields of its own beyond the inherited result and msg.
 */
package com.valvario.fenwoo.net.response;

public class ContractCardListResponse extends Response {
}
