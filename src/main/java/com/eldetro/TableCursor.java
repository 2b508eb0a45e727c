package com.eldetro;

import java.io.IOException;

/**
 * The live rows of a table, with the given columns, that match a row of keys
 * (all rows when there is none). The rows are read when the cursor is made.
 */
public abstract class TableCursor implements ElementCursor {

	private Object[] rows;
	private int index = -1;

	protected TableCursor(RecordTable table, int[] columns, SortRow keyRow) throws IOException {
		ObjectList list = new ObjectList();
		long position = table.getDataOffset();
		try {
			// Counts live records, not positions. A deleted record, one with null keys, is stepped
			// over without counting, so the loop ends after getRecordCount() live rows.
			for (long live = 0; live < table.getRecordCount(); position += table.recordSize) {
				SortRow row = table.read(position, columns, false);
				if (row.keys == null) {
					continue;
				}
				live++;
				if (keyRow == null || row.compareTo(keyRow) == 0) {
					list.add(row);
				}
			}
		} finally {
			// The table is closed even when a read fails; the cursor holds only the rows it has
			// copied.
			table.close();
		}
		rows = list.size() > 0 ? list.toObjectArray() : new Object[0];
	}

	public boolean hasNext() {
		// Advances the index; call it once before each next().
		return ++index < rows.length;
	}

	public Object next() {
		return rows[index];
	}
}
