/*
 * Serializable record of one business image. It holds the business and image identifiers, a folder
 * name, the file names of the thumbnail, original, mobile mid-size and web mid-size versions, and
 * a default-image flag, all as strings. A boolean and a path string sit beside them. Every value
 * comes through the ten-argument constructor and can later be changed by setters.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class BusinessImages implements Serializable {

	/**
	 * isDefaultImage is a string rather than a boolean, so callers compare its text instead of
	 * testing it directly.
	 */
	String BusinessId, ImageId, ImageFolderName, ThumbImageName,
			OriginalImageName, MobileMidImageName, WebMidImageName,
			isDefaultImage;
	/**
	 * Neither isLocal nor path is read by this class except through its own accessors; no rule
	 * ties them to the name fields above.
	 */
	boolean isLocal;
	String path;

	public BusinessImages(String BusinessId, String ImageId,
			String ImageFolderName, String ThumbImageName,
			String OriginalImageName, String MobileMidImageName,
			String WebMidImageName, String isDefaultImage, boolean isLocal,
			String path) {
		this.BusinessId = BusinessId;
		this.ImageId = ImageId;
		this.ImageFolderName = ImageFolderName;
		this.ThumbImageName = ThumbImageName;
		this.OriginalImageName = OriginalImageName;
		this.MobileMidImageName = MobileMidImageName;
		this.WebMidImageName = WebMidImageName;
		this.isDefaultImage = isDefaultImage;
		this.isLocal = isLocal;
		this.path = path;
	}

	public String getBusinessId() {
		return BusinessId;
	}

	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}

	public String getImageId() {
		return ImageId;
	}

	public void setImageId(String imageId) {
		ImageId = imageId;
	}

	public String getImageFolderName() {
		return ImageFolderName;
	}

	public void setImageFolderName(String imageFolderName) {
		ImageFolderName = imageFolderName;
	}

	public String getThumbImageName() {
		return ThumbImageName;
	}

	public void setThumbImageName(String thumbImageName) {
		ThumbImageName = thumbImageName;
	}

	public String getOriginalImageName() {
		return OriginalImageName;
	}

	public void setOriginalImageName(String originalImageName) {
		OriginalImageName = originalImageName;
	}

	public String getMobileMidImageName() {
		return MobileMidImageName;
	}

	public void setMobileMidImageName(String mobileMidImageName) {
		MobileMidImageName = mobileMidImageName;
	}

	public String getWebMidImageName() {
		return WebMidImageName;
	}

	public void setWebMidImageName(String webMidImageName) {
		WebMidImageName = webMidImageName;
	}

	public String getIsDefaultImage() {
		return isDefaultImage;
	}

	public void setIsDefaultImage(String isDefaultImage) {
		this.isDefaultImage = isDefaultImage;
	}

	/**
	 * The boolean's accessors are named getisLocal and setLocal, and there is no isLocal() method.
	 */
	public boolean getisLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
