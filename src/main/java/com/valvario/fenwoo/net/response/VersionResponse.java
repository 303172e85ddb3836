/*
 * Version reply holding versioncode, versionname and url; versioncode is a String, so comparing
 * versions needs parsing first.
 */
package com.valvario.fenwoo.net.response;

public class VersionResponse extends Response {

    private String versioncode;
    private String versionname;
    private String url;

    public String getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getUrl() {
        return url;
    }
}
