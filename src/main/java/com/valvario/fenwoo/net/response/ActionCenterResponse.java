/*
 * Adds no fields; callers get only result, msg and isSuccess() from Response.
 */
package com.valvario.fenwoo.net.response;

public class ActionCenterResponse extends Response {
}
