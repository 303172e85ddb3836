package com.valvario.fenwoo.util;

/**
 * An amount to show: a value and its unit (元, 万, 千万), as Calculator.getMoney makes it.
 */
public class Money {

	private String value;

	private String unit;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
