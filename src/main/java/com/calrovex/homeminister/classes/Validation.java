package com.calrovex.homeminister.classes;

import android.widget.EditText;

import com.calrovex.homeminister.caption.LabelText;

import java.util.regex.Pattern;

/**
 * Static checks for form fields. A failed check marks the field with setError; a passed one clears
 * its error. REQUIRED_MSG is the text for an empty mandatory field; callers set it to the
 * localized "#Mandatory#" label before checking, and while it is unset that label is looked up here.
 */
public class Validation {

	public static String REQUIRED_MSG = null;

	private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	private static String requiredMsg(EditText editText) {
		if (REQUIRED_MSG == null || REQUIRED_MSG.equals("")) {
			return new LabelText(editText.getContext()).getLabel("#Mandatory#");
		}
		return REQUIRED_MSG;
	}

	/**
	 * True when the field holds text other than spaces; otherwise flags it with REQUIRED_MSG.
	 */
	public static boolean hasText(EditText editText) {
		String text = editText.getText().toString().trim();
		editText.setError(null);

		if (text.length() == 0) {
			editText.setError(requiredMsg(editText));
			return false;
		}
		return true;
	}

	/**
	 * The field has text again (called from afterTextChanged): clears its error.
	 */
	public static void haveText(EditText editText) {
		editText.setError(null);
	}

	/**
	 * The field became empty (called from afterTextChanged): flags it with REQUIRED_MSG.
	 */
	public static void noText(EditText editText) {
		editText.setError(requiredMsg(editText));
	}

	/**
	 * An e-mail address check with the "#ValidEmailAddress#" label as its error text.
	 */
	public static boolean isEmailAddress(EditText editText, boolean required) {
		String errMsg = new LabelText(editText.getContext()).getLabel("#ValidEmailAddress#");
		return isValid(editText, EMAIL_REGEX, errMsg, required);
	}

	/**
	 * When required, an empty field fails as in hasText. A non-empty field must match regex, or it
	 * is flagged with errMsg. An empty optional field passes.
	 */
	public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {
		String text = editText.getText().toString().trim();
		editText.setError(null);

		if (required && !hasText(editText)) {
			return false;
		}
		if (text.length() > 0 && !Pattern.matches(regex, text)) {
			editText.setError(errMsg);
			return false;
		}
		return true;
	}
}
