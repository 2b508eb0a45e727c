package com.eldetro;

/**
 * A row of cells that is compared and sorted as a whole.
 */
public class SortRow implements Comparable
{
	public Cell[] keys;
	public long rowId = -1;
	public int state = 0;

	public SortRow(Cell[] cells)
	{
		keys = cells;
	}

	public SortRow(Cell[] cells, long theRowId)
	{
		rowId = theRowId;
		keys = cells;
	}

	/**
	 * Copy the row with new cells holding the same values and types.
	 */
	public final SortRow copy()
	{
		Cell[] copyKeys = new Cell[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			copyKeys[i] = new Cell(keys[i].getValue(), keys[i].getType());
		}
		return new SortRow(copyKeys, rowId);
	}

	/**
	 * Compare the keys of the other row with the keys of this row that have the same index.
	 * Returns the first non-optional mismatch, -1 if a key has no counterpart in this row,
	 * else the last result.
	 */
	public int compareTo(Object row)
	{
		int result = -1;
		int max = keys.length;
		Cell[] rowKeys = ((SortRow)row).keys;
		Cell prev = null;

		// Loop on keys of the other row
		for (int key = 0; key < rowKeys.length; key++)
		{
			// Skip OrderKeys following a matching optional key
			if ((rowKeys[key] instanceof OrderKey) && result == 0
					&& prev instanceof OrderKey
					&& ((OrderKey)prev).optional)
			{	prev = rowKeys[key];
				continue;
			}
			int index = rowKeys[key].getIndex();
			boolean found = false;

			// Find the key of this row with the same index
			for (int kix = 0; kix < max; kix++)
			{
				if(keys[kix] == null)
					continue;
				if (keys[kix].getIndex() != index)
					continue;

				// Compare the two key values. Return when mismatch.
				result = rowKeys[key].operator < 6
						&& rowKeys[key].value != null   ?
						keys[kix].compareTo(rowKeys[key]) :
						rowKeys[key].compareTo(keys[kix]);
				// If OrderKey, return only non-optional mismatches
				if (rowKeys[key] instanceof OrderKey)
				{
					if (result != 0 && !(((OrderKey)rowKeys[key]).optional))
						return result;
				}
				else if (result != 0)
					return result;
				prev = rowKeys[key];
				found = true;
				break;
			}
			if (!found)
				return -1;
		}
		// When out of keys everything matches, return last result
		return result;
	}

	public boolean hasNullValue()
	{
		for (int k = 0; k < keys.length; k++)
		{
			if (keys[k].getValue() != null)
				continue;
			return true;
		}
		return false;
	}

	public static final SortRow fromColumns(int[] keyTypes)
	{
		Cell[] newKeys = new Cell[keyTypes.length];
		for (int k = 0; k < keyTypes.length; k++)
		{
			newKeys[k] = new Cell(null, keyTypes[k], k);
		}
		return new SortRow(newKeys);
	}

	/**
	 * Sort a list of SortRows to specified order of columns.
	 * Convenience method for sorting with Transform and RowComparator.
	 */
	public final static void sortRows(ObjectList orig, int[] fields, boolean[] desc)
	{
		RowComparator sorter = new RowComparator(fields, desc);
		Transform transform = new Transform(sorter);
		SortRow[] rows = (SortRow[])orig.toArray();
		try
		{
			transform.sort(rows);
			orig.clear();
			orig.addAll(rows);
		}
		catch(Exception e)
		{
			// ignore
		}
	}
}
