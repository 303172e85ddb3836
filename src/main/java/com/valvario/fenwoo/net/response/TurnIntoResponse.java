/*
 * Adds no fields; success is read through the inherited isSuccess().
 */
package com.valvario.fenwoo.net.response;

public class TurnIntoResponse extends Response {
}
