package com.eldetro;

import java.io.IOException;

/**
 * The rows of one table whose first column, id, is an INTEGER key that the
 * store gives out: they are inserted, updated, found and deleted through the
 * engine's statements, so that its unique and reference checks apply. A row
 * that rows of other tables still refer to is not deleted (code 34).
 */
public class TableStore {

	private final Catalog catalog;
	private final String table;
	private final String order;
	private final String[] tables;

	/**
	 * @param  order   column that the rows are listed by
	 * @param  tables  all tables of the database, searched for references
	 */
	TableStore(Catalog catalog, String table, String order, String[] tables) {
		this.catalog = catalog;
		this.table = table;
		this.order = order;
		this.tables = tables;
	}

	static Setting setting(String key) {
		Setting setting = new Setting();
		setting.name = key;
		return setting;
	}

	static Attribute value(String text) {
		Attribute attribute = new Attribute();
		attribute.text = text;
		return attribute;
	}

	/** The value as a statement takes it: the NULL literal for none. */
	static String literal(Object value) {
		// No quoting is done: 42 gives "42", and a string is passed as its bare text.
		return value == null ? "NULL" : value.toString();
	}

	static NodeHolder where(String column, String operator, String value) {
		NodeHolder where = new NodeHolder();
		where.conditions = new Condition[] { new Condition() };
		where.conditions[0].left = new Attribute();
		where.conditions[0].left.setting = setting(column);
		where.conditions[0].operator = operator;
		where.conditions[0].right = value(value);
		return where;
	}

	/** SELECT * FROM table [WHERE where], the rows with their row ids. */
	FormulaEvaluator selectAll(NodeHolder where) {
		FormulaEvaluator select = new FormulaEvaluator();
		select.sources = new Query[] { new Query() };
		select.sources[0].tableName = table;
		select.allColumns = true;
		// A where with no conditions is left out, so every row is selected.
		if (where != null && where.conditions.length > 0)
			select.where = new NodeHolder[] { where };
		return select;
	}

	/** The rows that pass the conditions, in the order of the store. */
	public ObjectList getRows(NodeHolder where) throws AppException, IOException {
		MultiBlock block = new MultiBlock();
		block.children = new FormulaEvaluator[] { selectAll(where) };
		SortColumn column = new SortColumn();
		column.column = setting(order);
		RowLoader loader = new RowLoader();
		loader.setBuilder(block);
		// The loader sorts the result by the order column.
		loader.setSortColumns(new SortColumn[] { column });
		ObjectList rows = new ObjectList();
		SortRow[] found = loader.load(catalog);
		for (int i = 0; i < found.length; i++)
			rows.add(found[i]);
		return rows;
	}

	public ObjectList getRows() throws AppException, IOException {
		return getRows(null);
	}

	/** The rows whose column holds the value, in no order. */
	public SortRow[] find(String column, Object value) throws AppException, IOException {
		FormulaEvaluator select = selectAll(where(column, "=", literal(value)));
		select.bind(catalog);
		return select.execute(true);
	}

	/** The number of rows whose column holds the value, or of all rows for a null column. */
	public int count(String column, Object value) throws AppException, IOException {
		FormulaEvaluator select = new FormulaEvaluator();
		select.sources = new Query[] { new Query() };
		select.sources[0].tableName = table;
		select.inputs = new Attribute[] { new Attribute() };
		select.inputs[0].count = true;
		select.inputs[0].optional = true;
		if (column != null)
			select.where = new NodeHolder[] { where(column, "=", literal(value)) };
		select.bind(catalog);
		// The single result row holds the count, as an IntValue, in its first cell.
		return ((IntValue) select.execute(false)[0].keys[0].getValue()).value;
	}

	/**
	 * Inserts a row; its id, the highest so far plus one, is set in its
	 * first cell and returned.
	 */
	public IntValue insert(SortRow row) throws AppException, IOException, ConfigException {
		FormulaEvaluator select = new FormulaEvaluator();
		select.sources = new Query[] { new Query() };
		select.sources[0].tableName = table;
		select.inputs = new Attribute[] { new Attribute() };
		select.inputs[0].expression = setting("id");
		select.inputs[0].maximum = true;
		select.bind(catalog);
		Cell highest = select.execute(false)[0].keys[0];
		// highest is null on an empty table, so the first id is 1; with a highest id of 7 the new
		// id is 8.
		IntValue id = new IntValue(highest == null ? 1 : ((IntValue) highest.getValue()).value + 1);
		// Overwrites whatever first cell the caller set.
		row.keys[0] = new Cell(id.value, 0);
		QueryExecutor insert = new QueryExecutor();
		insert.tableName = table;
		insert.values = new Attribute[row.keys.length];
		for (int i = 0; i < row.keys.length; i++)
			insert.values[i] = value(literal(row.keys[i] == null ? null : row.keys[i].getValue()));
		insert.execute(catalog, null);
		return id;
	}

	/** Sets the columns of the row with the id to the values of the row's cells of the same place. */
	public void update(SortRow row, int[] columns) throws AppException, IOException, ConfigException {
		ColumnInfo[] info = catalog.getColumns(table);
		ResultSetLoader update = new ResultSetLoader();
		update.tableName = table;
		update.columns = new ColumnSpec[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// Each entry of columns indexes both the row's cells and the table's columns, so the
			// row must keep the table's column order.
			Object value = row.keys[columns[i]] == null ? null : row.keys[columns[i]].getValue();
			update.columns[i] = new ColumnSpec();
			update.columns[i].name = info[columns[i]].getName();
			update.columns[i].value = value(literal(value));
			update.columns[i].nullValue = value == null;
		}
		// The row is identified by the id in its first cell.
		update.where = new NodeHolder[] { where("id", "=", literal(row.keys[0].getValue())) };
		update.load(catalog);
	}

	/** Sets all columns but the id. */
	public void update(SortRow row) throws AppException, IOException, ConfigException {
		// Every cell but the first; a row of 4 cells updates columns {1, 2, 3}.
		int[] columns = new int[row.keys.length - 1];
		for (int i = 0; i < columns.length; i++)
			columns[i] = i + 1;
		update(row, columns);
	}

	/**
	 * Deletes the row with the id; refused with code 34 while a row of
	 * another table refers to it.
	 */
	public void delete(String id) throws AppException, IOException {
		// For each table, every reference to this table is tested by counting rows whose first
		// referencing column holds the id; only that first column is checked.
		for (int i = 0; i < tables.length; i++) {
			ItemSpec[] references = catalog.getReferences(tables[i]);
			for (int j = 0; references != null && j < references.length; j++) {
				if (references[j].referencedTable.equals(table)
						&& new TableStore(catalog, tables[i], "id", tables).count(references[j].columns[0].name, id) > 0)
					throw new AppException(34, ErrorMessages.get(34) + table);
			}
		}
		deleteWhere("id", id);
	}

	/** Deletes the rows whose column holds the value, with no reference check. */
	public void deleteWhere(String column, Object value) throws AppException, IOException {
		// The rows are found through a select to get their row ids, then deleted straight from the
		// record file.
		SortRow[] rows = find(column, value);
		RecordTable file = new RecordTable(catalog.database, table);
		try {
			for (int i = 0; i < rows.length; i++)
				file.delete(rows[i].rowId, false);
		} finally {
			// The file is closed even if a delete fails; rows deleted before the failure stay
			// deleted.
			file.close();
		}
	}
}
