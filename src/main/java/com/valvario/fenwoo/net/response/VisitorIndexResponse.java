/*
 * Adds no fields; only result, msg and isSuccess() come from Response.
 */
package com.valvario.fenwoo.net.response;

public class VisitorIndexResponse extends Response {
}
