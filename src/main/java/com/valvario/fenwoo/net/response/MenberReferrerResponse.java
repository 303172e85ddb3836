/*
 * Adds no fields; only the inherited result, msg and isSuccess() are available.
 */
package com.valvario.fenwoo.net.response;

public class MenberReferrerResponse extends Response {
}
