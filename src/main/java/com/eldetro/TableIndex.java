package com.eldetro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * An index of a table. Its entries, the key cells and the row id of each row,
 * live in a RedBlackTree ordered by the keys; the IndexedNode of a key holds
 * the further entries of an equal key in its FifoQueue. The definition
 * (uniqueness and columns) is kept in a file of the directory, so that the
 * index opens again by its name; the entries are built from the table's rows.
 */
public class TableIndex {

	/* Set by an update for the indexes that one of its new values goes into. */
	protected boolean affected = false;

	private String name;
	private boolean unique;
	private String[] columns;
	private int[] positions;
	private RedBlackTree tree;

	/**
	 * Creates the index and keeps its definition; a unique index refuses rows
	 * that repeat a key, before anything is kept.
	 */
	public TableIndex(String directory, String name, String[] columns, boolean unique,
			RecordTable table) throws IOException, ConfigException, AppException {
		this.name = name;
		this.columns = columns;
		this.unique = unique;
		// The entries are built before the uniqueness check and the definition file is written
		// after it, so a refused unique index leaves no file.
		build(table);
		SortRow last = null;
		// Entries come in key order, so equal keys are adjacent, and comparing each entry with the
		// previous one finds any repeat. The scan runs only for a unique index.
		for (ElementCursor entries = select(null); unique && entries.hasNext();) {
			SortRow entry = (SortRow) entries.next();
			if (last != null && last.compareTo(entry) == 0) {
				throw new AppException(13, ErrorMessages.get(13) + name);
			}
			last = entry;
		}
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file(directory, name)));
		try {
			// File layout: the unique flag, the column count, then each name in UTF. The opening
			// constructor reads them in this order.
			out.writeBoolean(unique);
			out.writeInt(columns.length);
			for (int i = 0; i < columns.length; i++) {
				out.writeUTF(columns[i]);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Opens the index of the given name.
	 */
	public TableIndex(String directory, String name, RecordTable table) throws IOException, ConfigException {
		this.name = name;
		DataInputStream in = new DataInputStream(new FileInputStream(file(directory, name)));
		try {
			unique = in.readBoolean();
			columns = new String[in.readInt()];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = in.readUTF();
			}
		} finally {
			in.close();
		}
		build(table);
	}

	private static File file(String directory, String name) {
		// For example, the name "title" gives the file title.idx in the directory.
		return new File(directory, name + ".idx");
	}

	private void build(RecordTable table) throws IOException, ConfigException {
		ColumnInfo[] infos = table.findColumns(columns);
		positions = new int[infos.length];
		for (int i = 0; i < infos.length; i++) {
			positions[i] = infos[i].getPosition();
		}
		// a record is read in the order of its columns
		int[] sorted = (int[]) positions.clone();
		// The copy is sorted for reading the record; positions keeps the index's own column order.
		Arrays.sort(sorted);
		tree = new RedBlackTree(true);
		for (ElementCursor rows = table.createCursor(sorted); rows.hasNext();) {
			add((SortRow) rows.next());
		}
	}

	public final String getName() {
		return name;
	}

	public final String[] columnNames() {
		return columns;
	}

	public final boolean isUnique() {
		return unique;
	}

	/**
	 * Adds the entry of a row: its cells of the index columns and its row id.
	 */
	public void add(SortRow row) {
		// Key cells follow the index column order, matched by cell index. With positions {3, 1},
		// keys[0] is the row's cell with index 3. A position the row lacks leaves a null cell.
		Cell[] keys = new Cell[positions.length];
		for (int j = 0; j < keys.length; j++) {
			for (int k = 0; k < row.keys.length; k++) {
				if (row.keys[k].getIndex() == positions[j]) {
					keys[j] = new Cell(row.keys[k].getValue(), row.keys[k].getType(), positions[j]);
				}
			}
		}
		tree.insert(new SortRow(keys, row.rowId));
	}

	/**
	 * Removes the entry of the row id of the given row.
	 */
	public void remove(SortRow row) {
		// select returns the stored entries themselves, so setting rowId to -1 hides an entry from
		// later selects; it stays in the tree. Every entry is scanned.
		for (ElementCursor c = select(null); c.hasNext();) {
			SortRow entry = (SortRow) c.next();
			if (entry.rowId == row.rowId) {
				entry.rowId = -1;
			}
		}
	}

	/**
	 * Returns an entry whose keys equal those of the row, or null.
	 */
	public SortRow find(SortRow row) {
		ElementCursor entries = select(row);
		// Returns the first match in key order.
		return entries.hasNext() ? (SortRow) entries.next() : null;
	}

	/**
	 * Tells whether an entry has keys equal to those of the row.
	 */
	public boolean check(SortRow row) {
		return find(row) != null;
	}

	/**
	 * Returns, in key order, the entries that match the keys of the row
	 * (all entries when the row is null).
	 */
	public ElementCursor select(SortRow row) {
		ObjectList list = new ObjectList();
		// The walk is in order, so entries come sorted by key; entries with equal keys follow
		// their node in queue order.
		walk(RedBlackTree.getRoot(tree), row, list);
		return list.iterator();
	}

	/**
	 * Recursion depth equals the tree height.
	 */
	private static void walk(TreeNode node, SortRow row, ObjectList list) {
		if (node != null) {
			walk(node.left, row, list);
			collect(node, row, list);
			walk(node.right, row, list);
		}
	}

	private static void collect(TreeNode node, SortRow row, ObjectList list) {
		match((SortRow) node.key, row, list);
		// Every node of the tree must be an IndexedNode.
		FifoQueue queue = ((IndexedNode) node).overflow;
		for (Node n = queue == null ? null : queue.head; n != null; n = n.next) {
			match((SortRow) n.value, row, list);
		}
	}

	private static void match(SortRow entry, SortRow row, ObjectList list) {
		// a removed entry has no row id
		if (entry.rowId >= 0 && (row == null || entry.compareTo(row) == 0)) {
			list.add(entry);
		}
	}

	/**
	 * Drops the entries; the definition stays.
	 */
	public void close() {
		// Entries are built only by a constructor, so a closed index is not refilled.
		tree = null;
	}
}
