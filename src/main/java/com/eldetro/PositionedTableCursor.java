package com.eldetro;

import java.io.IOException;

/**
 * The live rows of a table that match the keys of the start row.
 */
public class PositionedTableCursor extends TableCursor {

	public PositionedTableCursor(RecordTable table, int[] columns, SortRow startRow) throws IOException {
		super(table, columns, startRow);
	}
}
