/*
 * Carries one record of nineteen text values between the code that fills it and the code that
 * reads it, with no logic of its own. The single constructor sets every field at once, and each
 * field then has a matching getter and setter that read or replace it directly. Implementing
 * Serializable lets a whole instance be written out and read back by Java serialization.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class Comments implements Serializable {


	/**
	 * Every field starts as the empty string, but the constructor overwrites all of them, so a
	 * null argument is stored as null rather than "". The fields are package-private, so other
	 * classes in this package can read or write them without the accessors.
	 */
	String PRID = "";
	String PRDATE = "";
	String RatingId = "";
	String ParentRatingId = "";
	/**
	 * StarCount and ImageCount are held as String, so any numeric use needs parsing by the caller,
	 * and a value left as "" is rejected by Integer.parseInt.
	 */
	String StarCount = "";
	String Comment = "";
	String AddedDate = "";
	String AddedBy = "";
	String ImageCount = "";
	/**
	 * CommentLevel and level are two separate fields with their own accessors, and setting one
	 * never changes the other.
	 */
	String CommentLevel = "";
	String level = "";
	String path = "";
	String FirstName = "";
	String LastName = "";
	/**
	 * ImageId, the three image fields and FolderName are independent strings; nothing here joins
	 * them into one value or checks that they belong together.
	 */
	String ImageId = "";
	String OriginalImage = "";
	String MediumImage = "";
	String ThumbImage = "";
	String FolderName = "";

	/**
	 * Takes nineteen String arguments in field order, so a swapped pair still compiles, and no
	 * argument is checked or trimmed. PRID, PRDATE, level and path need this. because their
	 * parameters share the field's exact name, while the other parameters differ only in
	 * capitalisation.
	 */
	public Comments(String PRID, String PRDATE, String ratingId, String parentRatingId, String starCount,
					String comment, String addedDate, String addedBy, String imageCount, String commentLevel,
					String level, String path, String firstName, String lastName, String imageId, String originalImage,
					String mediumImage, String thumbImage, String folderName) {
		this.PRID = PRID;
		this.PRDATE = PRDATE;
		RatingId = ratingId;
		ParentRatingId = parentRatingId;
		StarCount = starCount;
		Comment = comment;
		AddedDate = addedDate;
		AddedBy = addedBy;
		ImageCount = imageCount;
		CommentLevel = commentLevel;
		this.level = level;
		this.path = path;
		FirstName = firstName;
		LastName = lastName;
		ImageId = imageId;
		OriginalImage = originalImage;
		MediumImage = mediumImage;
		ThumbImage = thumbImage;
		FolderName = folderName;
	}

	public String getPRID() {
		return PRID;
	}

	public void setPRID(String PRID) {
		this.PRID = PRID;
	}

	public String getPRDATE() {
		return PRDATE;
	}

	public void setPRDATE(String PRDATE) {
		this.PRDATE = PRDATE;
	}

	public String getRatingId() {
		return RatingId;
	}

	public void setRatingId(String ratingId) {
		RatingId = ratingId;
	}

	public String getParentRatingId() {
		return ParentRatingId;
	}

	public void setParentRatingId(String parentRatingId) {
		ParentRatingId = parentRatingId;
	}

	public String getStarCount() {
		return StarCount;
	}

	public void setStarCount(String starCount) {
		StarCount = starCount;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getAddedDate() {
		return AddedDate;
	}

	public void setAddedDate(String addedDate) {
		AddedDate = addedDate;
	}

	public String getAddedBy() {
		return AddedBy;
	}

	public void setAddedBy(String addedBy) {
		AddedBy = addedBy;
	}

	public String getImageCount() {
		return ImageCount;
	}

	public void setImageCount(String imageCount) {
		ImageCount = imageCount;
	}

	public String getCommentLevel() {
		return CommentLevel;
	}

	public void setCommentLevel(String commentLevel) {
		CommentLevel = commentLevel;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public String getImageId() {
		return ImageId;
	}

	public void setImageId(String imageId) {
		ImageId = imageId;
	}

	public String getOriginalImage() {
		return OriginalImage;
	}

	public void setOriginalImage(String originalImage) {
		OriginalImage = originalImage;
	}

	public String getMediumImage() {
		return MediumImage;
	}

	public void setMediumImage(String mediumImage) {
		MediumImage = mediumImage;
	}

	public String getThumbImage() {
		return ThumbImage;
	}

	public void setThumbImage(String thumbImage) {
		ThumbImage = thumbImage;
	}

	public String getFolderName() {
		return FolderName;
	}

	public void setFolderName(String folderName) {
		FolderName = folderName;
	}



}
