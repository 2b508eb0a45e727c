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
		count = columns.length;
	}

	public int compare(Object o1, Object o2)
	{
		Cell[] cellArray1 = ((SortRow) o1).keys;
		Cell[] cArray2 = ((SortRow) o2).keys;
		for (int key = 0; key < count; key++)
		{
			lastResult = cellArray1[columns[key]].compareTo(
					cArray2[columns[key]]);
			if (descending[key])
			{
				if (lastResult > 0)
					lastResult = -1;
				else if (lastResult < 0)
					lastResult = 1;
			}
			// null values sort last
			if (cellArray1[columns[key]].value == null
					&& cArray2[columns[key]].value == null)
				lastResult = 0;
			else if (cArray2[columns[key]].value == null)
				lastResult = -1;
			else if (cellArray1[columns[key]].value == null)
				lastResult = 1;
			if (lastResult != 0)
				return lastResult;
		}
		return lastResult;
	}
}
