package com.eldetro;

import java.io.IOException;

/**
 * Loads rows through a builder and sorts them by the given columns.
 */
public final class RowLoader
{
	private Catalog source = null;
	private MultiBlock builder = null;
	private SortColumn[] filters = null;
	private int[] columnIndexes;
	private boolean[] descendingFlags;

	public void setBuilder(MultiBlock builder)
	{
		this.builder = builder;
	}

	public void setFilters(SortColumn[] filters)
	{
		this.filters = filters;
	}

	private void fillDescendingFlags()
	{
		descendingFlags = new boolean[filters.length];
		for (int k = 0; k < filters.length; k++)
		{
			descendingFlags[k] = filters[k].descending;
		}
	}

	/**
	 * Load the rows of the source. If filters are set, the rows are sorted by them;
	 * filter order determines sorting order.
	 *
	 * @param source the source to load from
	 */
	public SortRow[] load(Catalog source) throws AppException, IOException
	{
		this.source = source;
		builder.initAll(source);
		if (filters != null)
		{
			columnIndexes = builder.findIndices(filters);
			fillDescendingFlags();
		}
		SortRow[] rows = builder.collectAll(true);
		if (filters != null)
		{
			RowComparator sorter = new RowComparator(columnIndexes, descendingFlags);
			Transform transform = new Transform(sorter);

			transform.sort(rows);
		}
		return rows;
	}
}
