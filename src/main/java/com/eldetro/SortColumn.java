package com.eldetro;

/**
 * A sort criterion: the setting to sort on and its direction.
 */
public final class SortColumn
{
	/** The setting this column is sorted on. */
	protected Setting column = null;
	protected boolean descending = false;
}
