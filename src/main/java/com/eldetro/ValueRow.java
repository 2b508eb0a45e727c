/*
 * One grouped row: values holds the key cells and aggregates holds a running aggregate per output
 * column.
 */
package com.eldetro;

public class ValueRow implements Comparable {
	protected Cell[] values;
	protected Aggregate[] aggregates = null;
	public ValueRow(Cell[] v, Aggregate[] agg) {
		values = v;
		aggregates = agg;
	}
	/**
	 * nextRow[i] feeds aggregates[i], so nextRow must have at least as many cells as there are
	 * aggregates.
	 */
	public void accumulate(Cell[] nextRow) {
		for(int i=0;i<aggregates.length;i++)
			aggregates[i].accumulate(nextRow[i]);
	}
	/**
	 * Compares key cells left to right against another ValueRow or a bare Cell array, returning
	 * the first nonzero result. An empty row returns -1.
	 */
	public int compareTo(Object obj) {
		Cell[] otherValues = null;
		try { otherValues = ((ValueRow)obj).values; }
		catch (ClassCastException e) { otherValues = ((Cell[])obj); }
		int result = -1;
		for(int i=0;i<values.length;i++) {
			result = values[i].compareTo(otherValues[i]);
			if(result != 0)
				return result;
		}
		return result;
	}
	public Cell findByColumn(int idx) {
		for(int i=0;i<values.length;i++)
			if(values[i].index == idx)
				return values[i];
		return null;
	}
	public Cell getValue(int idx) { return aggregates[idx].finish(); }
}
