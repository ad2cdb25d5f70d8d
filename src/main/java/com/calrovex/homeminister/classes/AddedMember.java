/*
 * Holds one member's name, image identifier and mobile number as strings, all given to the
 * constructor and changeable later through setters.
 */
package com.calrovex.homeminister.classes;

public class AddedMember {
	String Name, ImageId, MobileNember;

	public AddedMember(String Name, String ImageId, String MobileNember) {

		this.Name = Name;
		this.ImageId = ImageId;
		this.MobileNember = MobileNember;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImageId() {
		return ImageId;
	}

	public void setImageId(String imageId) {
		ImageId = imageId;
	}

	public String getMobileNember() {
		return MobileNember;
	}

	public void setMobileNember(String mobileNember) {
		MobileNember = mobileNember;
	}

}
