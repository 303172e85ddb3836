package com.valvario.fenwoo.net.response;

import java.io.Serializable;

/**
 * The common part of every server answer: result 1 means success, msg is the server's text.
 */
public class Response implements Serializable {

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return result == 1;
    }

    public boolean isMsgNull() {
        return msg == null || msg.length() == 0;
    }
}
