/*
 * Serializable pair of int ids, goodsCycleId and goodsId, each 0 when never set.
 */
package com.valvario.fenwoo.net.response.cloudshop.entity;

import java.io.Serializable;

public class GoodsResultNewInfo implements Serializable {

    private int goodsCycleId;
    private int goodsId;

    public int getGoodsCycleId() {
        return goodsCycleId;
    }

    public int getGoodsId() {
        return goodsId;
    }
}
