package com.valvario.fenwoo.util;

import com.valvario.fenwoo.net.response.entity.InvestEnums;

import java.math.BigDecimal;

/**
 * 计算各种类型的利息
 * 
 */
public class Calculator {
    private static final double QIANWAN=1000*10000;
	private static final double WAN=10000;

    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    private static final long ONE_HOUR = 1000 * 60 * 60;
    private static final long ONE_MINUTE = 1000 * 60;

    /**
     * 单利计算
     * <p/>
     * 1.利息金额=借款金额×年利率/100×天数/360
     * 2.利息金额=借款金额×年利率/100×月数/12
     *
     * @param loanDateType 借款周期
     * @param borrowSum    借款金额
     * @param cycle        借款期限
     * @param annualRate   利率
     * @return 返回单利利息
     */
    public static double oneTime(int loanDateType, double borrowSum, int cycle, float annualRate) {
        // annualRate is a percentage here, and any type other than by-day counts as months.
        // Example: 10000 at 12 for 30 days gives 12×10000/100 = 1200, then /360 × 30 = 100.00.
        return format(((annualRate * borrowSum / 100) / (loanDateType == InvestEnums.LoanDateType.BY_DAY.getValue() ? 360 : 12)) * cycle);
    }

    /**
     * 等额本息
     * 等额本息还款法：贷款人每月以相等的金额(由贷款总额及贷款利率确定)偿还贷款本息。贷款人每月还款额中的本金比重逐月递增、利息比重逐月递减。
     * <p/>
     * 等额本息计算公式：
     * 每月还款=[贷款金额*月利率*（1+月利率）^还款月数]/[（1+月利率）^还款月数-1]
     * <p/>
     * 1.贷款85万元，年利率为5.6%，按揭年数为20年。
     * 2.根据年利率计算月利率：5.6%/12=4.67‰
     * 3.根据贷款年数计算还款月数：20*12=240个月
     * 4.将上面例子中的数据套入公式，每月还款：[850000*0.0046667*（1+0.0046667）^240]/
     * [（1+0.0046667）^240-1]=5613.24元
     * 5.根据还款月数和月还款额，结合月利率，得到每月还款额中的本金和利息，即可制作出分期摊还表
     *
     * @param borrowSum       借款金额
     * @param loanPeriodMonth 借款期限
     * @param annualRate      利率
     * @return 总利息
     */
    public static double equalPrincipalInterest(double borrowSum, int loanPeriodMonth, float annualRate) {

        // The monthly rate is held as a float before being widened for Math.pow. A rate of 0 makes
        // the denominator 0, so monthPay becomes NaN and format throws NumberFormatException.
        float monthRate = annualRate / 100 / 12;
        double monthPay = ((monthRate * borrowSum * Math.pow((1 + monthRate), loanPeriodMonth)) / (Math.pow((1 + monthRate), loanPeriodMonth) - 1));
        //总利息
        double sumInterest = 0.0;
        //每月还款利息
        double monthInterest = 0.0;
        //剩余本金
        double remainingPrincipal = 0.0;
        // Sums each month's interest on the declining balance. Zero or negative periods leave the
        // sum at 0. Math.abs keeps the small rounding residue of the last month from going
        // negative.
        for (int i = 1; i <= loanPeriodMonth; i++) {
            if (i == 1) {
                remainingPrincipal = borrowSum;
            }
            monthInterest = monthRate * remainingPrincipal;
            remainingPrincipal = Math.abs(remainingPrincipal - (monthPay - monthInterest));
            sumInterest += monthInterest;
        }
        return format(sumInterest);
    }


