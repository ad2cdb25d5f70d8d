/*
 * Pairs a title and a color code string with an int image value for one grid entry, and only
 * stores and returns them.
 */
package com.calrovex.homeminister.classes;

public class HomeGrid {

String Title,ColorCode;
	/**
	 * ImagePath is an int, so callers pass a number here, not path text.
	 */
	int ImagePath;


	public HomeGrid(String title, String colorCode, int imagePath) {
		Title = title;
		ColorCode = colorCode;
		ImagePath = imagePath;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getColorCode() {
		return ColorCode;
	}

	public void setColorCode(String colorCode) {
		ColorCode = colorCode;
	}

	public int getImagePath() {
		return ImagePath;
	}

	public void setImagePath(int imagePath) {
		ImagePath = imagePath;
	}


}
