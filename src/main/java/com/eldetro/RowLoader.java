package com.eldetro;

import java.io.IOException;

/**
 * Loads rows through a builder and sorts them by the given columns.
 */
public final class RowLoader
{
	private Catalog source = null;
	private MultiBlock builder = null;
	private SortColumn[] sortColumns = null;
	private int[] columnIndexes;
	private boolean[] descendingFlags;

	public void setBuilder(MultiBlock builder)
	{
		this.builder = builder;
	}

	public void setSortColumns(SortColumn[] sortColumns)
	{
		this.sortColumns = sortColumns;
	}

	private void fillDescendingFlags()
	{
		descendingFlags = new boolean[sortColumns.length];
		for (int k = 0; k < sortColumns.length; k++)
		{
			descendingFlags[k] = sortColumns[k].descending;
		}
	}

	/**
	 * Load the rows of the source. If sort columns are set, the rows are sorted by them;
	 * filter order determines sorting order.
	 *
	 * @param source the source to load from
	 */
	public SortRow[] load(Catalog source) throws AppException, IOException
	{
		this.source = source;
		builder.initAll(source);
		if (sortColumns != null)
		{
			columnIndexes = builder.findIndices(sortColumns);
			fillDescendingFlags();
		}
		SortRow[] rows = builder.collectAll(true);
		if (sortColumns != null)
		{
			new Transform(new RowComparator(columnIndexes, descendingFlags)).sort(rows);
		}
		return rows;
	}
}
