/*
 * Holds one posted message's tracking record as plain String values, so counts, dates and flags
 * arrive unparsed and callers must convert them themselves. Three constructors each fill a
 * different subset of fields, and any field a constructor skips stays null until its setter is
 * called. Getters and setters read and write the fields directly with no checks. The fields have
 * package access, so classes in the same package can also change them without going through the
 * setters.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class TrackStatus implements Serializable {
	
	/**
	 * These six fields are the only ones set by every constructor, so they are the only values
	 * that are never left null by construction alone.
	 */
	String PostMessageId;
	String BusinessId;
	String MessageSerialNumber;
	String PostMessageDate;
	String PostMessageText;
	String PostMessageStatus;
	
	/**
	 * Set by the first and third constructors only; isAnonymous is held as text, not as a boolean.
	 */
	String ProfileId;
	String isAnonymous;

	/**
	 * Set by the first and third constructors; nothing here keeps it in step with
	 * PostMessageStatus.
	 */
	String PostMessageStatusName;
	
	/**
	 * The poster's contact fields are set only by the third constructor and are null after the
	 * other two.
	 */
	String FirstName;
	String LastName;
	String MobileNo;
	String eMailAddress;

	/**
	 * Set by the first and third constructors; the count is text, so a caller must parse it before
	 * doing arithmetic.
	 */
	String TotalReplyCount;
	String LastUpdatedDate;

	/**
	 * Set by the first and third constructors; HasAudio is text and is not checked against whether
	 * AudioFilePath holds a value.
	 */
	String  HasAudio;
	String AudioFilePath;
	
	/**
	 * This field and the ones through CountryName are set only by the first constructor, so they
	 * are null after the other two.
	 */
	String MessageTokenSerialNumber;
	String Level1Replycount;
	String AdminReplyCount;
	String ProfileReplyCount;
	String BusinessName;
	String BusinessSerialNumber;
	String AreaName;
	String CityName;
	String StateName;
	String CountryName;

	/**
	 * Fills every field except the four poster contact fields, which stay null. Every parameter is
	 * a String, and the order differs from the field declarations (the token serial number comes
	 * fourth and the profile id fifth), so arguments passed in the wrong position still compile
	 * and silently land in the wrong field.
	 */
	public TrackStatus(String PostMessageId, String BusinessId,
			String MessageSerialNumber, String MessageTokenSerialNumber,
			String ProfileId, String PostMessageDate, String PostMessageText,
			String isAnonymous, String Level1Replycount, String TotalReplyCount,
			String LastUpdatedDate, String PostMessageStatus,
			String AdminReplyCount, String ProfileReplyCount,
			String BusinessName, String BusinessSerialNumber, String AreaName,
			String CityName, String StateName, String CountryName,
			String PostMessageStatusName, String HasAudio,String AudioFilePath) {
		super();
		this.PostMessageId = PostMessageId;
		this.BusinessId = BusinessId;
		this.MessageSerialNumber = MessageSerialNumber;
		this.MessageTokenSerialNumber = MessageTokenSerialNumber;
		this.ProfileId = ProfileId;
		this.PostMessageDate = PostMessageDate;
		this.PostMessageText = PostMessageText;
		this.isAnonymous = isAnonymous;
		this.Level1Replycount = Level1Replycount;
		this.TotalReplyCount = TotalReplyCount;
		this.LastUpdatedDate = LastUpdatedDate;
		this.PostMessageStatus = PostMessageStatus;
		this.AdminReplyCount = AdminReplyCount;
		this.ProfileReplyCount = ProfileReplyCount;
		this.BusinessName = BusinessName;
		this.BusinessSerialNumber = BusinessSerialNumber;
		this.AreaName = AreaName;
		this.CityName = CityName;
		this.StateName = StateName;
		this.CountryName = CountryName;
		this.PostMessageStatusName = PostMessageStatusName;
		this.HasAudio = HasAudio;
		this.AudioFilePath=AudioFilePath;
	}

	/**
	 * The smallest form sets only the six shared fields, leaving profile, status name, contact,
	 * count, audio, token, business and location fields null.
	 */
	public TrackStatus(String PostMessageId, String BusinessId,
			String MessageSerialNumber, String PostMessageDate,
			String PostMessageText, String PostMessageStatus
			) {

		this.PostMessageId = PostMessageId;
		this.BusinessId = BusinessId;
		this.MessageSerialNumber = MessageSerialNumber;
		this.PostMessageDate = PostMessageDate;
		this.PostMessageText = PostMessageText;		
		this.PostMessageStatus = PostMessageStatus;
	}

	/**
	 * Adds profile, status name, contact details, total reply count, last update and audio fields
	 * to the shared six. The token serial number, the level-1, admin and profile reply counts, and
	 * the business and location fields stay null.
	 */
	public TrackStatus(String PostMessageId, String BusinessId,
			String MessageSerialNumber, String PostMessageDate,
			String PostMessageText, String PostMessageStatus,String ProfileId,
			String isAnonymous,String PostMessageStatusName,
			String FirstName,String LastName,
			String MobileNo,String eMailAddress,
			String TotalReplyCount,String LastUpdatedDate,String HasAudio,String AudioFilePath
			) {

		this.PostMessageId = PostMessageId;
		this.BusinessId = BusinessId;
		this.MessageSerialNumber = MessageSerialNumber;
		this.PostMessageDate = PostMessageDate;
		this.PostMessageText = PostMessageText;		
		this.PostMessageStatus = PostMessageStatus;

		this.ProfileId = ProfileId;
		this.isAnonymous = isAnonymous;
		this.PostMessageStatusName=PostMessageStatusName;
		this.FirstName = FirstName;
		this.LastName = LastName;
		this.MobileNo = MobileNo;
		this.eMailAddress = eMailAddress;
		this.TotalReplyCount = TotalReplyCount;
		this.LastUpdatedDate = LastUpdatedDate;
		
		this.HasAudio=HasAudio;
		this.AudioFilePath=AudioFilePath;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	/**
	 * The accessor names keep the field's lowercase e after get and set, so code that looks up
	 * properties by name must use geteMailAddress and seteMailAddress.
	 */
	public String geteMailAddress() {
		return eMailAddress;
	}

	public void seteMailAddress(String eMailAddress) {
		this.eMailAddress = eMailAddress;
	}

	public String getPostMessageId() {
		return PostMessageId;
	}

	public void setPostMessageId(String postMessageId) {
		PostMessageId = postMessageId;
	}

	public String getBusinessId() {
		return BusinessId;
	}

	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}

	public String getMessageSerialNumber() {
		return MessageSerialNumber;
	}

	public void setMessageSerialNumber(String messageSerialNumber) {
		MessageSerialNumber = messageSerialNumber;
	}

	public String getMessageTokenSerialNumber() {
		return MessageTokenSerialNumber;
	}

	public void setMessageTokenSerialNumber(String messageTokenSerialNumber) {
		MessageTokenSerialNumber = messageTokenSerialNumber;
	}

	public String getProfileId() {
		return ProfileId;
	}

	public void setProfileId(String profileId) {
		ProfileId = profileId;
	}

	public String getPostMessageDate() {
		return PostMessageDate;
	}

	public void setPostMessageDate(String postMessageDate) {
		PostMessageDate = postMessageDate;
	}

	public String getPostMessageText() {
		return PostMessageText;
	}

	public void setPostMessageText(String postMessageText) {
		PostMessageText = postMessageText;
	}

	/**
	 * Returns the stored text unchanged; nothing here turns it into a boolean, so each caller
	 * decides how to read its value.
	 */
	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	/**
	 * Null unless the object came from the first constructor or this value was set later.
	 */
	public String getLevel1Replycount() {
		return Level1Replycount;
	}

	public void setLevel1Replycount(String level1Replycount) {
		Level1Replycount = level1Replycount;
	}

	/**
	 * A caller needing a number must parse this text and must handle null when the object came
	 * from the second constructor.
	 */
	public String getTotalReplyCount() {
		return TotalReplyCount;
	}

	public void setTotalReplyCount(String totalReplyCount) {
		TotalReplyCount = totalReplyCount;
	}

	public String getLastUpdatedDate() {
		return LastUpdatedDate;
	}

	public void setLastUpdatedDate(String lastUpdatedDate) {
		LastUpdatedDate = lastUpdatedDate;
	}

	public String getPostMessageStatus() {
		return PostMessageStatus;
	}

	public void setPostMessageStatus(String postMessageStatus) {
		PostMessageStatus = postMessageStatus;
	}

	public String getAdminReplyCount() {
		return AdminReplyCount;
	}

	public void setAdminReplyCount(String adminReplyCount) {
		AdminReplyCount = adminReplyCount;
	}

	public String getProfileReplyCount() {
		return ProfileReplyCount;
	}

	public void setProfileReplyCount(String profileReplyCount) {
		ProfileReplyCount = profileReplyCount;
	}

	public String getBusinessName() {
		return BusinessName;
	}

	public void setBusinessName(String businessName) {
		BusinessName = businessName;
	}

	public String getBusinessSerialNumber() {
		return BusinessSerialNumber;
	}

	public void setBusinessSerialNumber(String businessSerialNumber) {
		BusinessSerialNumber = businessSerialNumber;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getStateName() {
		return StateName;
	}

	public void setStateName(String stateName) {
		StateName = stateName;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

	/**
	 * Null after the second constructor, because only the first and third constructors set it.
	 */
	public String getPostMessageStatusName() {
		return PostMessageStatusName;
	}

	public void setPostMessageStatusName(String postMessageStatusName) {
		PostMessageStatusName = postMessageStatusName;
	}

	/**
	 * Returns the flag as text with no link to the audio path, so a caller should check both
	 * values before using the path.
	 */
	public String getHasAudio() {
		return HasAudio;
	}

	public void setHasAudio(String hasAudio) {
		HasAudio = hasAudio;
	}

	public String getAudioFilePath() {
		return AudioFilePath;
	}

	/**
	 * Any string is accepted, null included, and nothing updates HasAudio to match.
	 */
	public void setAudioFilePath(String audioFilePath) {
		AudioFilePath = audioFilePath;
	}

}
