package com.eldetro;

/**
 * Fits a byte array to a fixed number of bytes.
 */
public final class BytePadding {

	/**
	 * Returns the bytes cut or padded with the fill byte to the given length;
	 * null gives only fill bytes.
	 */
	public static byte[] pad(byte[] bytes, byte fill, int length) {
		byte[] result = new byte[length];
		int count = bytes == null ? 0 : Math.min(bytes.length, length);
		if (count > 0)
			System.arraycopy(bytes, 0, result, 0, count);
		for (int i = count; i < length; i++)
			result[i] = fill;
		return result;
	}
}
