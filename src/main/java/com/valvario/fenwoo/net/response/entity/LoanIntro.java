/*
 * Loan summary used as one item in LoanIntroResponse's list and as the single loanDic of
 * ConfigResponse. It groups text, int codes and money amounts, and every getter returns its field
 * unchanged.
 */
package com.valvario.fenwoo.net.response.entity;

public class LoanIntro extends BaseEntity {

    private int id;
    private String title;
    private int type;
    private int status;
    /**
     * The start time stays the server's string, and nothing here parses it; the field keeps the
     * spelling biddingStratTime.
     */
    private String biddingStratTime;
    private double investProcess;
    private double orgAmount;
    /**
     * loanRate is a float while the amounts around it are doubles, so mixing them in arithmetic
     * widens the float.
     */
    private float loanRate;
    /**
     * loanTerm and loanDateType are separate ints, and nothing in this class combines them.
     */
    private int loanTerm;
    private int loanDateType;
    private int repaymentWay;
    private int rewardType;
    private int biddingDays;
    /**
     * biddingMin and biddingMax are plain stored values; nothing here checks that min is at most
     * max.
     */
    private double biddingMin;
    private double biddingMax;
    private double orgInvestTotal;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getBiddingStratTime() {
        return biddingStratTime;
    }

    public double getInvestProcess() {
        return investProcess;
    }

    public double getOrgAmount() {
        return orgAmount;
    }

    public float getLoanRate() {
        return loanRate;
    }

    public int getLoanTerm() {
        return loanTerm;
    }

    public int getLoanDateType() {
        return loanDateType;
    }

    public int getRepaymentWay() {
        return repaymentWay;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getBiddingDays() {
        return biddingDays;
    }

    public double getBiddingMin() {
        return biddingMin;
    }

    public double getBiddingMax() {
        return biddingMax;
    }

    public double getOrgInvestTotal() {
        return orgInvestTotal;
    }
}
