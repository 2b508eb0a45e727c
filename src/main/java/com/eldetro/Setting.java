/*
 * Holds a setting's name, table, column, index and enabled flag, unset by default.
 */
package com.eldetro;

public final class Setting {

    protected String name = null;
    protected String table = null;
    protected ColumnInfo column = null;
    protected int index = -1;
    protected boolean enabled = false;

}
