/*
 * Holds one community record as plain fields with getters and setters. Each field has the same
 * name as a key in the sample in the Javadoc below, and every accessor stores or returns its value
 * unchanged.
 */
package com.valvario.fenwoo.net.response.entity;

public class Community extends BaseEntity {

	/**
		commId": 101,
               "level": 8,
                "masterName": "互联网技术",
               "amountSum": 200,
                "commName": "互联网技术",
                "commIconUrl": "此处是地址"
	 */
	
	private int commId;
	/**
	 * The ints read 0 and the Strings read null until their setters are called; nothing here
	 * validates or defaults them.
	 */
	private int amountSum;
	private int level;
	private String masterName;
	private String commName;
	private String commIconUrl;
	
	
	public int getCommId() {
		return commId;
	}
	public void setCommId(int commId) {
		this.commId = commId;
	}
	public int getAmountSum() {
		return amountSum;
	}
	public void setAmountSum(int amountSum) {
		this.amountSum = amountSum;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getCommIconUrl() {
		return commIconUrl;
	}
	public void setCommIconUrl(String commIconUrl) {
		this.commIconUrl = commIconUrl;
	}
	public String getCommName() {
		return commName;
	}
	public void setCommName(String commName) {
		this.commName = commName;
	}
	public String getMasterName() {
		return masterName;
	}
	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}
	
}
