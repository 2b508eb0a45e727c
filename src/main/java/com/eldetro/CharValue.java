/*
 * Wraps a char as a Comparable. The String constructor keeps only its first character.
 */
package com.eldetro;

public final class CharValue implements Comparable {
	public char value = 0;
	public CharValue(char v) { value = v; }
	public CharValue(String v) { value = v.charAt(0); }
	public int compareTo(Object obj) {
		return value - ((CharValue)obj).value;	}
	public final String toString() { return String.valueOf(value); }
}
