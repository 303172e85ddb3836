/*
 * Carries the banner list as HomeIndexBannerInfo items; the field is named bannerList, not list.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.HomeIndexBannerInfo;
import java.util.List;

public class HomeIndexBannerResponse extends Response {

    private List<HomeIndexBannerInfo> bannerList;

    public List<HomeIndexBannerInfo> getBannerList() {
        return bannerList;
    }
}
