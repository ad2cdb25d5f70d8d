package com.calrovex.homeminister.classes;

/**
 * One top tag of the category screens (JSON data.dtTags[]): its id, name and image link. The image
 * link is relative; callers put Constant.shareUrl + "/" in front of it.
 */
public class TopCategories {

	String TagId, TagName, TagImageLink;

	public TopCategories(String tagId, String tagName, String tagImageLink) {
		TagId = tagId;
		TagName = tagName;
		TagImageLink = tagImageLink;
	}

	/** The tag name, shown under the tile and sent as the search text. */
	public String getName() {
		return TagName;
	}

	/** The tag's image link, relative to Constant.shareUrl. */
	public String getImagePath() {
		return TagImageLink;
	}
}
