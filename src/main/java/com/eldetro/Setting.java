package com.eldetro;

public final class Setting {

    protected String key = null;
    protected String label = null;
    protected ColumnInfo value = null;
    protected int index = -1;
    protected boolean enabled = false;

}
