/*
 * Inserts a single row into a named table while keeping its indexes and references consistent.
 * execute opens or borrows a RecordTable, resolves the optional column list and prepares one
 * reusable row of cells. When values are present, insertRow converts each text value by column
 * type, rejects unique-key and reference violations, writes the row and then adds an entry to
 * every index. The instance fields carry state between these steps, so the private methods rely on
 * execute having set session, records, fieldDefs and indexes first.
 */
package com.eldetro;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public final class QueryExecutor {
    /**
     * Set by execute and used later by checkReferences to look up references and reach the
     * database.
     */
    private Catalog session          = null;
    protected String tableName       = null;

    /**
     * Optional explicit column list; when null, values are matched to all table columns in table
     * order.
     */
    protected Setting[] columns = null;
    /**
     * One input per target column, read through its text; when null, no row is inserted and
     * execute returns 0.
     */
    protected Attribute[] values = null;
    protected MultiBlock cursor = null;
    /**
     * For type 3 and any type not listed in insertRow, the value text is parsed as a position into
     * this array.
     */
    protected byte[][] binaryValues = null;
    protected RecordTable records = null;

    /**
     * Maps each position of columns to a table column index; filled by resolveColumnIndexes.
     */
    protected int[] columnIndexes = null;
    protected ColumnInfo[] fieldDefs = null;
    /**
     * One cell per table column, rebuilt on each execute; columns that get no value keep the null
     * value from buildFieldValues.
     */
    protected Cell[] columnValues = null;
    protected SortRow[] rowSets = null;
    protected EmptyHolder[] rowLoaders = null;
    protected TableIndex[] indexes = null;
    /**
     * Per index, the key cells of the new row, built in checkUniqueKeys and reused after the
     * insert so each index entry matches the row that was checked.
     */
    protected Cell[][] indexKeys = null;

    private ItemSpec[] references = null;
    /**
     * Passed unchanged to RecordTable.insert.
     */
    private boolean closeAfter;

    private static String nullLiteral;

    /**
     * For each reference of the table, runs a counting query against the referenced table with one
     * equality condition per referenced column, and fails with message 35 when no matching row
     * exists. One evaluator is reused for every reference and row, so only the table name and the
     * right-hand texts change between runs.
     */
    private void checkReferences(SortRow[] rows) throws IOException, AppException {
        this.references = this.session.getReferences(this.tableName);
        if (this.references != null) {
            FormulaEvaluator evaluator = new FormulaEvaluator();
            evaluator.sources = new Query[] { new Query() };
            evaluator.inputs = new Attribute[] { new Attribute() };
            evaluator.inputs[0].count = true;
            evaluator.inputs[0].optional = true;

            evaluator.where = new NodeHolder[] { new NodeHolder() };
            for (int i = 0; i < this.references.length; i++) {
                evaluator.sources[0].tableName = this.references[i].referencedTable;

                // Position j pairs local column j with referenced column j; the array is sized by
                // the local column count and filled by the referenced-column loop below.
                evaluator.where[0].conditions = new Condition[this.references[i].columns.length];
                for (int j = 0; j < this.references[i].columns.length; j++) {
                    // Local column positions are resolved once per reference so the row loop can
                    // index keys directly.
                    this.references[i].columns[j].index = this.records.indexOfColumn(this.references[i].columns[j].name);
                }

                RecordTable table = new RecordTable(this.session.database, this.references[i].referencedTable);
                for (int j = 0; j < this.references[i].referencedColumns.length; j++) {
                    this.references[i].referencedColumns[j].index = table.indexOfColumn(this.references[i].referencedColumns[j].name);
                    evaluator.where[0].conditions[j] = new Condition();

                    evaluator.where[0].conditions[j].left = new Attribute();
                    evaluator.where[0].conditions[j].left.setting = new Setting();
                    evaluator.where[0].conditions[j].left.setting.name = this.references[i].referencedColumns[j].name;
                    evaluator.where[0].conditions[j].operator = "=";
                    evaluator.where[0].conditions[j].right = new Attribute();
                }

                for (int k = 0; k < rows.length; k++) {
                    boolean gotNulls = false;
                    for (int j = 0; j < this.references[i].columns.length; j++) {
                        // Example: for a one-column reference whose value in the row is 7,
                        // condition 0 gets right text "7" before the query runs.
                        Object value = rows[k].keys[this.references[i].columns[j].index].getValue();
                        if (value == null) {
                            gotNulls = true;
                            break;
                        }
                        evaluator.where[0].conditions[j].right.text = value.toString();
                    }
                    // rows with a missing key value are not checked
                    if (!gotNulls) {
                        // Binding is repeated before every execution because the condition texts
                        // changed since the previous run.
                        evaluator.bind(this.session);
                        // The first cell of the first result row holds the count; zero or less
                        // means the referenced row is missing.
                        if (((IntValue) evaluator.execute(false)[0].keys[0].value).value <= 0) {
                            throw new AppException(new StringBuffer().append(ErrorMessages.get(35)).append(this.references[i].referencedTable).toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates the names in columns and converts them to table positions; for columns (b, a) on a
     * table with columns (a, b, c), the result is {1, 0}. When columns is null, nothing happens
     * and columnIndexes stays null.
     */
    private void resolveColumnIndexes() throws AppException {
        if (this.columns != null) {
            String[] names = new String[this.columns.length];
            this.columnIndexes = new int[this.columns.length];
            for (int i = 0; i < this.columns.length; i++) {
                names[i] = this.columns[i].name;
            }

            try {
                ColumnInfo.validateNames(names);
            } catch (ConfigException e) {
                // The name check's ConfigException is rethrown as an AppException carrying its
                // text.
                throw new AppException(e.toString());
            }

            for (int j = 0; j < this.columns.length; j++) {
                int index = this.records.indexOfColumn(names[j]);
                // A name absent from the table stops the insert with message 11 followed by that
                // name.
                if (index == -1) {
                    throw new AppException(new StringBuffer().append(ErrorMessages.get(11)).append(names[j]).toString());
                }
                this.columnIndexes[j] = index;
            }
        }
    }

    /**
     * Creates one empty cell per table column, typed from its definition and carrying its
     * position. The cells are wrapped in the single SortRow used for the checks and for the
     * insert.
     */
    private final void buildFieldValues() throws ConfigException {
        this.columnValues = new Cell[this.fieldDefs.length];
        for (int idx = 0; idx < this.fieldDefs.length; idx++) {
            this.columnValues[idx] = new Cell(null, this.fieldDefs[idx].getType(), idx);
        }
        this.rowSets = new SortRow[] { new SortRow(this.columnValues) };
    }

    /**
     * Builds the key cells of the new row for each index in order, copying value, type and
     * position from columnValues. When a unique index's check reports a match, the row is rejected
     * with code 13 and the index name. Non-unique indexes only get their keys built.
     */
    private void checkUniqueKeys() throws AppException, IOException {
        int indexCount = this.indexes.length;
        this.indexKeys = new OrderKey[indexCount][];
        for (int j = 0; j < indexCount; j++) {
            String[] names = this.indexes[j].columnNames();
            OrderKey[] keys = new OrderKey[names.length];
            for (int i = 0; i < keys.length; i++) {
                Cell cell = this.columnValues[this.records.indexOfColumn(names[i])];
                keys[i] = new OrderKey(cell.getValue(), cell.getType(), cell.index);
            }
            this.indexKeys[j] = keys;
            if (this.indexes[j].isUnique()) {
                // rowSets[0] temporarily holds index keys here; insertRow restores it to the full
                // row before checking references.
                this.rowSets[0].keys = this.indexKeys[j];
                if (this.indexes[j].check(this.rowSets[0])) {
                    throw new AppException(13, new StringBuffer().append(ErrorMessages.get(13)).append(this.indexes[j].getName()).toString());
                }
            }
        }
    }

    private int insertRow() throws AppException, IOException, ConfigException {
        // Example: with columns (a, b), two values are required; with no column list, a
        // three-column table requires three.
        int count = this.columns != null ? this.columns.length : this.fieldDefs.length;
        if (this.values.length != count) {
            throw new AppException(ErrorMessages.get(6));
        }
        for (int pos = 0; pos < count; pos++) {
            // Without a column list, the value position is the table column position.
            int idx = pos;
            if (this.columns != null) {
                idx = this.columnIndexes[pos];
            }

            int type = this.fieldDefs[idx].getType();

            // A value equal to nullLiteral, ignoring case, leaves the cell unset. This is allowed
            // only for nullable columns; otherwise message 7 names the column.
            if (this.values[pos].text.equalsIgnoreCase(nullLiteral)) {
                if (!this.fieldDefs[idx].isNullable()) {
                    throw new AppException(new StringBuffer().append(ErrorMessages.get(7)).append(this.fieldDefs[idx].getName()).toString());
                }
            } else if (type == 0) {
                this.columnValues[idx].set(this.values[pos].text, type);
            } else if (type == 1) {
                this.columnValues[idx].set(new IntValue(this.values[pos].text), type);
            } else if (type == 2) {
                this.columnValues[idx].set(new ByteValue(this.values[pos].text), type);
            } else if (type == 3) {
                this.columnValues[idx].set(this.binaryValues[Integer.parseInt(this.values[pos].text)], type);
            } else if (type == 4) {
                this.columnValues[idx].set(new CharValue(this.values[pos].text), type);
            } else if (type == 5) {
                this.columnValues[idx].set(new ShortValue(this.values[pos].text), type);
            } else if (type == 6) {
                this.columnValues[idx].set(new FloatValue(this.values[pos].text), type);
            } else if (type == 7) {
                this.columnValues[idx].set(new DoubleValue(this.values[pos].text), type);
            } else if (type == 8) {
                this.columnValues[idx].set(new LongValue(this.values[pos].text), type);
            } else if (type == 9) {
                this.columnValues[idx].set(new BooleanValue(this.values[pos].text), type);
            } else if (type == 12) {
                // Date, time and timestamp values are given as millisecond counts, so text that is
                // not a long makes Long.parseLong throw NumberFormatException.
                this.columnValues[idx].set(new Date(Long.parseLong(this.values[pos].text)), type);
            } else if (type == 13) {
                this.columnValues[idx].set(new Time(Long.parseLong(this.values[pos].text)), type);
            } else if (type == 14) {
                this.columnValues[idx].set(new Timestamp(Long.parseLong(this.values[pos].text)), type);
            } else if (type == 10) {
                this.columnValues[idx].set(new BigDecimal(this.values[pos].text), type);
            } else {
                this.columnValues[idx].set(this.binaryValues[Integer.parseInt(this.values[pos].text)], type);
            }
        }
        // Order matters here: the unique checks read columnValues, then the full row is restored
        // as keys for the reference check, and only after both pass is it written.
        checkUniqueKeys();
        this.rowSets[0].keys = this.columnValues;
        checkReferences(this.rowSets);
        // The row returned by insert replaces the working row so that its rowId is available for
        // the index entries.
        this.rowSets[0] = this.records.insert(this.rowSets[0], this.closeAfter);

        // Index entries are added only after a successful insert, each pairing the keys captured
        // in checkUniqueKeys with the new row id.
        for (int i = 0; i < this.indexKeys.length; i++) {
            SortRow row = new SortRow(this.indexKeys[i]);
            row.rowId = this.rowSets[0].rowId;
            this.indexes[i].add(row);
        }

        // Reports one inserted row; every failure throws instead.
        return 1;
    }

    /**
     * Result when there are no values to insert.
     */
    private int defaultResult() {
        return 0;
    }

    /**
     * Stores the session and fails with message 21 if the table is unknown, then uses the given
     * table or opens one itself. Returns 1 when a row was inserted and 0 when values is null.
     */
    public final int execute(Catalog session, RecordTable table) throws AppException, IOException, ConfigException {
        this.session = session;
        if (!session.hasTable(this.tableName)) {
            throw new AppException(new StringBuffer().append(ErrorMessages.get(21)).append(this.tableName).toString());
        }

        try {
            if (table == null) {
                this.records = new RecordTable(session.database, this.tableName);
            } else {
                this.records = table;
            }

            this.fieldDefs = this.records.getColumns();

            resolveColumnIndexes();

            buildFieldValues();
            this.indexes = session.getIndexes(this.tableName);

            int count = -1;

            if (this.values != null) {
                count = insertRow();
            } else {
                count = defaultResult();
            }

            return count;
        } finally {
            // Only a table opened here is closed; a table passed in stays open for the caller,
            // even when an exception is thrown.
            if (table == null && this.records != null) {
                this.records.close();
                this.records = null;
            }
        }
    }

    static {
        // Builds nullLiteral once at class load by XORing each character with a key chosen by its
        // position modulo five, then interns the result.
        char[] chars = "5wq\u0013".toCharArray();
        int i = 0;
        // each character is XORed with a repeating five-value key
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 14;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        nullLiteral = new String(chars).intern();
    }
}
