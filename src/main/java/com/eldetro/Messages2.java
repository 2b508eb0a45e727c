package com.eldetro;

import java.util.ResourceBundle;

/**
 * The numbered messages of the table engine.
 */
public final class Messages2 {

	private static ResourceBundle bundle = ResourceBundle.getBundle("com.eldetro.Messages2");

	/**
	 * Returns the text of the message with the given number.
	 */
	public static String get(int number) {
		return bundle.getString(String.valueOf(number));
	}
}
