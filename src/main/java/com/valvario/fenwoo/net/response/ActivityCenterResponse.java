/*
 * Response that adds one url string, which stays null unless filled from outside.
 */
package com.valvario.fenwoo.net.response;

public class ActivityCenterResponse extends Response {

    private String url;

    public String getUrl() {
        return url;
    }
}
