/*
 * Groups an array of columns under one name.
 */
package com.eldetro;

public class ColumnSet {
	private String name;
	private Column[] columns;
	public ColumnSet(String n, Column[] c) {
		name = n;
		columns = c;
	}
	public Column[] getColumns() { return columns; }
}
