/*
 * Login reply that carries one Meminfo, the same type MemberIndexResponse uses.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.Meminfo;

public class LoginResponse extends Response {

    private Meminfo meminfo;

    public Meminfo getMeminfo() {
        return meminfo;
    }
}
