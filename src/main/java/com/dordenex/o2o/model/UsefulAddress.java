/*
 * Keeps one saved address exactly as the caller's strings give it, with no checks or parsing. The
 * fields are set only in the constructor and have no setters.
 */
package com.dordenex.o2o.model;

/**
 * 常用地址
 */
public class UsefulAddress {

	private String id;

	// 城市及区域，如"北京 朝阳区 "
	private String cityAndArea;

	// 街道地址
	private String street;

	// "1"为默认地址
	private String isDefault;

	private String cityId;

	public UsefulAddress(String id, String cityAndArea, String street, String isDefault, String cityId) {
		this.id = id;
		this.cityAndArea = cityAndArea;
		this.street = street;
		this.isDefault = isDefault;
		this.cityId = cityId;
	}

	public String getId() {
		return id;
	}

	public String getCityAndArea() {
		return cityAndArea;
	}

	public String getStreet() {
		return street;
	}

	public String getCityId() {
		return cityId;
	}

	/**
	 * Only the exact string "1" counts as default, so null, "0" or " 1" all read as not default.
	 */
	public boolean isDefault() {
		return "1".equals(isDefault);
	}
}
