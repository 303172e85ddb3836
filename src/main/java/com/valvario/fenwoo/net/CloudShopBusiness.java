/*
 * Posts a goods cycle id and goods id through NetHandler and parses the JSON answer into a
 * Response with Gson. Network and status failures arrive as AppException from NetHandler; parse
 * failures and an empty answer are turned into AppException.json.
 */
package com.valvario.fenwoo.net;

import com.google.gson.Gson;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.net.response.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * The cloud-shop requests the app makes: only the draw of a goods cycle's lucky number.
 */
public class CloudShopBusiness {

    /**
     * The fenwoo.server system property overrides the default base address; it is read once, when
     * the class loads.
     */
    private static final String SERVER = System.getProperty("fenwoo.server", "https://app.lending.example/Api/Mobile/");

    public static final String OPEN_LUCKY_NUMBER = SERVER + "/OpenLuckyNumber";

    public static Response requestOpenLuckyNumber(String goodsCycleId, String goodsId) throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("goodsCycleId", goodsCycleId);
        params.put("goodsId", goodsId);
        String response = NetHandler.getInstance().doPost(OPEN_LUCKY_NUMBER, params);
        try {
            // Gson returns null for an empty body, so the explicit throw sends that case through
            // the same AppException.json as malformed JSON.
            Response rsp = new Gson().fromJson(response, Response.class);
            if (rsp == null) {
                throw new NullPointerException("response null");
            }
            return rsp;
        } catch (RuntimeException e) {
            throw AppException.json(e);
        }
    }
}
