/*
 * Adds no fields; only Response's result, msg and isSuccess() are available.
 */
package com.valvario.fenwoo.net.response;

public class AutoInvestInfoResponse extends Response {
}
