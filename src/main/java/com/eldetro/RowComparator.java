/*
 * Orders SortRows column by column, and the first column that differs decides the result. Each
 * column can be reversed, and null values are placed after non-null ones in either direction.
 */
package com.eldetro;

import java.util.Comparator;

/**
 * Comparator for sorted index. Compare One or Many fields (keys),
 * each with ASC or DESC direction flag.
 */
public class RowComparator implements Comparator
{
	private int[] columns;
	private boolean[] descending;
	int count;
	int lastResult = 0;

	public RowComparator(int column, boolean desc)
	{
		columns = new int[1];
		columns[0] = column;
		descending = new boolean[1];
		descending[0] = desc;
		count = 1;
	}

	public RowComparator(int[] columns, boolean[] desc)
	{
		this.columns = columns;
		this.descending = desc;
		// The desc array must be at least as long as columns, because it is read with the same
		// index.
		count = columns.length;
	}

	public int compare(Object o1, Object o2)
	{
		Cell[] keys1 = ((SortRow) o1).keys;
		Cell[] keys2 = ((SortRow) o2).keys;
		for (int key = 0; key < count; key++)
		{
			lastResult = keys1[columns[key]].compareTo(
					keys2[columns[key]]);
			if (descending[key])
			{
				if (lastResult > 0)
					lastResult = -1;
				else if (lastResult < 0)
					lastResult = 1;
			}
			// null values sort last
			if (keys1[columns[key]].value == null
					&& keys2[columns[key]].value == null)
				lastResult = 0;
			else if (keys2[columns[key]].value == null)
				lastResult = -1;
			else if (keys1[columns[key]].value == null)
				lastResult = 1;
			// Example: row A holds null and row B holds 5 in a descending column, so the result is
			// 1 and A follows B.
			if (lastResult != 0)
				return lastResult;
		}
		// With count zero, this returns the result left by an earlier call, because lastResult is
		// a field.
		return lastResult;
	}
}
