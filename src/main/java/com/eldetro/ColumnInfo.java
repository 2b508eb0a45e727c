package com.eldetro;

/**
 * The definition of a column of a table: name, type code, length, nullability
 * and position. Type codes: 0 text (length in characters), 1 int, 2 byte,
 * 3 bytes (length in bytes), 4 char, 5 short, 6 float, 7 double, 8 long,
 * 9 boolean, 10 decimal, 11 blob (kept in an AppendFile), 12 date, 13 time,
 * 14 timestamp. A query notes where it reads the column's values.
 */
public class ColumnInfo implements Comparable {

	/* The type names, by type code. */
	private static final String[] TYPES = { "VARCHAR", "INTEGER", "TINYINT", "BINARY", "CHAR",
		"SMALLINT", "FLOAT", "DOUBLE", "BIGINT", "BOOLEAN", "DECIMAL", "BLOB", "DATE", "TIME",
		"TIMESTAMP" };

	/* The bytes a value takes in a record, by type code; 0 and 3 take their length. */
	private static final int[] SIZES = { 0, 4, 1, 0, 2, 2, 4, 8, 8, 1, 12, 8, 8, 8, 8 };

	private int position;
	private String name;
	private int type;
	private int length;
	private boolean nullable;

	/* The query reading this column, its place among the queries, and the
	   place of the column in the rows the query reads. */
	protected Query source = null;
	/**
	 * The value is -1 until a query reading the column is noted.
	 */
	protected int sourceIndex = -1;
	protected int columnIndex = -1;

	public ColumnInfo(int position, String name, int type, int length, boolean nullable) {
		this.position = position;
		this.name = name;
		this.type = type;
		this.length = length;
		this.nullable = nullable;
	}

	public final int getPosition() {
		return position;
	}

	public final String getName() {
		return name;
	}

	public final int getType() {
		return type;
	}

	public final int getLength() {
		return length;
	}

	public final boolean isNullable() {
		return nullable;
	}

	/**
	 * Orders the columns by their position in the table.
	 */
	public int compareTo(Object other) {
		// Positions from Catalog.getColumns run from 0 up, so the difference cannot overflow.
		return position - ((ColumnInfo) other).position;
	}

	/**
	 * Returns the type code of a type name; case is ignored.
	 */
	public static int typeOf(String typeName) throws ConfigException {
		// The index in TYPES is the type code, so TYPES, SIZES and the codes in the class comment
		// must keep the same order.
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equalsIgnoreCase(typeName)) {
				return i;
			}
		}
		throw new ConfigException(ErrorMessages.get(3) + typeName);
	}

	public static int sizeOf(int type) {
		// Types 0 and 3 give 0, since their record size is the column length. A code outside 0 to
		// 14 throws ArrayIndexOutOfBoundsException.
		return SIZES[type];
	}

	/**
	 * Throws when a name is given twice; case is ignored.
	 */
	public static void validateNames(String[] names) throws ConfigException {
		for (int i = 0; i < names.length; i++) {
			// Each name is checked only against earlier ones, so of two equal names the later one
			// is reported.
			for (int j = 0; j < i; j++) {
				if (names[i].equalsIgnoreCase(names[j])) {
					throw new ConfigException(ErrorMessages.get(9) + names[i]);
				}
			}
		}
	}

	/**
	 * Throws when two columns have the same name.
	 */
	public static void validateColumns(ColumnInfo[] columns) throws ConfigException {
		String[] names = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			names[i] = columns[i].getName();
		}
		validateNames(names);
	}
}
