/*
 * Extends LoanIntro with the detail fields of one loan: ids, time strings, a list of LoanDatum
 * entries, rate figures and a set of itemNN strings. Most accessors store and return fields
 * unchanged. The exceptions are the five getters getItem41, getItem42, getItem43, getItem44 and
 * getItem45, which turn a null or empty value into "0" at read time. Their three-digit companions,
 * such as getItem411 and getItem431, have no such default and may return null.
 */
package com.valvario.fenwoo.net.response.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class LoanInfo extends LoanIntro {
    private int InvestId;// 投资ID
    private int SourceLoanId;
    private int LoanPurpose;// 贷款目的
    private String Details;// 标说明介绍->明细
    private String CreateTime;// 创建时间
    private String RewardEndDate;
    private String FullTime;// 满标时间
    private String ContractNumber;// 合同编号
    private String OverflowTime;// 申请流标时间
    private String CreateContractTime;// 生成合同时间
    private String UpdateTime;// 更新时间
    /**
     * The field has the same name as its element type. Inside setLoanDatum, LoanDatum = loanDatum
     * assigns the field, because a bare name in an expression resolves to the variable.
     */
    private ArrayList<LoanDatum> LoanDatum;// 活标资料
    private double RegretLiquidated;// 活标投标后悔时间或申请流标的违约金比例
    private double AutoInvestRate;// 自动投标的最低利率
    private String RepaymentTime;// 第一次回款时间
    private String Evaluation;// 信用评级
    /**
     * Held as a long, unlike the String time fields above; nothing here converts between the two
     * forms.
     */
    private long willBegintime;
    /**
     * 个人信息
     */
    private String item21;// 姓名
    private String item22;// 性别
    private String item23;// 年龄
    private String item24;// 身份证号

    /**
     * 工作信息
     */
    private String item31;// 单位名称

    private String item41;// 住宅房屋评估价值
    private String item411;// 有无发票

    /**
     * 用户信用信息
     */
    private String item42;// 用户信用分
    private String item421;// 信用等级

    private String item43;// 逾期次数
    private String item431;

    private String item44;// 借款机构
    private String item441;

    private String item45;// 其它不良
    private String item451;
    private int investCount;

  private int bidGoDays;

  public int getBidGoDays() {
    return bidGoDays;
  }

  public void setBidGoDays(int bidGoDays) {
    this.bidGoDays = bidGoDays;
  }
    public int getSourceLoanId() {
        return SourceLoanId;
    }

    public void setSourceLoanId(int sourceLoanId) {
        SourceLoanId = sourceLoanId;
    }

    public int getInvestId() {
        return InvestId;
    }

    public void setInvestId(int investId) {
        InvestId = investId;
    }

    public int getLoanPurpose() {
        return LoanPurpose;
    }

    public void setLoanPurpose(int loanPurpose) {
        LoanPurpose = loanPurpose;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getFullTime() {
        return FullTime;
    }

    public void setFullTime(String fullTime) {
        FullTime = fullTime;
    }

    public String getContractNumber() {
        return ContractNumber;
    }

    public void setContractNumber(String contractNumber) {
        ContractNumber = contractNumber;
    }

    public String getOverflowTime() {
        return OverflowTime;
    }

    public void setOverflowTime(String overflowTime) {
        OverflowTime = overflowTime;
    }

    public String getCreateContractTime() {
        return CreateContractTime;
    }

    public void setCreateContractTime(String createContractTime) {
        CreateContractTime = createContractTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list alter this object.
     * It is null until setLoanDatum is called.
     */
    public ArrayList<LoanDatum> getLoanDatum() {
        return LoanDatum;
    }

    public void setLoanDatum(ArrayList<LoanDatum> loanDatum) {
        LoanDatum = loanDatum;
    }

    public double getRegretLiquidated() {
        return RegretLiquidated;
    }

    public void setRegretLiquidated(double regretLiquidated) {
        RegretLiquidated = regretLiquidated;
    }

    public double getAutoInvestRate() {
        return AutoInvestRate;
    }

    public void setAutoInvestRate(double autoInvestRate) {
        AutoInvestRate = autoInvestRate;
    }

    public String getRepaymentTime() {
        return RepaymentTime;
    }

    public void setRepaymentTime(String repaymentTime) {
        RepaymentTime = repaymentTime;
    }

    public String getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(String evaluation) {
        Evaluation = evaluation;
    }

    /**
     * No default here: getItem21 through getItem24 and getItem31 return null until set.
     */
    public String getItem21() {
        return item21;
    }

    public void setItem21(String item21) {
        this.item21 = item21;
    }

    public String getItem22() {
        return item22;
    }

    public void setItem22(String item22) {
        this.item22 = item22;
    }

    public String getItem23() {
        return item23;
    }

    public void setItem23(String item23) {
        this.item23 = item23;
    }

    public String getItem24() {
        return item24;
    }

    public void setItem24(String item24) {
        this.item24 = item24;
    }

    public String getItem31() {
        return item31;
    }

    public void setItem31(String item31) {
        this.item31 = item31;
    }

    public String getItem41() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both read back as
        // "0". A whitespace-only value such as " " is not empty and is returned as it is.
        return TextUtils.isEmpty(item41) ? "0" : item41;
    }

    public void setItem41(String item41) {
        // Stores the raw value, so getItem41 maps null or "" to "0" when it reads the field, not
        // when the value is written.
        this.item41 = item41;
    }

    public String getItem411() {
        // Unlike getItem41, this has no default and returns null when item411 was never set.
        return item411;
    }

    public void setItem411(String item411) {
        this.item411 = item411;
    }

    public String getItem42() {
        // Uses the same null-or-empty to "0" rule as getItem41. A value like "abc" passes through,
        // since nothing checks that it is numeric.
        return TextUtils.isEmpty(item42) ? "0" : item42;
    }

    public void setItem42(String item42) {
        this.item42 = item42;
    }

    public String getItem421() {
        return item421;
    }

    public void setItem421(String item421) {
        this.item421 = item421;
    }

    public String getItem43() {
        // Example: after setItem43(""), getItem43() returns "0"; after setItem43(null) it also
        // returns "0"; after setItem43("2") it returns "2".
        return TextUtils.isEmpty(item43) ? "0" : item43;
    }

    public void setItem43(String item43) {
        this.item43 = item43;
    }

    public String getItem431() {
        // Returns the raw field, possibly null, with no default.
        return item431;
    }

    public void setItem431(String item431) {
        this.item431 = item431;
    }

    public String getItem44() {
        // Defaults to "0" on null or empty, like getItem41.
        return TextUtils.isEmpty(item44) ? "0" : item44;
    }

    public void setItem44(String item44) {
        this.item44 = item44;
    }

    public String getItem441() {
        return item441;
    }

    public void setItem441(String item441) {
        this.item441 = item441;
    }

    public String getItem45() {
        // Defaults to "0" on null or empty, like getItem41.
        return TextUtils.isEmpty(item45) ? "0" : item45;
    }

    public void setItem45(String item45) {
        this.item45 = item45;
    }

    public String getItem451() {
        return item451;
    }

    public void setItem451(String item451) {
        this.item451 = item451;
    }

  public int getInvestCount() {
    return investCount;
  }

  public void setInvestCount(int investCount) {
    this.investCount = investCount;
  }


  /**
   * Returns the long as stored, 0 until set.
   */
  public long getWillBegintime() {
    return willBegintime;
  }

  public void setWillBegintime(long willBegintime) {
    this.willBegintime = willBegintime;
  }

  /**
   * Declared apart from the other fields but an ordinary instance field like them; it reads 0
   * until setBidLeftTime is called.
   */
  private long bidLeftTime;

  public long getBidLeftTime() {
    return bidLeftTime;
  }

  public void setBidLeftTime(long bidLeftTime) {
    this.bidLeftTime = bidLeftTime;
  }

  /**
   * Returns the raw string with no parsing. It is null until set, unlike the five itemNN getters
   * that default to "0".
   */
  public String getRewardEndDate() {
    return RewardEndDate;
  }

  public void setRewardEndDate(String rewardEndDate) {
    RewardEndDate = rewardEndDate;
  }
}
