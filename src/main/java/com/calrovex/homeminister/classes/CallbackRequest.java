/*
 * Serializable record of one callback request made to a business. It combines the request data
 * (identifiers, business name, when and from which IP it was added, whether and when the callback
 * happened, and the profile that made the call) with the requester's profile details. Those
 * details are the first and last name, the mobile number and email address with their verification
 * flags, and the profile image with its modified-on value. Every value is a string passed to a
 * single seventeen-argument constructor, and each field has a matching getter and setter.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class CallbackRequest implements Serializable {

	/**
	 * These empty-string defaults are always overwritten by the only constructor; passing null for
	 * an argument stores null.
	 */
	String RequestACallId = "", BusinessId = "", BusinessName = "",
			RequestByProfileId = "", AddedOn = "", AddedIp = "",
			CallBackDone = "", FirstName = "", LastName = "", MobileNo = "",
			isMobileVerified = "", eMailAddress = "", isEMailVerified = "",
			profileImage = "", profileImageModifiedOn = "", CallByProfile = "",
			CallBackOn = "";
	
	/**
	 * The arguments are positional and all strings, so swapping two of them still compiles. The
	 * order is: request id, business id, business name, requester profile id, added-on, added IP,
	 * callback-done flag, first name, last name, mobile, mobile-verified flag, email,
	 * email-verified flag, profile image, image modified-on, call-by profile and callback-on.
	 */
	public CallbackRequest(String RequestACallId, String BusinessId,
			String BusinessName, String RequestByProfileId, String AddedOn,
			String AddedIp, String CallBackDone, String FirstName,
			String LastName, String MobileNo, String isMobileVerified,
			String eMailAddress, String isEMailVerified, String profileImage,
			String profileImageModifiedOn, String CallByProfile,
			String CallBackOn) {
		this.RequestACallId = RequestACallId;
		this.BusinessId = BusinessId;
		this.BusinessName = BusinessName;
		this.RequestByProfileId = RequestByProfileId;
		this.AddedOn = AddedOn;
		this.AddedIp = AddedIp;
		// CallBackDone is kept as raw text; nothing here parses it, so callers must compare its
		// string value.
		this.CallBackDone = CallBackDone;
		this.FirstName = FirstName;
		this.LastName = LastName;
		this.MobileNo = MobileNo;
		this.isMobileVerified = isMobileVerified;
		this.eMailAddress = eMailAddress;
		this.isEMailVerified = isEMailVerified;
		this.profileImage = profileImage;
		this.profileImageModifiedOn = profileImageModifiedOn;
		this.CallByProfile = CallByProfile;
		this.CallBackOn = CallBackOn;
		

	}
	/**
	 * CallBackOn, like AddedOn and profileImageModifiedOn, is stored as raw text, and no format is
	 * checked here.
	 */
	public String getCallBackOn() {
		return CallBackOn;
	}

	public void setCallBackOn(String callBackOn) {
		CallBackOn = callBackOn;
	}
	public String getRequestACallId() {
		return RequestACallId;
	}
	public void setRequestACallId(String requestACallId) {
		RequestACallId = requestACallId;
	}
	public String getBusinessId() {
		return BusinessId;
	}
	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}
	public String getBusinessName() {
		return BusinessName;
	}
	public void setBusinessName(String businessName) {
		BusinessName = businessName;
	}
	public String getRequestByProfileId() {
		return RequestByProfileId;
	}
	public void setRequestByProfileId(String requestByProfileId) {
		RequestByProfileId = requestByProfileId;
	}
	public String getAddedOn() {
		return AddedOn;
	}
	public void setAddedOn(String addedOn) {
		AddedOn = addedOn;
	}
	public String getAddedIp() {
		return AddedIp;
	}
	public void setAddedIp(String addedIp) {
		AddedIp = addedIp;
	}
	public String getCallBackDone() {
		return CallBackDone;
	}
	public void setCallBackDone(String callBackDone) {
		CallBackDone = callBackDone;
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
	public String getIsMobileVerified() {
		return isMobileVerified;
	}
	public void setIsMobileVerified(String isMobileVerified) {
		this.isMobileVerified = isMobileVerified;
	}
	/**
	 * The field eMailAddress starts with a lower-case letter, which gives the accessor names
	 * geteMailAddress and seteMailAddress.
	 */
	public String geteMailAddress() {
		return eMailAddress;
	}
	public void seteMailAddress(String eMailAddress) {
		this.eMailAddress = eMailAddress;
	}
	public String getIsEMailVerified() {
		return isEMailVerified;
	}
	public void setIsEMailVerified(String isEMailVerified) {
		this.isEMailVerified = isEMailVerified;
	}
	public String getProfileImage() {
		return profileImage;
	}
	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}
	public String getProfileImageModifiedOn() {
		return profileImageModifiedOn;
	}
	public void setProfileImageModifiedOn(String profileImageModifiedOn) {
		this.profileImageModifiedOn = profileImageModifiedOn;
	}
	public String getCallByProfile() {
		return CallByProfile;
	}
	public void setCallByProfile(String callByProfile) {
		CallByProfile = callByProfile;
	}
	
}
