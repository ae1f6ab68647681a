/*
 * City record of id, name and grouping letter, shown by name in lists.
 */
package com.dordenex.o2o.model;

/**
 * 城市，按首字母分组显示
 */
public class City {

	private String cityId;

	private String cityName;

	// 首字母，或接口"#"分组的"#"
	private String cityFirstLetter;

	/**
	 * Values are stored as given, with no checks.
	 */
	public City(String cityId, String cityName, String cityFirstLetter) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.cityFirstLetter = cityFirstLetter;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityFirstLetter() {
		return cityFirstLetter;
	}

	/**
	 * 城市列表（CityAdapter）的行显示城市名
	 */
	@Override
	public String toString() {
		return cityName;
	}
}
