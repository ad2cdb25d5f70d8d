/*
 * Serializable record of one member of a business: the business and membership identifiers, admin
 * and owner flags, mobile number, profile identifier, profile image and profile name, all strings.
 * The single constructor assigns all eight values, and paired getters and setters expose them.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class BusinessMembers implements Serializable {

	/**
	 * These empty-string initialisers are always overwritten by the only constructor, so a null
	 * argument leaves that field null rather than empty.
	 */
	String BusinessId="", BusinessMemberId="", isAdmin="", isOwner="",
			MobileNo="", ProfileId="", profileImage="", ProfileName="";

	public BusinessMembers(String BusinessId, String BusinessMemberId,
			String isAdmin, String isOwner, String MobileNo, String ProfileId,
			String profileImage, String ProfileName) {

		this.BusinessId = BusinessId;
		this.BusinessMemberId = BusinessMemberId;
		this.isAdmin = isAdmin;
		this.isOwner = isOwner;
		this.MobileNo = MobileNo;
		this.ProfileId = ProfileId;
		this.profileImage = profileImage;
		this.ProfileName = ProfileName;
	}
	
	public String getBusinessId() {
		return BusinessId;
	}
	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}
	public String getBusinessMemberId() {
		return BusinessMemberId;
	}
	public void setBusinessMemberId(String businessMemberId) {
		BusinessMemberId = businessMemberId;
	}
	/**
	 * isAdmin and isOwner are text flags; the class stores them as given and never interprets
	 * their values.
	 */
	public String getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}
	public String getIsOwner() {
		return isOwner;
	}
	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}
	public String getProfileId() {
		return ProfileId;
	}
	public void setProfileId(String profileId) {
		ProfileId = profileId;
	}
	public String getProfileImage() {
		return profileImage;
	}
	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}
	public String getProfileName() {
		return ProfileName;
	}
	public void setProfileName(String profileName) {
		ProfileName = profileName;
	}

}