    /**
     * 按周期还息到期还本金
     * 到期还本付息方式通常的操作流程为：借款人每月等额偿还 利息，直接到期还本金。
     * 此方法一般适用于直间消费借款、创业助业借款、房产抵押借款、上门垫资借款等期限较短的借款。
     * <p/>
     * 每月还息 =借款金额*(月利率/100)
     * 月利率 =年利率/12
     * 总共还款 =利息*借款期限(月)+借款金额
     * <p/>
     * 仅按月计算，按天时返回0
     *
     * @param borrowSum   借款金额（本金）
     * @param cycle       借款周期类型（按天或按月）
     * @param months      借款周期 数量(比如 30按天， 或 12按月)
     * @param annualRate  利率
     * @return 返回总利息
     */
    public static double equalInterestEndPrincipal(int cycle, double borrowSum, int months, float annualRate) {

        if (cycle == InvestEnums.LoanDateType.BY_MONTH.getValue()) { //按月计算
            // Example: 10000 at 12 for 6 months gives 10000×12/100/12 = 100 a month, or 600.00 in
            // total.
            double interest = (annualRate * borrowSum / 100 / 12) * months;
            return format(interest);

        } else { //按天计算
            return 0;
        }
    }

    /**
     * 月等额本息（一次性到账月等本息）
     * @param borrowSum   借款金额（本金）
     * @param months      借款周期 数量
     * @param annualRate  利率
     * @return 返回 (1+月利率)^期数
     */
    public static double equalPrincipalInterestOffline(double borrowSum,int months,float annualRate){
    	// Returns only the growth factor, unrounded, and ignores borrowSum. For example, 12 over
    	// 12 months gives 1.01^12 ≈ 1.1268. calculatorInterest returns this factor as is.
    	return Math.pow((1+(annualRate/100/12)),months);
    }


    /**
     * 返回利息
     * a.占比（按天或按月）
     * 按天：（年化/360天）*期限（天）
     * 按月：（年化/12月）*期限（月）
     * b.利息=借款总额*占比
     *
     * @param borrowSum 借款金额
     * @param periods   借款期限
     * @return 按还款方式计算的结果，未知方式返回0
     */
    public static double calculatorInterest(int repaymentWay, int cycle, double borrowSum, int periods, float annualRate) {
        if (repaymentWay == InvestEnums.RepaymentWay.ONCE.getValue()) {
            return oneTime(cycle, borrowSum, periods,annualRate);
        } else if (repaymentWay == InvestEnums.RepaymentWay.MONTH_PRINCIPAL.getValue()) {
            return equalInterestEndPrincipal(cycle, borrowSum, periods, annualRate);
        } else if (repaymentWay == InvestEnums.RepaymentWay.MONTHLY.getValue()) {
            return equalPrincipalInterest(borrowSum, periods, annualRate);
        } else if (repaymentWay == InvestEnums.RepaymentWay.MONTHLY_OFFLINE.getValue()) {
        	return equalPrincipalInterestOffline(borrowSum, periods, annualRate);
        }
        return 0d;
    }

