package com.calrovex.homeminister.classes;

/**
 * One answer row for AdapterNow: the answer text and its UTC date ("yyyy-MM-dd HH:mm:ss.SSS"), and
 * who wrote it (first/last name, nick name, profile id). Every value defaults to "".
 */
public class AnswerNow {

	String AnswerText = "", AnswerDate = "", FirstName = "", LastName = "", NickName = "", ProfileId = "";

	public AnswerNow(String answerText, String answerDate, String firstName, String lastName, String nickName, String profileId) {
		AnswerText = answerText;
		AnswerDate = answerDate;
		FirstName = firstName;
		LastName = lastName;
		NickName = nickName;
		ProfileId = profileId;
	}

	public String getAnswerText() {
		return AnswerText;
	}

	public String getAnswerDate() {
		return AnswerDate;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getNickName() {
		return NickName;
	}

	public String getProfileId() {
		return ProfileId;
	}
}
