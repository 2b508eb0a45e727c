package com.eldetro;

/**
 * The conditions that a list of rows is filtered by: each a column and an
 * operator, compared with the one value typed for the filter. A column has
 * one condition at most; no condition or an empty value lets every row pass.
 */
public class RowFilter {

	/** Column names and operators, as String[2] pairs. */
	ObjectList conditions = new ObjectList();
	String value = "";

	public void addCondition(String column, String operator) {
		// Columns match ignoring case; a repeated column gets the new operator in place, so each
		// column keeps one condition.
		for (ElementCursor c = conditions.iterator(); c.hasNext(); ) {
			String[] pair = (String[]) c.next();
			if (pair[0].equalsIgnoreCase(column)) {
				pair[1] = operator;
				return;
			}
		}
		conditions.add(new String[] { column, operator });
	}

	public void setValue(String text) {
		// Trimmed, so a value of only blanks counts as empty; null text throws.
		value = text.trim();
	}

	public boolean isEmpty() {
		return conditions.size() == 0 || value.length() == 0;
	}
}
