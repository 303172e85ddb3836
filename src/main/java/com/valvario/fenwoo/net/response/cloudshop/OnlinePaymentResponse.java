/*
 * Payment reply that, besides Response's result and msg, carries a url and an OnlinePaymentReq
 * under post_data.
 */
package com.valvario.fenwoo.net.response.cloudshop;

import com.valvario.fenwoo.net.response.Response;
import com.valvario.fenwoo.net.response.cloudshop.entity.OnlinePaymentReq;

public class OnlinePaymentResponse extends Response {

    /**
     * The underscored name carries over to the getter, getPost_data.
     */
    private OnlinePaymentReq post_data;
    private String url;

    public OnlinePaymentReq getPost_data() {
        return post_data;
    }

    public String getUrl() {
        return url;
    }
}
