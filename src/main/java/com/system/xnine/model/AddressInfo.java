/*
 * Holds one delivery address as four string properties with plain getters and setters and no
 * checks. AppAndWidgetsTest hands one to ConfigManager as the default address and reads it back.
 */
package com.system.xnine.model;

public class AddressInfo {

	private String consignee;
	private String phone;
	private String address;
	private String area;

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
