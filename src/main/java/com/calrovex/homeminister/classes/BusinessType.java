/*
 * Serializable business category entry with an identifier, a name, a native name, a title, a list
 * of strings and a checked flag. The flag is read through isIs_Checked and changed through
 * setIs_Checked. The list is stored and returned by reference, never copied.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessType implements Serializable {

	/**
	 * The initial empty list is always replaced by the constructor argument, so it never survives
	 * construction; a null argument leaves this field null.
	 */
	ArrayList<String> arr_eample = new ArrayList<String>();

	String BusinessCategoryId;
	String BusinessCategoryName;
	String NativeBusinessCategoryName;
	String BusinessTitle;
	boolean is_Checked = false;

	public BusinessType(String BusinessCategoryId, String BusinessCategoryName,
			String NativeBusinessCategoryName, ArrayList<String> arr_eample,
			String BusinessTitle, boolean is_Checked) {
		this.BusinessCategoryId = BusinessCategoryId;
		this.BusinessCategoryName = BusinessCategoryName;
		this.NativeBusinessCategoryName = NativeBusinessCategoryName;
		// The caller's list object is kept as is, so later changes to it, or to the list returned
		// by getArr_eample, show up in this object.
		this.arr_eample = arr_eample;
		this.BusinessTitle = BusinessTitle;
		this.is_Checked = is_Checked;

	}

	/**
	 * The accessor names isIs_Checked and setIs_Checked are built from the field name is_Checked.
	 */
	public boolean isIs_Checked() {
		return is_Checked;
	}

	public void setIs_Checked(boolean is_Checked) {
		this.is_Checked = is_Checked;
	}

	public String getBusinessTitle() {
		return BusinessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		BusinessTitle = businessTitle;
	}

	public ArrayList<String> getArr_eample() {
		return arr_eample;
	}

	public void setArr_eample(ArrayList<String> arr_eample) {
		this.arr_eample = arr_eample;
	}

	public String getBusinessCategoryId() {
		return BusinessCategoryId;
	}

	public void setBusinessCategoryId(String businessCategoryId) {
		BusinessCategoryId = businessCategoryId;
	}

	public String getBusinessCategoryName() {
		return BusinessCategoryName;
	}

	public void setBusinessCategoryName(String businessCategoryName) {
		BusinessCategoryName = businessCategoryName;
	}

	public String getNativeBusinessCategoryName() {
		return NativeBusinessCategoryName;
	}

	public void setNativeBusinessCategoryName(
			String nativeBusinessCategoryName) {
		NativeBusinessCategoryName = nativeBusinessCategoryName;
	}

}
