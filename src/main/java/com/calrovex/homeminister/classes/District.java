/*
 * Serializable holder for one id and name pair, filled only through the setters because no
 * constructor takes values.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class District implements Serializable {

	/**
	 * Kept fixed so serialized data stays readable after compatible class changes; both fields
	 * start null until set.
	 */
	private static final long serialVersionUID = 1L;
	String DistrictCountyId, DistrictCountyName;

	public String getDistrictCountyId() {
		return DistrictCountyId;
	}

	public void setDistrictCountyId(String districtCountyId) {
		DistrictCountyId = districtCountyId;
	}

	public String getDistrictCountyName() {
		return DistrictCountyName;
	}

	public void setDistrictCountyName(String districtCountyName) {
		DistrictCountyName = districtCountyName;
	}

}
