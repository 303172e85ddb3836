/*
 * Adds no fields; only the inherited result and msg are carried.
 */
package com.valvario.fenwoo.net.response;

public class HeadResponse extends Response {
}
