package com.calrovex.homeminister.caption;

/**
 * One downloaded caption row (JSON array dtLangCaption): the caption key CaptionName (from
 * CaptionsMaster, e.g. "#PleaseWait#"), its display text NativeCaptionName and the LanguageId it
 * belongs to. Field names equal the JSON keys, since Gson reads and writes the list.
 */
public class Captions extends CaptionsMaster {

	String NativeCaptionName;
	String LanguageId;

	public String getNativeCaptionName() {
		return NativeCaptionName;
	}

	public void setNativeCaptionName(String nativeCaptionName) {
		NativeCaptionName = nativeCaptionName;
	}

	public String getLanguageId() {
		return LanguageId;
	}

	public void setLanguageId(String languageId) {
		LanguageId = languageId;
	}
}
