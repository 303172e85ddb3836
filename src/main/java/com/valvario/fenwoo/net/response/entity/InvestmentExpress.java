/*
 * Holds one listing's loan figures, bidding times, the current user's bid count and bid list, and
 * a milestone object as plain fields behind getters and setters. Each accessor reads or writes one
 * field with no conversion or check. The time values stay as the strings or longs supplied, and
 * the numeric fields read 0 until set.
 */
package com.valvario.fenwoo.net.response.entity;

import java.util.List;

public class InvestmentExpress extends BaseEntity {

  /**
   * This field, the time strings, myInvestList and milestone all read null until their setters are
   * called.
   */
  private String loanTitle;
  // 贷款金额
  private double amount;
  // 贷款利率
  private double loanRate;
  // 贷款期限
  private int loanTerm;
  // 预计开标时间
  private String biddingStratTime;
  // 预计收取费用时间
  private String feeTime;
  // 预计成标时间
  private String endTime;
  // 最小投资金额
  private double bidMin;
  // 标的状态
  private int status;
  // 我的投标个数
  private int myBidCount;
  // 投标金额列表
  private List<ExpressMyInvest> myInvestList;

  /**
   * 快线Id
   */
  private int id;

  /**
   * 快线类型： 1、自定义快线 2.、官方快线
   */
  private int expressType;

  /**
   * 快线投标进度
   */
  private double investProcess;

  /**
   * 快线里程碑
   */
  private Mileage milestone;
  /**
   * 投资总额
   */
  private double totalamount;

  /**
   * No accessor links these two fields to endTime or to each other; each holds exactly what its
   * setter was given.
   */
  private double bidTimeProgress;
  private long bidLeftTime;

  public double getBidTimeProgress() {
    return bidTimeProgress;
  }

  public void setBidTimeProgress(double bidTimeProgress) {
    this.bidTimeProgress = bidTimeProgress;
  }

  public long getBidLeftTime() {
    return bidLeftTime;
  }

  public void setBidLeftTime(long bidLeftTime) {
    this.bidLeftTime = bidLeftTime;
  }

  public String getLoanTitle() {
    return loanTitle;
  }

  public void setLoanTitle(String loanTitle) {
    this.loanTitle = loanTitle;
  }

  public double getAmount() {
    return amount;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public double getLoanRate() {
    return loanRate;
  }

  public void setLoanRate(double loanRate) {
    this.loanRate = loanRate;
  }

  public int getLoanTerm() {
    return loanTerm;
  }

  public void setLoanTerm(int loanTerm) {
    this.loanTerm = loanTerm;
  }

  public String getBiddingStratTime() {
    return biddingStratTime;
  }

  public void setBiddingStratTime(String biddingStratTime) {
    this.biddingStratTime = biddingStratTime;
  }

  public String getFeeTime() {
    return feeTime;
  }

  public void setFeeTime(String feeTime) {
    this.feeTime = feeTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public double getBidMin() {
    return bidMin;
  }

  public void setBidMin(double bidMin) {
    this.bidMin = bidMin;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * Stored apart from myInvestList, so this count and the list's size can differ; nothing keeps
   * them in step.
   */
  public int getMyBidCount() {
    return myBidCount;
  }

  public void setMyBidCount(int myBidCount) {
    this.myBidCount = myBidCount;
  }

  /**
   * Returns the stored list itself, so a caller that adds or removes elements changes this
   * object's list.
   */
  public List<ExpressMyInvest> getMyInvestList() {
    return myInvestList;
  }

  /**
   * Stores the caller's list reference, so later changes the caller makes to that list show
   * through getMyInvestList.
   */
  public void setMyInvestList(List<ExpressMyInvest> myInvestList) {
    this.myInvestList = myInvestList;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * Returns the stored Mileage reference, which is null until setMilestone is called.
   */
  public Mileage getMilestone() {
    return milestone;
  }

  public void setMilestone(Mileage milestone) {
    this.milestone = milestone;
  }

  public int getExpressType() {
    return expressType;
  }

  public void setExpressType(int expressType) {
    this.expressType = expressType;
  }

  public double getInvestProcess() {
    return investProcess;
  }

  /**
   * Taken as given; nothing bounds it to a range.
   */
  public void setInvestProcess(double investProcess) {
    this.investProcess = investProcess;
  }

  public double getTotalamount() {
    return totalamount;
  }

  public void setTotalamount(double totalamount) {
    this.totalamount = totalamount;
  }

}
