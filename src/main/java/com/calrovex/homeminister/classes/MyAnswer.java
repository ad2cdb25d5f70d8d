/*
 * Carries one question or answer entry as strings: ids, date, text, answer and rating counts,
 * author names, nickname, thumbs counts, contact data and provider details. Three constructors
 * each fill a different subset of fields, and any field a constructor does not assign stays null
 * until its setter is called. Getters and setters simply read and replace single fields. The
 * counts are held as text, so a caller that needs numbers must parse them.
 */
package com.calrovex.homeminister.classes;

public class MyAnswer
{
    /**
     * Fields are package-private, so code in the same package can read or change them directly
     * without going through the accessors.
     */
    String QuestionId,QuestionDate,QuestionText,AnswerCount,FirstName,LastName,ProfileId,NickName;
    String ThumbsUpCount,ThumbsDownCount,ContactsData,ContactsDataCount,ProviderProfileId,TagName,ProviderName;
    String RatingCount;

    /**
     * Sets nine fields, including RatingCount; ThumbsUpCount, ThumbsDownCount, ContactsData,
     * ContactsDataCount, ProviderProfileId, TagName and ProviderName stay null.
     */
    public MyAnswer(String questionId, String questionDate, String questionText, String answerCount, String firstName, String lastName, String profileId, String nickName, String ratingCount) {
        QuestionId = questionId;
        QuestionDate = questionDate;
        QuestionText = questionText;
        AnswerCount = answerCount;
        FirstName = firstName;
        LastName = lastName;
        ProfileId = profileId;
        NickName = nickName;
        RatingCount = ratingCount;
    }



    /**
     * Same as the nine-argument form but without a rating, so RatingCount is also left null.
     */
    public MyAnswer(String questionId, String questionDate, String questionText, String answerCount, String firstName, String lastName, String profileId, String nickName)
    {
        QuestionId = questionId;
        QuestionDate = questionDate;
        QuestionText = questionText;
        AnswerCount = answerCount;
        FirstName = firstName;
        LastName = lastName;
        ProfileId = profileId;
        NickName = nickName;
    }

    /**
     * Argument order differs from the other constructors: profileId comes third, before
     * questionText. FirstName, LastName and RatingCount stay null with this form.
     */
    public MyAnswer(String questionId, String questionDate, String profileId, String questionText, String answerCount, String Profileid, String thumbsUpCount, String ThumbsDownCount, String contactsData, String contactsDataCount, String providerProfileId, String tagName, String providerName, String nickName) {
        QuestionId = questionId;
        QuestionDate = questionDate;
        QuestionText = questionText;
        AnswerCount = answerCount;
        ProfileId = profileId;
        ThumbsUpCount = thumbsUpCount;
        // this is required because the parameter shares the field's name; without it the parameter
        // would be assigned to itself and the field would stay null.
        this.ThumbsDownCount = ThumbsDownCount;
        ContactsData = contactsData;
        ContactsDataCount = contactsDataCount;
        ProviderProfileId = providerProfileId;
        TagName = tagName;
        ProviderName = providerName;
        NickName = nickName;
    }

    /**
     * Returns null for an object built by the eight- or fourteen-argument constructor unless
     * setRatingCount was called.
     */
    public String getRatingCount() {
        return RatingCount;
    }

    public void setRatingCount(String ratingCount) {
        RatingCount = ratingCount;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getThumbsUpCount() {
        return ThumbsUpCount;
    }

    public void setThumbsUpCount(String thumbsUpCount) {
        ThumbsUpCount = thumbsUpCount;
    }

    public String getThumbsDownCount() {
        return ThumbsDownCount;
    }

    public void setThumbsDownCount(String thumbsDownCount) {
        ThumbsDownCount = thumbsDownCount;
    }

    public String getContactsData() {
        return ContactsData;
    }

    public void setContactsData(String contactsData) {
        ContactsData = contactsData;
    }

    /**
     * Returns null unless the object came from the fourteen-argument constructor or the setter was
     * called.
     */
    public String getContactsDataCount() {
        return ContactsDataCount;
    }

    public void setContactsDataCount(String contactsDataCount) {
        ContactsDataCount = contactsDataCount;
    }

    public String getProviderProfileId() {
        return ProviderProfileId;
    }

    public void setProviderProfileId(String providerProfileId) {
        ProviderProfileId = providerProfileId;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public void setProviderName(String providerName) {
        ProviderName = providerName;
    }

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getQuestionDate() {
        return QuestionDate;
    }

    public void setQuestionDate(String questionDate) {
        QuestionDate = questionDate;
    }

    public String getQuestionText() {
        return QuestionText;
    }

    public void setQuestionText(String questionText) {
        QuestionText = questionText;
    }

    public String getAnswerCount() {
        return AnswerCount;
    }

    public void setAnswerCount(String answerCount) {
        AnswerCount = answerCount;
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

    public String getProfileId() {
        return ProfileId;
    }

    public void setProfileId(String profileId) {
        ProfileId = profileId;
    }
}
