/*
 * One banner of HomeIndexBannerResponse: image, title and url strings, each null when absent.
 */
package com.valvario.fenwoo.net.response.entity;

public class HomeIndexBannerInfo extends BaseEntity {

    private String image;
    private String title;
    private String url;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
