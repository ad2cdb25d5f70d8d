package com.calrovex.homeminister.classes;

import java.io.Serializable;

/**
 * One job the user posted (JSON data.dtData[] of the jobs-posted-by-me list), every value kept as
 * the String the server sent. Serializable because the row goes to ActivityJobPostedByMeDetails as
 * the "jobsPostedByMe" extra. TagName is comma-separated, "" when there are no tags.
 */
public class JobsPostedByMe implements Serializable {

	String RowNum = "", JobPostId = "", JobDescription = "", JobTitle = "", CompanyName = "", ContactNo = "", eMailAddress = "", Website = "";
	String CountryId = "", CountryName = "", StateId = "", StateName = "", CityId = "", CityName = "", PinZip = "";
	String Address1 = "", Address2 = "", AreaId = "", AreaName = "", PostedDate = "", TagName = "";

	/**
	 * Twenty-one Strings in the order of the JSON keys of the same names.
	 */
	public JobsPostedByMe(String rowNum, String jobPostId, String jobDescription, String jobTitle, String companyName, String contactNo,
			String eMailAddress, String website, String countryId, String countryName, String stateId, String stateName, String cityId,
			String cityName, String pinZip, String address1, String address2, String areaId, String areaName, String postedDate, String tagName) {
		RowNum = rowNum;
		JobPostId = jobPostId;
		JobDescription = jobDescription;
		JobTitle = jobTitle;
		CompanyName = companyName;
		ContactNo = contactNo;
		this.eMailAddress = eMailAddress;
		Website = website;
		CountryId = countryId;
		CountryName = countryName;
		StateId = stateId;
		StateName = stateName;
		CityId = cityId;
		CityName = cityName;
		PinZip = pinZip;
		Address1 = address1;
		Address2 = address2;
		AreaId = areaId;
		AreaName = areaName;
		PostedDate = postedDate;
		TagName = tagName;
	}

	public String getJobPostId() {
		return JobPostId;
	}

	public String getJobDescription() {
		return JobDescription;
	}

	public String getJobTitle() {
		return JobTitle;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public String getContactNo() {
		return ContactNo;
	}

	public String geteMailAddress() {
		return eMailAddress;
	}

	public String getWebsite() {
		return Website;
	}

	public String getCountryName() {
		return CountryName;
	}

	public String getStateName() {
		return StateName;
	}

	public String getCityName() {
		return CityName;
	}

	public String getPinZip() {
		return PinZip;
	}

	public String getAddress1() {
		return Address1;
	}

	public String getAddress2() {
		return Address2;
	}

	public String getAreaName() {
		return AreaName;
	}

	public String getPostedDate() {
		return PostedDate;
	}

	public String getTagName() {
		return TagName;
	}
}
