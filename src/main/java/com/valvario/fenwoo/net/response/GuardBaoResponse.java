/*
 * Adds nothing to Response; success is read through isSuccess() only.
 */
package com.valvario.fenwoo.net.response;

public class GuardBaoResponse extends Response {
}