    /**
     * 利息金额：保留两位小数
     */
    private static double format(final double num) {
        // new BigDecimal(double) uses the exact binary value. So 1.005, stored just below, rounds
        // to 1.0 here, while bigDouble rounds it to 1.01.
        return new BigDecimal(num)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * 计算剩余时间
     *
     * @param mRemainTime 剩余毫秒数
     * @return 时分秒文本
     */
    public static String getText(long mRemainTime) {
        StringBuilder mText = new StringBuilder();

        // Hours are not capped at 24. Example: 3723000 ms gives 1时2分3秒. Negative input yields
        // negative parts.
        long mHour = mRemainTime / ONE_HOUR;
        long mMinute = (mRemainTime % ONE_HOUR) / ONE_MINUTE;
        long mSeconds = (mRemainTime % ONE_MINUTE) / 1000;

        mText.append(mHour + "时").append(mMinute + "分").append(mSeconds + "秒");

        return mText.toString();
    }

    /**
     * 得到分秒
     * @return  long[0] 为分  long[1]为秒
     */
    public static long[] getMinuteAndSeconds(long mRemainTime) {
        long result[] = new long[]{0, 0};
        // Zero or negative time gives {0, 0}. Minutes are not capped at 60.
        if (mRemainTime > 0) {
            long mMinute = mRemainTime / ONE_MINUTE;
            long mSeconds = (mRemainTime % ONE_MINUTE) / 1000;
            result[0] =  mMinute;
            result[1] = mSeconds;
        }
        return result;
    }

    /**
     * 计算剩余时间 小时，分钟，秒
     * @return  long[0] 为小时  long[1]为分钟  long[2]为秒
     */
    public static long[] getHourMinuteSeconds(long mRemainTime){
    	long result[] = new long[]{0, 0, 0};
        if(mRemainTime > 0 ){
        	long mHour = mRemainTime / ONE_HOUR;
            long mMinute = (mRemainTime % ONE_HOUR) / ONE_MINUTE;
            long mSeconds = (mRemainTime % ONE_MINUTE) / 1000;
            result[0] = mHour ;
            result[1] = mMinute;
            result[2] = mSeconds;
        }
    	return result;
    }
    
    /**
     * 计算 天,小时，分钟，秒
     * @return  long[0] 为天 long[1]为小时  long[2]为分钟  long[3]为秒
     */
    public static long[] getDayHourMinute(long mRemainTime){
    	long result[] = new long[]{0, 0, 0, 0};
        if(mRemainTime > 0){
        	// Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
        	long day = mRemainTime / ONE_DAY;
        	long mHour = (mRemainTime % ONE_DAY) / ONE_HOUR;
            long mMinute = (mRemainTime % ONE_HOUR) / ONE_MINUTE;
            long mSeconds = (mRemainTime % ONE_MINUTE) / 1000;
            result[0] = day;
            result[1] = mHour ;
            result[2] = mMinute;
            result[3] = mSeconds;
        }
    	return result;
    }

    /**
     * 处理四舍五入，保留两位小数
     */
    public static BigDecimal bigDouble(double val) {
    	return bigDouble(val,2,BigDecimal.ROUND_HALF_UP);
	}
    
	/**
	 * BigDecimal 四舍五入
	 * @param val                   double
	 * @param fractionDigits 保留位数
	 * @param roundingMode   舍入模式
	 *  ROUND_CEILING : 近似向正无穷大的方向舍入。
	 *  ROUND_UP : 远离零的方向舍入。
	 *  ROUND_FLOOR : 近似向负无穷大的方向舍入。
	 *  ROUND_DOWN : 近似向零的方向舍入。
	 * 	ROUND_HALF_UP : 近似向看上去像是舍入到的那个方向舍入：如果两个方向同样接近，则向相邻的数字进行近似处理。
	 * 	ROUND_HALF_DOWN ： 接近到 舍入 向零的 那个
	 * 	ROUND_UNNECESSARY ： 要求不进行舍入。如果在指定的舍入模式下指定的操作结果不精确，则抛出一个 ArithmeticException。
	 * 	ROUND_HALF_EVEN ： 近似向相邻的数字进行处理，如果它们与两个方向上接近的数字等距离，则向偶数的方向进行舍入。
	 * @return 结果
	 */
	public static BigDecimal bigDouble(double val,int fractionDigits,int roundingMode) {
		// valueOf goes through the shortest decimal string of the double, so 1.005 with HALF_UP
		// gives 1.01.
		BigDecimal b = BigDecimal.valueOf(val);
        return b.setScale(fractionDigits, roundingMode);
	}
	
	/**
     * 格式化金额
     * @param amount 金额（元）
     * @return 带单位的金额
     */
    public static Money getMoney(double amount){
    	Money money = new Money();
    	// Units are tried from largest down. Example: 25000000 becomes 2.5 千万 and 15000 becomes
    	// 1.5 万. Exactly 10000 already counts as 万, and negative amounts always fall to 元.
    	if((amount / QIANWAN) >= 1){
    		money.setValue(Utils.getInstance().numPointTwo((amount / QIANWAN)+""));
    		money.setUnit("千万");
    	}else if((amount / WAN) >= 1){
    		money.setValue(Utils.getInstance().numPointTwo((amount / WAN)+""));
    		money.setUnit("万");
    	}else{
    		money.setValue(Utils.getInstance().numPointTwo((amount)+""));
    		money.setUnit("元");
    	}
    	return money;
    }

}
