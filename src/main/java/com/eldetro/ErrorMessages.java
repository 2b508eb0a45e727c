package com.eldetro;

import java.util.ResourceBundle;

/**
 * The numbered messages of the table engine.
 */
public final class ErrorMessages {

	private static ResourceBundle bundle = ResourceBundle.getBundle("com.eldetro.ErrorMessages");

	/**
	 * Returns the text of the message with the given number.
	 */
	public static String get(int number) {
		// The key is the number in decimal; an unknown number throws MissingResourceException.
		return bundle.getString(String.valueOf(number));
	}
}
