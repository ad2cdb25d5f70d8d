/*
 * Serializable area record with the same city, address-value and address-identifier strings as
 * AddressSearch, plus an extra Column1 string, all set through one four-argument constructor.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class Area implements Serializable{


	private static final long serialVersionUID = 1L;
	String CityId , AddressValue, AddressId, Column1;

	public Area(String cityId, String addressValue, String addressId,
			String column1) {

		this.CityId = cityId;
		this.AddressValue = addressValue;
		this.AddressId = addressId;
		this.Column1 = column1;
	}

	/**
	 * Static accessor that returns the fixed serialization version number, 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getAddressValue() {
		return AddressValue;
	}

	public void setAddressValue(String addressValue) {
		AddressValue = addressValue;
	}

	public String getAddressId() {
		return AddressId;
	}

	public void setAddressId(String addressId) {
		AddressId = addressId;
	}

	public String getColumn1() {
		return Column1;
	}

	public void setColumn1(String column1) {
		Column1 = column1;
	}

	

}
