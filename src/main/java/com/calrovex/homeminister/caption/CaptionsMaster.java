/*
 * Serializable holder pairing a caption identifier with its display name, both plain strings read
 * and changed through getters and setters.
 */
package com.calrovex.homeminister.caption;

import java.io.Serializable;

public class CaptionsMaster implements Serializable {

	String CaptionId;
	String CaptionName;
	public String getCaptionName() {
		return CaptionName;
	}
	public void setCaptionName(String captionName) {
		CaptionName = captionName;
	}
	public String getCaptionId() {
		return CaptionId;
	}
	public void setCaptionId(String captionId) {
		CaptionId = captionId;
	}
	
	

	
}
