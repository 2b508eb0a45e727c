package com.eldetro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * What a database directory holds: its tables with their columns, the indexes
 * with their columns and uniqueness, and the references of a table's columns
 * to the columns of another table. Each definition is one line of the text
 * file catalog.txt in the directory, its fields separated by tabs:
 *   table      name  name   (column  type  length  nullable)...
 *   index      name  table  unique   column...
 *   reference  referenced table  table  own column...  referenced column...
 */
public class Catalog {

	/* The database directory. */
	protected String database;

	/* The definitions, each a String[] of the fields of its line. */
	private ObjectList lines = new ObjectList();

	/**
	 * Opens the catalog of the directory.
	 */
	public Catalog(String database) throws IOException {
		// A directory without catalog.txt gives an empty catalog; the file is created by the first
		// add.
		this.database = database;
		File file = new File(database, "catalog.txt");
		if (file.exists()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line.split("\t"));
				}
			} finally {
				in.close();
			}
		}
	}

	/* Adds a definition and appends its line to the file. */
	private void add(String[] fields) throws IOException {
		// The file is opened in append mode for each definition, so earlier lines stay as they
		// are.
		Writer out = new OutputStreamWriter(new FileOutputStream(new File(database, "catalog.txt"), true), "UTF-8");
		try {
			for (int i = 0; i < fields.length; i++) {
				out.write(i == 0 ? fields[i] : "\t" + fields[i]);
			}
			out.write("\n");
		} finally {
			out.close();
		}
		// The in-memory list changes only after the line is written, so a failed write leaves the
		// list unchanged.
		lines.add(fields);
	}

	/* Returns the definitions of the kind whose given field is the name. */
	private ObjectList find(String kind, int field, String name) {
		ObjectList found = new ObjectList();
		for (ElementCursor c = lines.iterator(); c.hasNext();) {
			String[] fields = (String[]) c.next();
			// Names are compared with case here, unlike column names in hasColumn.
			if (fields[0].equals(kind) && fields[field].equals(name)) {
				found.add(fields);
			}
		}
		return found;
	}

	public boolean hasTable(String table) {
		return find("table", 1, table).size() > 0;
	}

	public boolean hasIndex(String index) {
		return find("index", 1, index).size() > 0;
	}

	public boolean hasColumn(String table, String column) {
		// An unknown table, for which getColumns gives null, has no columns.
		ColumnInfo[] columns = getColumns(table);
		for (int i = 0; columns != null && i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(column)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the columns of the table, or null for an unknown table.
	 */
	public ColumnInfo[] getColumns(String table) {
		String[] fields = (String[]) find("table", 1, table).get(0);
		if (fields == null) {
			return null;
		}
		// There are two leading fields, then four per column: a line of 14 fields holds 3 columns,
		// at positions 0 to 2.
		ColumnInfo[] columns = new ColumnInfo[(fields.length - 2) / 4];
		for (int i = 0; i < columns.length; i++) {
			int f = 2 + 4 * i;
			columns[i] = new ColumnInfo(i, fields[f], Integer.parseInt(fields[f + 1]),
				Integer.parseInt(fields[f + 2]), Boolean.valueOf(fields[f + 3]).booleanValue());
		}
		return columns;
	}

	public void addTable(RecordTable table, ColumnInfo[] columns) throws IOException {
		// This is the layout getColumns reads: fields 2 to 5 describe column 0, fields 6 to 9
		// column 1, and so on.
		String[] fields = new String[2 + 4 * columns.length];
		fields[0] = "table";
		fields[1] = table.getTableName();
		for (int i = 0; i < columns.length; i++) {
			int f = 2 + 4 * i;
			fields[f] = columns[i].getName();
			fields[f + 1] = String.valueOf(columns[i].getType());
			fields[f + 2] = String.valueOf(columns[i].getLength());
			fields[f + 3] = String.valueOf(columns[i].isNullable());
		}
		add(fields);
	}

	public void addIndex(String index, String table, boolean unique, Binding[] columns) throws IOException {
		// There are four leading fields, then one column name per field, in index order.
		String[] fields = new String[4 + columns.length];
		fields[0] = "index";
		fields[1] = index;
		fields[2] = table;
		fields[3] = String.valueOf(unique);
		for (int i = 0; i < columns.length; i++) {
			fields[4 + i] = columns[i].name;
		}
		add(fields);
	}

	/**
	 * Adds a reference of the table's own columns to the columns of the
	 * referenced table.
	 */
	public void addReference(String table, String referenced, Setting[] own, Setting[] columns) throws IOException {
		// Own columns fill fields from 3, and the referenced ones follow: with two columns, own at
		// 3 and 4, referenced at 5 and 6. columns needs at least as many entries as own.
		String[] fields = new String[3 + 2 * own.length];
		fields[0] = "reference";
		fields[1] = referenced;
		fields[2] = table;
		for (int i = 0; i < own.length; i++) {
			fields[3 + i] = own[i].name;
			fields[3 + own.length + i] = columns[i].name;
		}
		add(fields);
	}

	/**
	 * Returns the references of the table, or null when it has none: title is
	 * the referenced table, items the own columns, children the referenced ones.
	 */
	public ItemSpec[] getReferences(String table) {
		ObjectList found = find("reference", 2, table);
		ItemSpec[] specs = new ItemSpec[found.size()];
		for (int i = 0; i < specs.length; i++) {
			String[] fields = (String[]) found.get(i);
			// This reverses the addReference layout: a line of 7 fields holds two column pairs.
			int count = (fields.length - 3) / 2;
			specs[i] = new ItemSpec();
			specs[i].referencedTable = fields[1];
			specs[i].columns = new Setting[count];
			specs[i].referencedColumns = new Setting[count];
			for (int j = 0; j < count; j++) {
				specs[i].columns[j] = new Setting();
				specs[i].columns[j].name = fields[3 + j];
				specs[i].referencedColumns[j] = new Setting();
				specs[i].referencedColumns[j].name = fields[3 + count + j];
			}
		}
		// No references gives null, never an empty array.
		return specs.length > 0 ? specs : null;
	}

	/**
	 * Opens the indexes of the table.
	 */
	public TableIndex[] getIndexes(String table) throws IOException, ConfigException {
		ObjectList found = find("index", 2, table);
		TableIndex[] indexes = new TableIndex[found.size()];
		// The table's records are open only while the indexes are built, and are closed even when
		// building fails.
		RecordTable records = new RecordTable(database, table);
		try {
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = new TableIndex(database, ((String[]) found.get(i))[1], records);
			}
		} finally {
			records.close();
		}
		return indexes;
	}
}
