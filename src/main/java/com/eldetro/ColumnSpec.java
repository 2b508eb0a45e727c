package com.eldetro;

/**
 * A column that an update sets, with its new value.
 */
public final class ColumnSpec {

    protected String name = null;          // the column name
    protected boolean nullValue = false;   // the new value is NULL
    protected Attribute value = null;      // the new value, as text

    protected ColumnInfo column = null;    // the column definition
    protected Cell cell = null;            // the new value, parsed
    protected int index = -1;              // the position of the column
}
