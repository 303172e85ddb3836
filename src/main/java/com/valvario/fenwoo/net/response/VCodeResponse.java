/*
 * Its message field is separate from Response's msg; read the intended one.
 */
package com.valvario.fenwoo.net.response;

public class VCodeResponse extends Response {

    private String message;

    public String getMessage() {
        return message;
    }
}
