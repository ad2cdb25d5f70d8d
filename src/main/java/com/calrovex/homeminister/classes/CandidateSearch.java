/*
 * Serializable row of a candidate search result. It holds a row number, a profile identifier, the
 * candidate name, a general mobile number and email address, a job-search contact number and email
 * address, a resume path and a tag name, all strings. One nine-argument constructor sets every
 * field, and each field has a getter and setter.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class CandidateSearch implements Serializable{
	
	/**
	 * RowNum is stored as text, so comparing rows by it compares strings, where "10" sorts before
	 * "9".
	 */
	String RowNum;
	String ProfileID;
	String CandidateName;
	String MobileNo;
	String eMailAddress;
	String JobSearchContactNo;
	String JobSearchEMailAddress;
	String ResumePath;
	String TagName;
	
	/**
	 * The arguments are positional strings: the general mobile and email come before the
	 * job-search contact number and email, so mixing up the two pairs compiles without error.
	 */
	public CandidateSearch(String rowNum, String profileID, String candidateName, String mobileNo, String eMailAddress, String jobSearchContactNo, String jobSearchEMailAddress, String resumePath, String tagName) {
		RowNum = rowNum;
		ProfileID = profileID;
		CandidateName = candidateName;
		MobileNo = mobileNo;
		this.eMailAddress = eMailAddress;
		JobSearchContactNo = jobSearchContactNo;
		JobSearchEMailAddress = jobSearchEMailAddress;
		ResumePath = resumePath;
		TagName = tagName;
	}

	public String getRowNum() {
		return RowNum;
	}

	public void setRowNum(String rowNum) {
		RowNum = rowNum;
	}

	public String getProfileID() {
		return ProfileID;
	}

	public void setProfileID(String profileID) {
		ProfileID = profileID;
	}

	public String getCandidateName() {
		return CandidateName;
	}

	public void setCandidateName(String candidateName) {
		CandidateName = candidateName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	/**
	 * The lower-case field eMailAddress gives the accessor names geteMailAddress and
	 * seteMailAddress, the same as in CallbackRequest.
	 */
	public String geteMailAddress() {
		return eMailAddress;
	}

	public void seteMailAddress(String eMailAddress) {
		this.eMailAddress = eMailAddress;
	}

	public String getJobSearchContactNo() {
		return JobSearchContactNo;
	}

	public void setJobSearchContactNo(String jobSearchContactNo) {
		JobSearchContactNo = jobSearchContactNo;
	}

	public String getJobSearchEMailAddress() {
		return JobSearchEMailAddress;
	}

	public void setJobSearchEMailAddress(String jobSearchEMailAddress) {
		JobSearchEMailAddress = jobSearchEMailAddress;
	}

	public String getResumePath() {
		return ResumePath;
	}

	public void setResumePath(String resumePath) {
		ResumePath = resumePath;
	}

	public String getTagName() {
		return TagName;
	}

	public void setTagName(String tagName) {
		TagName = tagName;
	}
	
	
}
