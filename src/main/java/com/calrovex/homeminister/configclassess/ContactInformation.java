/*
 * Holds one contact's visit record as six String fields, all set by the constructor and exposed
 * through plain getters and setters with no checks. Row number, visit date and visit count stay
 * text, so they must be parsed before sorting or arithmetic.
 */
package com.calrovex.homeminister.configclassess;

public class ContactInformation {

	String RowNum;
	String VisitDate;
	String Name;
	String MobileNumber;
	String Taluka;
	String VisitedTimes;

	/**
	 * Every argument is a String taken by position, so swapped arguments still compile and land in
	 * the wrong field.
	 */
	public ContactInformation(String RowNum, String VisitDate, String Name,
			String MobileNumber, String Taluka, String VisitedTimes) {

		this.RowNum = RowNum;
		this.VisitDate = VisitDate;
		this.Name = Name;
		this.MobileNumber = MobileNumber;
		this.Taluka = Taluka;
		this.VisitedTimes = VisitedTimes;
	}

	public String getRowNum() {
		return RowNum;
	}

	public void setRowNum(String rowNum) {
		RowNum = rowNum;
	}

	public String getVisitDate() {
		return VisitDate;
	}

	public void setVisitDate(String visitDate) {
		VisitDate = visitDate;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobileNumber() {
		return MobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}

	public String getTaluka() {
		return Taluka;
	}

	public void setTaluka(String taluka) {
		Taluka = taluka;
	}

	public String getVisitedTimes() {
		return VisitedTimes;
	}

	public void setVisitedTimes(String visitedTimes) {
		VisitedTimes = visitedTimes;
	}

}
