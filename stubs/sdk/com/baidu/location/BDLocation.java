// Stand-in for the Baidu location SDK's BDLocation: the province and city of a fix (both null: no location).
package com.baidu.location;

public class BDLocation {
	private final String province;
	private final String city;

	public BDLocation(String province, String city) {
		this.province = province;
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
