/*
 * Pins Calculator's results with small hand-checked numbers: interest for each repayment way and
 * date type, money scaled into 元, 万 or 千万, and milliseconds split into time parts.
 */
package com.valvario.fenwoo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valvario.fenwoo.net.response.entity.InvestEnums.LoanDateType;
import com.valvario.fenwoo.net.response.entity.InvestEnums.RepaymentWay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	private static final int MONTH = LoanDateType.BY_MONTH.getValue();
	private static final int DAY = LoanDateType.BY_DAY.getValue();

	@Test
	public void onceCountsDaysAgainst360AndMonthsAgainst12() {
		// 30 days at 12%: 10000 × 0.12 × 30 / 360 = 100; 6 months: 10000 × 0.12 × 6 / 12 = 600.
		assertEquals(100.0, Calculator.calculatorInterest(RepaymentWay.ONCE.getValue(), DAY, 10000, 30, 12f), 1e-9);
		assertEquals(600.0, Calculator.calculatorInterest(RepaymentWay.ONCE.getValue(), MONTH, 10000, 6, 12f), 1e-9);
	}

	@Test
	public void monthlyInterestThenPrincipalOnlyByMonth() {
		assertEquals(600.0, Calculator.calculatorInterest(RepaymentWay.MONTH_PRINCIPAL.getValue(), MONTH, 10000, 6, 12f), 1e-9);
		assertEquals(0.0, Calculator.calculatorInterest(RepaymentWay.MONTH_PRINCIPAL.getValue(), DAY, 10000, 30, 12f), 1e-9);
	}

	@Test
	public void equalInstalmentsSumTheDecliningInterest() {
		// 10000 at 12% a year over 12 months: 1% a month on the declining balance.
		assertEquals(661.85, Calculator.calculatorInterest(RepaymentWay.MONTHLY.getValue(), MONTH, 10000, 12, 12f), 0.01);
		// The monthly payment is 10000 × 0.01 × 1.01^12 / (1.01^12 − 1) ≈ 888.49, and 12 of them
		// less the principal give the 661.85 above; DEFAULT gives no interest.
		assertEquals(0.0, Calculator.calculatorInterest(RepaymentWay.DEFAULT.getValue(), MONTH, 10000, 12, 12f), 1e-9);
	}

	@Test
	public void moneyTakesTheLargestUnit() {
		// 25000000 is 2.5 千万, shown with two decimals; 10000 is exactly 1 万, and 9999 stays in 元.
		Money m = Calculator.getMoney(25000000);
		assertEquals("2.50", m.getValue());
		assertEquals("千万", m.getUnit());
		m = Calculator.getMoney(10000);
		assertEquals("万", m.getUnit());
		m = Calculator.getMoney(9999);
		assertEquals("元", m.getUnit());
	}

	@Test
	public void remainingTimeSplitsIntoParts() {
		// 3723000 ms is 3723 s, which is 3600 + 120 + 3 s.
		assertEquals("1时2分3秒", Calculator.getText(3723000));
		// 90061000 ms is 86400 + 3600 + 60 + 1 s, one of each part; a negative time gives all
		// zeros.
		assertArrayEquals(new long[] {1, 1, 1, 1}, Calculator.getDayHourMinute(90061000));
		assertArrayEquals(new long[] {0, 0, 0}, Calculator.getHourMinuteSeconds(-5));
	}
}
