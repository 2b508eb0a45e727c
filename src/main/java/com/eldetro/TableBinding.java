/*
 * Creates a secondary index on an existing catalog table from a table name, an index name, a
 * uniqueness flag and column settings. apply stores the catalog first, because resolveColumnNames
 * reads it. It then checks that the table exists and the index name is free, resolves the column
 * names, opens the table and an index over those columns, and registers the index with the catalog
 * as name-and-position bindings. Both handles are closed in a finally block whatever the outcome.
 */
package com.eldetro;

import java.io.IOException;

/**
 * A table binding names an index of a catalog table.
 */
public final class TableBinding {
    private Catalog catalog = null;

    protected String tableName = null;       // the name of the target table
    protected String indexName = null;        // the index name
    protected boolean unique = false;      // the index is unique

    protected Setting[] columns = null;      // the column bindings

    /**
     * Collects the column names and checks them against the table columns.
     */
    private final String[] resolveColumnNames()
            throws AppException, IOException {
        // With no columns, the number 0 is appended to the message instead of a column name.
        if (columns == null || columns.length == 0) {
            throw new AppException(ErrorMessages.get(19) + 0);
        }

        String[] ns = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            ns[i] = columns[i].name;
        }

        // Naming errors from ColumnInfo are rethrown as AppException carrying the original
        // exception's text.
        try {
            ColumnInfo.validateNames(ns);
        } catch (ConfigException x) {
            throw new AppException(x.toString());
        }

        // Names match table columns case-insensitively, and a unique index rejects nullable
        // columns. For example, a nullable column listed in a unique binding throws with error 20.
        ColumnInfo[] cis = this.catalog.getColumns(this.tableName);
        for (int i = 0; i < ns.length; i++) {
            boolean found = false;
            for (int j = 0; j < cis.length; j++) {
                if (cis[j].getName().equalsIgnoreCase(ns[i])) {
                    if (this.unique && cis[j].isNullable()) {
                        throw new AppException(ErrorMessages.get(20) +
                            ns[i]);
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new AppException(ErrorMessages.get(19) + ns[i]);
            }
        }

        return ns;
    }

    /**
     * Creates the index through the catalog.
     */
    public final void apply(Catalog catalog)
            throws AppException, IOException, ConfigException {
        this.catalog = catalog;

        if (!catalog.hasTable(this.tableName))
            throw new AppException(ErrorMessages.get(21) + this.tableName);

        if (catalog.hasIndex(this.indexName))
            throw new AppException(ErrorMessages.get(18) + this.indexName);

        String[] ns = resolveColumnNames();

        RecordTable table = null;
        TableIndex index = null;
        try {
            table = new RecordTable(catalog.database, this.tableName);
            index = new TableIndex(catalog.database, this.indexName, ns, this.unique, 
                    table);

            Binding[] bindings = new Binding[this.columns.length];
            for (int i = 0; i < bindings.length; i++) {
                // Each binding pairs a name with that column's position in the opened table, in
                // the order the columns were listed.
                bindings[i] = new Binding(ns[i], 
                    table.indexOfColumn(ns[i]));
            }
            catalog.addIndex(this.indexName, this.tableName, this.unique, bindings);
        } finally {
            // The index is closed before the table, the reverse of opening. A handle left null
            // because its constructor threw is skipped.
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
