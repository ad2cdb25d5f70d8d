/*
 * Serializable record of thirteen string values, all set together by the single constructor and
 * each then read or replaced through its own getter and setter pair. It holds no logic, so any
 * check, parsing or formatting of these values is left to the code that builds or reads it.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class JobSearch  implements Serializable{

	/**
	 * Each field starts as "", but the constructor assigns every one, so a null argument is kept
	 * as null. RowNo and PostedDate are text, so comparing them as strings goes character by
	 * character, and "10" sorts before "9".
	 */
	String RowNo="",ProviderProfileId="",JobPostId="",ProviderName="",CompanyName="",ContactNo="",eMailAddress="",Website="",JobDescription="",jobTitle = "",PostedDate="",TagName="",
	JobPostCompanyNameTagId="";

	/**
	 * Takes the thirteen values in field order and checks none of them. eMailAddress and jobTitle
	 * need this. because their parameters share the field's exact name, while the other parameters
	 * differ only in capitalisation.
	 */
	public JobSearch(String rowNo, String providerProfileId, String jobPostId, String providerName, String companyName,
			String contactNo, String eMailAddress, String website, String jobDescription, String jobTitle, String postedDate, String tagName, String jobPostCompanyNameTagId) {
		RowNo = rowNo;
		ProviderProfileId = providerProfileId;
		JobPostId = jobPostId;
		ProviderName = providerName;
		CompanyName = companyName;
		ContactNo = contactNo;
		this.eMailAddress = eMailAddress;
		Website = website;
		JobDescription = jobDescription;
		this.jobTitle = jobTitle;
		PostedDate = postedDate;
		TagName = tagName;
		JobPostCompanyNameTagId = jobPostCompanyNameTagId;
	}

	public String getRowNo() {
		return RowNo;
	}

	public void setRowNo(String rowNo) {
		RowNo = rowNo;
	}

	public String getProviderProfileId() {
		return ProviderProfileId;
	}

	public void setProviderProfileId(String providerProfileId) {
		ProviderProfileId = providerProfileId;
	}

	public String getJobPostId() {
		return JobPostId;
	}

	public void setJobPostId(String jobPostId) {
		JobPostId = jobPostId;
	}

	public String getProviderName() {
		return ProviderName;
	}

	public void setProviderName(String providerName) {
		ProviderName = providerName;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getContactNo() {
		return ContactNo;
	}

	public void setContactNo(String contactNo) {
		ContactNo = contactNo;
	}

	/**
	 * The accessor names keep the field's lowercase leading e, giving geteMailAddress and
	 * seteMailAddress.
	 */
	public String geteMailAddress() {
		return eMailAddress;
	}

	public void seteMailAddress(String eMailAddress) {
		this.eMailAddress = eMailAddress;
	}

	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public String getJobDescription() {
		return JobDescription;
	}

	public void setJobDescription(String jobDescription) {
		JobDescription = jobDescription;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getPostedDate() {
		return PostedDate;
	}

	public void setPostedDate(String postedDate) {
		PostedDate = postedDate;
	}

	public String getTagName() {
		return TagName;
	}

	public void setTagName(String tagName) {
		TagName = tagName;
	}

	public String getJobPostCompanyNameTagId() {
		return JobPostCompanyNameTagId;
	}

	public void setJobPostCompanyNameTagId(String jobPostCompanyNameTagId) {
		JobPostCompanyNameTagId = jobPostCompanyNameTagId;
	}


}
