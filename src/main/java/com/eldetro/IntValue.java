/*
 * Boxes an int as a Comparable; compareTo accepts only another IntValue and throws
 * ClassCastException for anything else.
 */
package com.eldetro;

public final class IntValue implements Comparable
{
	public int value;

	public IntValue(int intVal)
	{
		value = intVal;
	}

	public IntValue(String stringRep)
	{
		value = Integer.parseInt(stringRep);
	}

	public int compareTo(Object object)
	{
		int objectValue = ((IntValue) object).value;
		// Plain comparisons rather than subtraction, so extreme values such as Integer.MIN_VALUE
		// cannot overflow the result.
		return value < objectValue   ? -1 :
				value == objectValue   ? 0 :
				1;
	}

	public final String toString()
	{
		return String.valueOf(value);
	}
	public final Integer toInteger()
	{
		return new Integer(value);
	}

}
