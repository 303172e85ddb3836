/*
 * Groups coded lookups: enums that pair a display text with an int code, three static SparseArray
 * tables keyed by int, and the RewardType constants that key two of those tables. RepaymentStatus,
 * RepaymentWay and LoanDateType have a static lookup that scans values() for a matching code and
 * falls back to a fixed constant; the other enums have none. Each enum constant is a single
 * instance per process, so its setters change the text or code every caller sees.
 */
package com.valvario.fenwoo.net.response.entity;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.valvario.fenwoo.R;

public class InvestEnums {
  /**
   * 标种类型
   */
  public enum BidType {
    // 正常标(默认)，行业优选标，净股净值标，理财快车
    XMJKB("正常标", 0), HYYXB("行业优选标", 1), JGJZB("净股净值标", 2), LCKC("理财快车", 3), UNDEFTINED("未定义", 99);

    /**
     * UNDEFTINED carries code 99, outside the 0 to 3 run of the other constants, and no lookup
     * here maps a code to it.
     */
    private String text;
    private int value;

    private BidType(String text, int value) {
      this.text = text;
      this.value = value;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public int getValue() {
      return value;
    }

    public void setValue(int value) {
      this.value = value;
    }

  }

  /**
   * 还款状态
   */
  public enum RepaymentStatus {
    NOTYET("未还", 0), PARTREPAY("部分已还", 1), ALLREPAY("已还", 2), VOID("作废", 3);

    private String text;
    private int value;

    private RepaymentStatus(String text, int value) {
      this.text = text;
      this.value = value;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public int getValue() {
      return value;
    }

    public void setValue(int value) {
      this.value = value;
    }

    /**
     * Returns the first constant whose current code equals val. An unmatched code falls back to
     * NOTYET, so getRepaymentStatus(7) and getRepaymentStatus(0) both give NOTYET and a caller
     * cannot tell them apart.
     */
    public static RepaymentStatus getRepaymentStatus(int val) {
      RepaymentStatus[] ars = RepaymentStatus.values();
      for (RepaymentStatus ar : ars) {
        if (ar.getValue() == val) {
          return ar;
        }
      }
      return RepaymentStatus.NOTYET;
    }
  }

  /**
   * 还款方式
   */
  public enum RepaymentWay {
    ONCE("一次性", 4), MONTHLY("按月等额本息", 5), MONTHLY_OFFLINE("按月等额本息线下", 10), MONTH_PRINCIPAL("按月付息到期还本", 11), DEFAULT(
        "未定义", 9999);

    private String text;
    private int value;

    private RepaymentWay(String text, int value) {
      this.text = text;
      this.value = value;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public int getValue() {
      return value;
    }

    public void setValue(int value) {
      this.value = value;
    }

    /**
     * The codes are not contiguous (4, 5, 10, 11, 9999). Any other value, such as
     * getRepaymentWay(6), walks all five constants without a match and returns DEFAULT.
     */
    public static RepaymentWay getRepaymentWay(int val) {
      RepaymentWay[] ars = RepaymentWay.values();
      for (RepaymentWay ar : ars) {
        if (ar.getValue() == val) {
          return ar;
        }
      }
      return RepaymentWay.DEFAULT;
    }
  }

  /**
   * 活标状态
   */
  public enum BidStatus {
    // 目前固定的有：投标中，还款中，流标,自动流标，申请流标，还款完成，审核中
    AUDIT("审核中", 1), TRIAL("初审中", 2), THROGHT_TRAIL("初审通过", 3), BIDDING("投标中", 4), UNDEWRITING_APPROVAL(
        "核保审批中", 5), REPAYMENT("还款中", 7), REAUDIT("平台终（复）审", 6), AUDIT_FAILED("审核不通过", 8), BIDS("流标", 9), DONE(
        "还款完成", 10), APPLY_BIDS("申请流标", 11), AUTO_LIUBID("自动流标", 12),TRANSFER_SUCCESS("转让成功",13);

    /**
     * Declaration order differs from code order: REAUDIT (6) is listed after REPAYMENT (7), so
     * ordinal() and values() order do not follow the codes.
     */
    private String text;
    private int value;

