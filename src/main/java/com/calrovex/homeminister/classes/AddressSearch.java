/*
 * Serializable address search result that links an address identifier and its text to a city
 * identifier. The serialVersionUID is fixed at 1, so saved instances stay readable while the
 * fields are unchanged.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class AddressSearch implements Serializable {

	private static final long serialVersionUID = 1L;
	
	String CityId ; 
	String AddressValue ; 
	String AddressId;
	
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
	
	
}
