/*
 * Shows one column of a list of SortRows in a Swing list, hiding rows in state 3 and keeping its
 * own size count. Removing drops inserted rows or marks others deleted. refresh re-sorts the list
 * and fires a change event, and the two getters collect the first-key values of inserted or
 * deleted rows.
 */
package com.eldetro;

import javax.swing.AbstractListModel;

public class ResultListModel extends AbstractListModel {

	private ObjectList rows = null;
	private int column = 0;

	private int size = 0;

	public ResultListModel(ObjectList rows,int column) {
		this.rows = rows;
		this.column = column;
		this.size = rows.size();
	}

	// state 1 marks an inserted row, state 3 a deleted one
	public void removeRows(int[] rowSelections) {
		// Each earlier removal shifts later shown positions down by one, so selections must be
		// ascending; for {2, 5} the rows looked up are shown positions 2 and then 4.
		int offset = 0;

		for (int i=0; i < rowSelections.length; i++) {

			SortRow row = shownRow(rowSelections[i]-offset);

			if (row.state == 1) {

				rows.remove(row);

			}
			else {

				row.state = 3;
			}
			offset++;

            size--;

		}
	}

	// the row at a shown position, deleted rows skipped
	private SortRow shownRow(int index) {
		for (ElementCursor cur = rows.iterator(); cur.hasNext(); ) {
			SortRow r = (SortRow)cur.next();
			if (r.state != 3 && index-- == 0)
				return r;
		}
		return null;
	}

	public void addRow(SortRow row) {
		rows.add(row);
        size++;
	}

	public void incrementSize() {
		size++;
	}

	public int getSize() {
		return size;
	}

	public Object getElementAt(int index) {
		SortRow r = shownRow(index);

		return r == null ? null : r.keys[column].getValue();
	}

	// sorts rows after being changed
	public void refresh(boolean doResize) {

		if ( rows.size() > 0 ) {

			SortRow[] rowArray = (SortRow[])rows.toArray();	

			new Transform(new RowComparator(1,false)).sort(rowArray);

			rows.clear();

			rows.addAll(rowArray);

		}

		if (doResize) {

			// Resizing counts every stored row, deleted ones included.
			size = rows.size();
		}

		this.fireContentsChanged(this,0,this.getSize());
	}


	// ids of inserted and deleted rows

	public IntValue[] getInsertedRows() {
		ObjectList rowIds = new ObjectList();

		for (ElementCursor cur = rows.iterator(); cur.hasNext(); ) {

			SortRow r = (SortRow)cur.next();

			if (r.state == 1) 
			{
				rowIds.add(r.keys[0].getValue());
			}
		}

		return (IntValue[])rowIds.toArray();
	}

	public IntValue[] getDeletedRows() {

		ObjectList rowIds = new ObjectList();

		for (ElementCursor cur = rows.iterator(); cur.hasNext(); ) {

			SortRow r = (SortRow)cur.next();

			if (r.state == 3) 
			{
				rowIds.add(r.keys[0].getValue());
			}
		}

		return (IntValue[])rowIds.toArray();
	}

}
