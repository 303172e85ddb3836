/*
 * No fields of its own; callers read only Response's result and msg.
 */
package com.valvario.fenwoo.net.response;

public class InvestTop5Response extends Response {
}
