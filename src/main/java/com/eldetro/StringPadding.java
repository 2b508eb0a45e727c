package com.eldetro;

/**
 * Fits a text to a fixed number of characters.
 */
public final class StringPadding {

	/**
	 * Returns the text cut or padded with the fill character to the given length;
	 * null gives only fill characters.
	 */
	public static String pad(String text, char fill, int length) {
		StringBuffer buffer = new StringBuffer(length);
		if (text != null)
			buffer.append(text.length() > length ? text.substring(0, length) : text);
		while (buffer.length() < length)
			buffer.append(fill);
		return buffer.toString();
	}
}
