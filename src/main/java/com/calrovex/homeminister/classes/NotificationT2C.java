/*
 * Holds one notification as text fields: who added it, the business and profile it concerns, the
 * message or reply it points to, its text, type, read state, date, audio details and reply count.
 * The constructor fills every field in one step, in declaration order. Getters and setters then
 * read or replace single values. The class is Serializable, so Java serialization can write and
 * restore an instance whole.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class NotificationT2C implements Serializable {
	/**
	 * These fields have no initializers, so their default is null. The constructor assigns all of
	 * them, so a null can only come from a null argument or setter call.
	 */
	String NotificationId;
	String BusinessId;
	String AddedBy;
	String ProfileId;
	String PostMessageId;
	String PostMessageReplyId;
	String ReplyProfileType;
	String NotificationText;
	String NotificationType;
	/**
	 * isRead and HasAudio are String flags. This class does not define which text means true, so
	 * callers decide how to compare them.
	 */
	String isRead;
	String NotificationDate;
	String profileImage;
	String profileImageModifiedOn;
	String AddedByName;
	String BusinessName;
	String MessageSerialNumber;
	String HasAudio;	
	String AudioFilePath;
	String TotalReplyCount;


	public String getNotificationId() {
		return NotificationId;
	}
	public void setNotificationId(String notificationId) {
		NotificationId = notificationId;
	}
	public String getBusinessId() {
		return BusinessId;
	}
	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}
	public String getAddedBy() {
		return AddedBy;
	}
	public void setAddedBy(String addedBy) {
		AddedBy = addedBy;
	}
	public String getProfileId() {
		return ProfileId;
	}
	public void setProfileId(String profileId) {
		ProfileId = profileId;
	}
	public String getPostMessageId() {
		return PostMessageId;
	}
	public void setPostMessageId(String postMessageId) {
		PostMessageId = postMessageId;
	}
	public String getPostMessageReplyId() {
		return PostMessageReplyId;
	}
	public void setPostMessageReplyId(String postMessageReplyId) {
		PostMessageReplyId = postMessageReplyId;
	}
	public String getReplyProfileType() {
		return ReplyProfileType;
	}
	public void setReplyProfileType(String replyProfileType) {
		ReplyProfileType = replyProfileType;
	}
	public String getNotificationText() {
		return NotificationText;
	}
	public void setNotificationText(String notificationText) {
		NotificationText = notificationText;
	}
	public String getNotificationType() {
		return NotificationType;
	}
	public void setNotificationType(String notificationType) {
		NotificationType = notificationType;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getNotificationDate() {
		return NotificationDate;
	}
	public void setNotificationDate(String notificationDate) {
		NotificationDate = notificationDate;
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
	public String getAddedByName() {
		return AddedByName;
	}
	public void setAddedByName(String addedByName) {
		AddedByName = addedByName;
	}
	public String getBusinessName() {
		return BusinessName;
	}
	public void setBusinessName(String businessName) {
		BusinessName = businessName;
	}
	public String getMessageSerialNumber() {
		return MessageSerialNumber;
	}
	public void setMessageSerialNumber(String messageSerialNumber) {
		MessageSerialNumber = messageSerialNumber;
	}
	
	public String getHasAudio() {
		return HasAudio;
	}
	public void setHasAudio(String hasAudio) {
		HasAudio = hasAudio;
	}
	public String getAudioFilePath() {
		return AudioFilePath;
	}
	public void setAudioFilePath(String audioFilePath) {
		AudioFilePath = audioFilePath;
	}
	/**
	 * The parameters are all positional Strings in the same order as the fields above. Two swapped
	 * arguments still compile and land in the wrong fields.
	 */
	public NotificationT2C(String notificationId, String businessId,
			String addedBy, String profileId, String postMessageId,
			String postMessageReplyId, String replyProfileType,
			String notificationText, String notificationType, String isRead,
			String notificationDate, String profileImage,
			String profileImageModifiedOn, String addedByName,
			String businessName, String messageSerialNumber, String HasAudio,
			String AudioFilePath, String TotalReplyCount) {
		super();
		NotificationId = notificationId;
		BusinessId = businessId;
		AddedBy = addedBy;
		ProfileId = profileId;
		PostMessageId = postMessageId;
		PostMessageReplyId = postMessageReplyId;
		ReplyProfileType = replyProfileType;
		NotificationText = notificationText;
		NotificationType = notificationType;
		// this. is needed wherever a parameter has the same name as its field, as with isRead,
		// profileImage, profileImageModifiedOn, HasAudio, AudioFilePath and TotalReplyCount.
		// Without it that field would stay null.
		this.isRead = isRead;
		NotificationDate = notificationDate;
		this.profileImage = profileImage;
		this.profileImageModifiedOn = profileImageModifiedOn;
		AddedByName = addedByName;
		BusinessName = businessName;
		MessageSerialNumber = messageSerialNumber;
		this.HasAudio = HasAudio;
		this.AudioFilePath = AudioFilePath;
		this.TotalReplyCount = TotalReplyCount;
	}
	/**
	 * TotalReplyCount is text, so a caller that shows or compares it as a number must parse it and
	 * handle null.
	 */
	public String getTotalReplyCount() {
		return TotalReplyCount;
	}
	public void setTotalReplyCount(String totalReplyCount) {
		TotalReplyCount = totalReplyCount;
	}	
	
	
}
