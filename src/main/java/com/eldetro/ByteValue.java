/*
 * Wraps a byte as a Comparable. The difference of two bytes cannot overflow an int.
 */
package com.eldetro;

public final class ByteValue implements Comparable {
	public byte value = 0;
	public ByteValue(byte v) { value = v; }
	public ByteValue(String v) { value = Byte.parseByte(v); }
	public int compareTo(Object obj) {
		return value - ((ByteValue)obj).value; }
	public final String toString() { return String.valueOf(value); }
}
