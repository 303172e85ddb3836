/*
 * Adds a boolean reward and a float rewardRate, which are false and 0 when unset.
 */
package com.valvario.fenwoo.net.response;

public class BidLoanResponse extends Response {

    private boolean reward;
    private float rewardRate;

    public boolean isReward() {
        return reward;
    }

    public float getRewardRate() {
        return rewardRate;
    }
}
