package com.eldetro;

public class ValueRow implements Comparable {
	protected Cell[] values;
	protected Aggregate[] aggregates = null;
	public ValueRow(Cell[] v, Aggregate[] agg) {
		values = v;
		aggregates = agg;
	}
	public void accumulate(Cell[] nextRow) {
		for(int i=0;i<aggregates.length;i++)
			aggregates[i].accumulate(nextRow[i]);
	}
	public int compareTo(Object obj) {
		Cell[] v2 = null;
		try { v2 = ((ValueRow)obj).values; }
		catch (ClassCastException e) { v2 = ((Cell[])obj); }
		int val = -1;
		for(int i=0;i<values.length;i++) {
			val = values[i].compareTo(v2[i]);
			if(val != 0)
				return val;
		}
		return val;
	}
	public Cell findByColumn(int idx) {
		for(int i=0;i<values.length;i++)
			if(values[i].index == idx)
				return values[i];
		return null;
	}
	public Cell getValue(int idx) { return aggregates[idx].finish(); }
}
