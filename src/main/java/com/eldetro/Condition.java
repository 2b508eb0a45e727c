package com.eldetro;

/**
 * A search condition on a column (left): a comparison with a value or another
 * column (operator, right), a range (right to upper), a pattern, a null test,
 * an IN list, or a sub query.
 */
public final class Condition {

    protected Attribute left = null;
    protected Attribute right = null;
    protected Attribute upper = null;
    protected String operator = null;

    protected boolean range = false;
    protected boolean matchTest = false;
    protected String matchValue = null;     // the pattern, with % and _
    protected boolean nullTest = false;
    protected String[] inList = null;       // texts quoted as 'x'
    protected FormulaEvaluator subQuery = null;
    protected boolean anyMatch = false;     // the sub query needs one matching row only

    protected boolean negated = false;
    protected boolean inverted = false;
    protected boolean optional = false;
    protected boolean constant = false;
    protected boolean stopOnMatch = false;
}
