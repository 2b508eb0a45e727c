package com.eldetro;

/**
 * An object type Comparable to allow inserting floats into generically typed Comparables.
 */
public final class FloatValue implements Comparable
{
	public float value;

	public FloatValue(float floatVal)
	{
		value = floatVal;
	}
	public FloatValue(String stringRep)
	{
		value = Float.parseFloat(stringRep);
	}
	public int compareTo(Object object)
	{
		float objectValue = ((FloatValue) object).value;
		if (value < objectValue)
			return -1;
		else if (value > objectValue)
			return 1;
		else
			return 0;
	}
	public final String toString()
	{
		return String.valueOf(value);
	}
}
