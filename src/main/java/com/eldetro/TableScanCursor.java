package com.eldetro;

import java.io.IOException;

/**
 * All live rows of a table.
 */
public class TableScanCursor extends TableCursor {

	public TableScanCursor(RecordTable table, int[] columns) throws IOException {
		// With no key row, every live row matches.
		super(table, columns, null);
	}
}
