/*
 * Adds no fields; only result, msg and isSuccess() come from Response.
 */
package com.valvario.fenwoo.net.response;

public class InvestMax5Response extends Response {
}
