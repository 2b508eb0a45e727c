package com.eldetro;

/**
 * A term of a statement: a column reference, a literal text, or a selected
 * item (a column, a COUNT/SUM/AVG/MIN/MAX of a column, or a constant).
 */
public final class Attribute {

    /**
     * The column a term refers to; text instead holds a literal value.
     */
    protected Setting setting = null;       // the column referred to
    protected String text = null;           // the literal value
    protected boolean ignoreCase = false;   // text comparisons ignore case

    protected Setting expression = null;    // the selected column
    protected String constant = null;          // the selected constant
    /**
     * The aggregate applied to the selected column, one flag per function; distinct and optional
     * qualify it, and COUNT(*) sets count with optional.
     */
    protected boolean count = false;
    protected boolean sum = false;
    protected boolean average = false;
    protected boolean minimum = false;
    protected boolean maximum = false;
    protected boolean distinct = false;
    protected boolean optional = false;     // set with count for COUNT(*)
}
