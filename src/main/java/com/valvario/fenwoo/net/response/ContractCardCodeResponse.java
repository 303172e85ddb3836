/*
 * Adds no fields; it relies on Response's result, msg and isSuccess() alone.
 */
package com.valvario.fenwoo.net.response;

public class ContractCardCodeResponse extends Response {
}
