package com.eldetro;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public final class QueryExecutor {
    private Catalog session          = null;
    protected String tableName       = null;

    protected Setting[] columns = null;
    protected Attribute[] values = null;
    protected MultiBlock cursor = null;
    protected byte[][] binaryValues = null;
    protected RecordTable plan = null;

    protected int[] columnTypes = null;
    protected ColumnInfo[] fieldDefs = null;
    protected Cell[] columnValues = null;
    protected SortRow[] rowSets = null;
    protected EmptyHolder[] rowLoaders = null;
    protected TableIndex[] rowHandlers = null;
    protected Cell[][] argumentRows = null;

    private ItemSpec[] statementDefs = null;
    private boolean strict;

    private static String nullLiteral;

    private void bindRows(SortRow[] rows) throws IOException, AppException {
        this.statementDefs = this.session.getReferences(this.tableName);
        if (this.statementDefs != null) {
            FormulaEvaluator evaluator = new FormulaEvaluator();
            evaluator.sources = new Query[] { new Query() };
            evaluator.inputs = new Attribute[] { new Attribute() };
            evaluator.inputs[0].count = true;
            evaluator.inputs[0].optional = true;

            evaluator.where = new NodeHolder[] { new NodeHolder() };
            for (int i = 0; i < this.statementDefs.length; i++) {
                evaluator.sources[0].tableName = this.statementDefs[i].referencedTable;

                evaluator.where[0].conditions = new Condition[this.statementDefs[i].columns.length];
                for (int j = 0; j < this.statementDefs[i].columns.length; j++) {
                    this.statementDefs[i].columns[j].index = this.plan.indexOfColumn(this.statementDefs[i].columns[j].name);
                }

                RecordTable table = new RecordTable(this.session.database, this.statementDefs[i].referencedTable);
                for (int j = 0; j < this.statementDefs[i].referencedColumns.length; j++) {
                    this.statementDefs[i].referencedColumns[j].index = table.indexOfColumn(this.statementDefs[i].referencedColumns[j].name);
                    evaluator.where[0].conditions[j] = new Condition();

                    evaluator.where[0].conditions[j].left = new Attribute();
                    evaluator.where[0].conditions[j].left.setting = new Setting();
                    evaluator.where[0].conditions[j].left.setting.name = this.statementDefs[i].referencedColumns[j].name;
                    evaluator.where[0].conditions[j].operator = "=";
                    evaluator.where[0].conditions[j].right = new Attribute();
                }

                for (int k = 0; k < rows.length; k++) {
                    boolean gotNulls = false;
                    for (int j = 0; j < this.statementDefs[i].columns.length; j++) {
                        Object value = rows[k].keys[this.statementDefs[i].columns[j].index].getValue();
                        if (value == null) {
                            gotNulls = true;
                            break;
                        }
                        evaluator.where[0].conditions[j].right.text = value.toString();
                    }
                    // rows with a missing key value are not checked
                    if (!gotNulls) {
                        evaluator.bind(this.session);
                        if (((IntValue) evaluator.execute(false)[0].keys[0].value).value <= 0) {
                            throw new AppException(new StringBuffer().append(ErrorMessages.get(35)).append(this.statementDefs[i].referencedTable).toString());
                        }
                    }
                }
            }
        }
    }

    private void resolveColumnIndexes() throws AppException {
        if (this.columns != null) {
            String[] sourceNames = new String[this.columns.length];
            this.columnTypes = new int[this.columns.length];
            for (int i = 0; i < this.columns.length; i++) {
                sourceNames[i] = this.columns[i].name;
            }

            try {
                ColumnInfo.validateNames(sourceNames);
            } catch (ConfigException e) {
                throw new AppException(e.toString());
            }

            for (int j = 0; j < this.columns.length; j++) {
                int index = this.plan.indexOfColumn(sourceNames[j]);
                if (index == -1) {
                    throw new AppException(new StringBuffer().append(ErrorMessages.get(11)).append(sourceNames[j]).toString());
                }
                this.columnTypes[j] = index;
            }
        }
    }

    private final void buildFieldValues() throws ConfigException {
        this.columnValues = new Cell[this.fieldDefs.length];
        for (int idx = 0; idx < this.fieldDefs.length; idx++) {
            this.columnValues[idx] = new Cell(null, this.fieldDefs[idx].getType(), idx);
        }
        this.rowSets = new SortRow[] { new SortRow(this.columnValues) };
    }

    private void buildArguments() throws AppException, IOException {
        int numHandlers = this.rowHandlers.length;
        this.argumentRows = new OrderKey[numHandlers][];
        for (int j = 0; j < numHandlers; j++) {
            String[] names = this.rowHandlers[j].columnNames();
            OrderKey[] cols = new OrderKey[names.length];
            for (int i = 0; i < cols.length; i++) {
                Cell fd = this.columnValues[this.plan.indexOfColumn(names[i])];
                cols[i] = new OrderKey(fd.getValue(), fd.getType(), fd.index);
            }
            this.argumentRows[j] = cols;
            if (this.rowHandlers[j].isRequired()) {
                this.rowSets[0].keys = this.argumentRows[j];
                if (this.rowHandlers[j].check(this.rowSets[0])) {
                    throw new AppException(13, new StringBuffer().append(ErrorMessages.get(13)).append(this.rowHandlers[j].getName()).toString());
                }
            }
        }
    }

    private int bindParameters() throws AppException, IOException, ConfigException {
        int count = this.columns != null ? this.columns.length : this.fieldDefs.length;
        if (this.values.length != count) {
            throw new AppException(ErrorMessages.get(6));
        }
        for (int pos = 0; pos < count; pos++) {
            int idx = pos;
            if (this.columns != null) {
                idx = this.columnTypes[pos];
            }

            int type = this.fieldDefs[idx].getType();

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
        buildArguments();
        this.rowSets[0].keys = this.columnValues;
        bindRows(this.rowSets);
        this.rowSets[0] = this.plan.insert(this.rowSets[0], this.strict);

        for (int i = 0; i < this.argumentRows.length; i++) {
            SortRow row = new SortRow(this.argumentRows[i]);
            row.rowId = this.rowSets[0].rowId;
            this.rowHandlers[i].handle(row);
        }

        return 1;
    }

    private int defaultResult() {
        return 0;
    }

    public final int execute(Catalog session, RecordTable table) throws AppException, IOException, ConfigException {
        this.session = session;
        if (!session.hasTable(this.tableName)) {
            throw new AppException(new StringBuffer().append(ErrorMessages.get(21)).append(this.tableName).toString());
        }

        try {
            if (table == null) {
                this.plan = new RecordTable(session.database, this.tableName);
            } else {
                this.plan = table;
            }

            this.fieldDefs = this.plan.getColumns();

            resolveColumnIndexes();

            buildFieldValues();
            this.rowHandlers = session.getIndexes(this.tableName);

            int ref = -1;

            if (this.values != null) {
                ref = bindParameters();
            } else {
                ref = defaultResult();
            }

            return ref;
        } finally {
            if (table == null && this.plan != null) {
                this.plan.close();
                this.plan = null;
            }
        }
    }

    static {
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