    private BidStatus(String text, int value) {
      this.text = text;
      this.value = value;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public int getValue() {
      return value;
    }

    public void setValue(int value) {
      this.value = value;
    }
  }

  /**
   * 投资筛选状态枚举
   */
  public enum FilterType {
    DEFAULT("所有", 0), BIDDING("投标中", 1), REPAYMENT("还款中", 2), DONE("已完成", 3), TRANS("转让标", 4);

    /**
     * These codes are separate from BidStatus codes: FilterType.BIDDING is 1, while
     * BidStatus.BIDDING is 4.
     */
    private String text;
    private int value;

    private FilterType(String text, int value) {
      this.text = text;
      this.value = value;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public int getValue() {
      return value;
    }

    public void setValue(int value) {
      this.value = value;
    }
  }

  /**
   *Loan Date type --LoanTimeType标的的时间类型，0：月为单位，2：天为单位，4：周为单位
   */
  public enum LoanDateType {
    BY_MONTH("月", 0), BY_DAY("天", 2), BY_WEEK("周", 4), DEFAULT("未定义", -1);

    private String text;
    private int value;

    private LoanDateType(String text, int value) {
      this.text = text;
      this.value = value;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public int getValue() {
      return value;
    }

    public void setValue(int value) {
      this.value = value;
    }

    /**
     * The fallback DEFAULT has code -1 itself, so getLoanDateType(-1) and an unknown code such as
     * getLoanDateType(1) both return DEFAULT.
     */
    public static LoanDateType getLoanDateType(int val) {
      LoanDateType[] ars = LoanDateType.values();
      for (LoanDateType ar : ars) {
        if (ar.getValue() == val) {
          return ar;
        }
      }
      return LoanDateType.DEFAULT;
    }
  }

  /**
   * Maps each RewardType code from 1 to 5 to a drawable resource id. REWARD_NONE is never put, so
   * get(0) returns null, which throws if it is unboxed to an int. The double-brace initializer
   * fills the table once at class load, but final fixes only the reference, so later put calls
   * still change it.
   */
  @SuppressLint("UseSparseArrays")
  public static final SparseArray<Integer> mRewardCategory = new SparseArray<Integer>() {
    {
      put(RewardType.REWARD_QIANG, R.drawable.invest_circle_icon_qiang_new);
      put(RewardType.REWARD_XING, R.drawable.invest_circle_icon_xing_new);
      put(RewardType.REWARD_XIAN, R.drawable.invest_circle_icon_xian_new);
      put(RewardType.REWARD_TOU, R.drawable.invest_circle_icon_tou_new);
      put(RewardType.REWARD_XIN, R.drawable.invest_circle_icon_xin_new);
    }
  };

  /**
   * Uses the same keys as mRewardCategory and holds the label for each reward type;
   * get(REWARD_NONE) returns null.
   */
  @SuppressLint("UseSparseArrays")
  public static final SparseArray<String> mRewardCategoryDetail = new SparseArray<String>() {
    {
      put(RewardType.REWARD_QIANG, "抢投奖");
      put(RewardType.REWARD_XING, "幸运奖");
      put(RewardType.REWARD_XIAN, "限时奖");
      put(RewardType.REWARD_TOU, "投资奖");
      put(RewardType.REWARD_XIN, "新手奖");
    }
  };
  
  /**
   * Keyed by the plain ints 1 to 5 rather than by named constants; any other key returns null.
   */
  @SuppressLint("UseSparseArrays")
  public static final SparseArray<String> mAppointmentStatus = new SparseArray<String>() {
    {
      put(1, "受理中");
      put(2, "业务洽谈");
      put(3, "尽调中 ");
      put(4, "风控中");
      put(5, "投标中");
    }
  };
  /**
   *红包奖类型常量
   */
  public interface RewardType{
    /**
     * Interface fields are implicitly public static final. REWARD_NONE is the only code with no
     * entry in either reward table.
     */
    int REWARD_NONE = 0;
    // 抢投奖
    int REWARD_QIANG = 1;
    // 幸运奖
    int REWARD_XING = 2;
    // 限时奖
    int REWARD_XIAN = 3;
    // 投资奖
    int REWARD_TOU = 4;
    // 新手奖
    int REWARD_XIN = 5;
  }
  
}
