/*
 * Boxes a short as a Comparable. The String constructor throws NumberFormatException for text
 * outside the short range, such as 40000.
 */
package com.eldetro;

public final class ShortValue implements Comparable
{
	public short value;

	public ShortValue(short shortVal)
	{
		value = shortVal;
	}
	public ShortValue(String stringRep)
	{
		value = Short.parseShort(stringRep);
	}
	public int compareTo(Object object)
	{
		short objectValue = ((ShortValue) object).value;
		if (value < objectValue)
			return -1;
		else if (value == objectValue)
			return 0;
		else
			return 1;
	}
	public final String toString()
	{
		return String.valueOf(value);
	}
}
