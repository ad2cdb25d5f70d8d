/*
 * Serializable record of one reply in a post's comment thread. It holds a level value, the reply
 * and post identifiers, the author's profile identifier and name, the reply text, a reply date, a
 * parent reply identifier and a second date field, PPostMessageReplyDate. The nine-argument
 * constructor fills every field, and paired getters and setters expose them. The class only stores
 * values; it neither builds nor orders the thread.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class CommentMessage implements Serializable {
	/**
	 * lvl is kept as a string; the class neither parses it nor checks it against the parent link.
	 */
	String lvl;
	String PostMessageReplyId;
	String PostMessageId;
	String ProfileId;
	String PostMessageReplyText;
	String PostMessageReplyDate;
	/**
	 * Links this reply to another reply by identifier; this class never looks up or validates that
	 * link.
	 */
	String ParentPostMessageReplyId;
	String ProfileName;
	String PPostMessageReplyDate;
	
	/**
	 * The argument order follows the field order, and all nine are strings, so a swapped pair such
	 * as the two dates compiles without error.
	 */
	public CommentMessage(String lvl, String PostMessageReplyId, String PostMessageId,
			String ProfileId, String PostMessageReplyText, String PostMessageReplyDate,
			String ParentPostMessageReplyId, String ProfileName, String PPostMessageReplyDate){
	
		this.lvl = lvl;
		this.PostMessageReplyId = PostMessageReplyId;
		this.PostMessageId = PostMessageId;
		this.ProfileId = ProfileId;
		this.PostMessageReplyText = PostMessageReplyText;
		this.PostMessageReplyDate = PostMessageReplyDate;
		this.ParentPostMessageReplyId = ParentPostMessageReplyId;
		this.ProfileName = ProfileName;
		this.PPostMessageReplyDate = PPostMessageReplyDate;
	}

	public String getLvl() {
		return lvl;
	}

	public void setLvl(String lvl) {
		this.lvl = lvl;
	}

	public String getPostMessageReplyId() {
		return PostMessageReplyId;
	}

	public void setPostMessageReplyId(String postMessageReplyId) {
		PostMessageReplyId = postMessageReplyId;
	}

	public String getPostMessageId() {
		return PostMessageId;
	}

	public void setPostMessageId(String postMessageId) {
		PostMessageId = postMessageId;
	}

	public String getProfileId() {
		return ProfileId;
	}

	public void setProfileId(String profileId) {
		ProfileId = profileId;
	}

	public String getPostMessageReplyText() {
		return PostMessageReplyText;
	}

	public void setPostMessageReplyText(String postMessageReplyText) {
		PostMessageReplyText = postMessageReplyText;
	}

	public String getPostMessageReplyDate() {
		return PostMessageReplyDate;
	}

	public void setPostMessageReplyDate(String postMessageReplyDate) {
		PostMessageReplyDate = postMessageReplyDate;
	}

	public String getParentPostMessageReplyId() {
		return ParentPostMessageReplyId;
	}

	public void setParentPostMessageReplyId(String parentPostMessageReplyId) {
		ParentPostMessageReplyId = parentPostMessageReplyId;
	}

	public String getProfileName() {
		return ProfileName;
	}

	public void setProfileName(String profileName) {
		ProfileName = profileName;
	}

	public String getPPostMessageReplyDate() {
		return PPostMessageReplyDate;
	}

	/**
	 * The parameter pPostMessageReplyDate differs from the field only in the case of its first
	 * letter, so the unqualified name on the left refers to the field.
	 */
	public void setPPostMessageReplyDate(String pPostMessageReplyDate) {
		PPostMessageReplyDate = pPostMessageReplyDate;
	}

}
