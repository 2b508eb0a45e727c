/*
 * Wraps a boolean as a Comparable that orders false before true.
 */
package com.eldetro;

public final class BooleanValue implements Comparable {
	public boolean value = false;
	public static int counter = 0;
	public BooleanValue(boolean v) { value = v; }
	public BooleanValue(String v) { value = Boolean.valueOf(v).booleanValue(); }
	/**
	 * The argument must be a BooleanValue, or the cast fails.
	 */
	public int compareTo(Object obj) {
		if(value == ((BooleanValue)obj).value)
			return 0;
		else if(value)
			return 1;
		return -1;
	}
	public final String toString() { return String.valueOf(value); }
}
