/*
 * Serializable language entry holding an identifier, a name and a native name; LanguageListAdapter
 * reads the two names to build each row's text.
 */
package com.calrovex.homeminister.caption;

import java.io.Serializable;

public class Langauge implements Serializable {

	String LanguageId;
	String LanguageName;
	String NativeLanguageName;

	public String getLanguageName() {
		return LanguageName;
	}

	public void setLanguageName(String languageName) {
		LanguageName = languageName;
	}

	public String getLanguageId() {
		return LanguageId;
	}

	public void setLanguageId(String languageId) {
		LanguageId = languageId;
	}

	public String getNativeLanguageName() {
		return NativeLanguageName;
	}

	public void setNativeLanguageName(String nativeLanguageName) {
		NativeLanguageName = nativeLanguageName;
	}
}
