/*
 * Creates a new catalog table from column specifications, a primary key and optional references to
 * other tables. create checks that the name is free, builds and validates the column metadata, and
 * maps each key column name to its position among the columns. It also checks every reference
 * against this table's columns and the catalog. It then opens a new table and a unique index named
 * after the table, and registers the table, the key index and the references with the catalog.
 * Both handles are closed in a finally block. The catalog field is set first because
 * validateReferences reads it.
 */
package com.eldetro;

import java.io.IOException;

/**
 * Defines a catalog table by specifying its columns.
 */
public final class TableDefinition {
    private Catalog catalog = null;

    protected String tableName = null;       // the name of the table
    protected ValueEntry[] columnSpecs = null;  // the column definitions
    protected Setting[] keyColumns = null;  // the key column names
    protected ItemSpec[] references = null;   // the references to other tables

    /**
     * Creates the metadata column definitions.
     */
    private final ColumnInfo[] buildColumns() throws AppException {
        // An empty or absent column list fails with error 6 and the number 0 appended.
        if (columnSpecs == null || columnSpecs.length == 0) {
            throw new AppException(ErrorMessages.get(6) + 0);
        }

        ColumnInfo cis[] = new ColumnInfo[this.columnSpecs.length];
        try {
            for (int i = 0; i < this.columnSpecs.length; i++) {
                // typeOf turns the declared type text into a numeric type code. The whole loop
                // sits inside the try, so a ConfigException from it or from validateColumns
                // becomes an AppException.
                int type = ColumnInfo.typeOf(columnSpecs[i].type);

                // Types 0 and 3 need a positive length.
                if (type == 0 || type == 3) {
                    // The error message names the offending column.
                    if (this.columnSpecs[i].length <= 0) {
                        throw new AppException(ErrorMessages.get(4) +
                                    this.columnSpecs[i].name);
                    }
                }
                // Each ColumnInfo takes its loop position as its first argument, so positions
                // follow the order of the specifications.
                cis[i] = new ColumnInfo(i, this.columnSpecs[i].name, type,
                                    this.columnSpecs[i].length,
                                    this.columnSpecs[i].nullable);
            }

            ColumnInfo.validateColumns(cis);
        } catch (ConfigException x) {
            throw new AppException(x.toString());
        }

        return cis;
    }

    /**
     * Returns the index of the named column in the column definitions, or -1.
     * Case is ignored.
     */
    private int indexOfColumn(String cname) {
        int columnIndex = -1;
        // This is a linear scan, and the first case-insensitive match wins. It relies on
        // columnSpecs being non-null, which buildColumns has already checked by the time create
        // reaches the references.
        for (int i = 0; i < this.columnSpecs.length; i++) {
            if (this.columnSpecs[i].name.equalsIgnoreCase(cname)) {
                columnIndex = i;
                break;
            }
        }

        return columnIndex;
    }

    /**
     * Validates the column names.
     */
    private final String[] collectNames() throws AppException {
        // Here the key names are only checked for form. Whether they are present among the columns
        // is checked later in create.
        if (keyColumns == null || keyColumns.length == 0) {
            throw new AppException(ErrorMessages.get(19) + 0);
        }

        String[] ns = new String[this.keyColumns.length];
        for (int i = 0; i < ns.length; i++) {
            ns[i] = this.keyColumns[i].name;
        }

        try {
            ColumnInfo.validateNames(ns);
        } catch (ConfigException x) {
            throw new AppException(x.toString());
        }

        return ns;
    }

    /**
     * Validates that the references correspond to the columns and catalog entries.
     */
    private void validateReferences() throws AppException, IOException {
        // For each reference, the target table must exist and both column lists must have the same
        // length. Each local column must be one of this table's columns, and each referenced
        // column must exist in the target table. Example: a reference from (a, b) to (x) fails
        // with error 31 before any column is looked up.
        for (int i = 0; i < this.references.length; i++) {
            if (!this.catalog.hasTable(this.references[i].referencedTable)) {
                throw new AppException(ErrorMessages.get(21) + this.references[i].referencedTable);
            }

            if (this.references[i].columns.length != this.references[i].referencedColumns.length) {
                throw new AppException(ErrorMessages.get(31));
            }

            for (int j = 0; j < this.references[i].referencedColumns.length; j++) {
                // Local columns are looked up in columnSpecs, because create has already confirmed
                // this table is not yet in the catalog.
                int ci = indexOfColumn(this.references[i].columns[j].name);
                if (ci == -1) {
                    throw new AppException(ErrorMessages.get(30) +
                        this.references[i].columns[j].name);
                }

                if (!this.catalog.hasColumn(this.references[i].referencedTable, this.references[i].referencedColumns[j].name)) {
                    throw new AppException(ErrorMessages.get(30) +
                        this.references[i].referencedTable + " " +
                        this.references[i].referencedColumns[j].name);
                }
            }
        }
    }

    /**
     * Creates the catalog table definition through the catalog service.
     */
    public final void create(Catalog catalog)
            throws AppException, ConfigException, IOException {
        this.catalog = catalog;

        if (catalog.hasTable(this.tableName))
            throw new AppException(ErrorMessages.get(17) + this.tableName);

        ColumnInfo[] cis = buildColumns();
        String[] ns = collectNames();
        Binding[] bindings = new Binding[ns.length];

        // Key names are matched case-insensitively against the built columns, and each binding
        // stores the column's position j. For the key "ID" on the columns (name, id), the binding
        // is ("ID", 1).
        for (int i = 0; i < ns.length; i++) {
            boolean found = false;
            for (int j = 0; j < cis.length; j++) {
                if (cis[j].getName().equalsIgnoreCase(ns[i])) {
                    found = true;

                    bindings[i] = new Binding(ns[i], j);
                    break;
                }
            }

            if (!found) {
                throw new AppException(ErrorMessages.get(19) + ns[i]);
            }
        }

        // Now that we've validated the column index names, let's validate the
        // index names.
        if (this.references != null) {
            validateReferences();
        }

        RecordTable table = null;
        TableIndex index = null;
        try {
            table = new RecordTable(catalog.database, this.tableName, cis, 100L);
            // The key index is unique and takes the table's name, and addIndex below passes that
            // same name as both the index name and the table name.
            index = new TableIndex(catalog.database, this.tableName, ns, true, table);

            catalog.addTable(table, cis);
            catalog.addIndex(this.tableName, this.tableName, true, bindings);

            if (this.references != null) {
                for (int i = 0; i < this.references.length; i++) {
                    catalog.addReference(this.tableName, this.references[i].referencedTable,
                        this.references[i].columns, this.references[i].referencedColumns);
                }
            }
        } finally {
            // Handles are closed in the reverse order of opening. One still null because its
            // constructor threw is skipped.
            if (index != null) {
                index.close();
                index = null;
            }
            if (table != null) {
                table.close();
                table = null;
            }
        }
    }
}
