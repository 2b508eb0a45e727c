/*
 * Computes one aggregate over a stream of cells, chosen by kind (0 count, 1 sum, 2 average, 3 min,
 * 4 max). The constructor seeds a zero result for count, sum and average, accumulate folds in each
 * cell, and finish returns the result. For average, finish divides the sum by the number of
 * non-null values. When distinct is set, a SortedTree of the cells already seen drops repeats: a
 * value counts only if adding it grew the tree.
 */
package com.eldetro;

public class Aggregate {
	protected int kind, index;
	protected ColumnInfo column = null;
	protected boolean distinct;
	private int count = 0;
	protected Cell result = null;
	private SortedTree seen;
	
	public Aggregate(int k, ColumnInfo ci, int i, boolean d) {
		kind = k;
		column = ci;
		index = i;
		distinct = d;
		if(distinct)
			seen = new SortedTree();
		// kinds: 0 count, 1 sum, 2 average, 3 min, 4 max
		if(k == 0)
			result = new Cell(new IntValue(0),-1);
		else if(k == 2 || k == 1) {
			// type codes 6 and 7 are float and double
			if(column.getType() == 6 || column.getType() == 7)
				result = new Cell(new DoubleValue(0.0),7,-1);
			else
				result = new Cell(new LongValue(0L),8,-1);
		} else
			result = null;
	}
	/**
	 * Builds a new aggregate with the same settings but a fresh result, count and seen set, rather
	 * than sharing running state.
	 */
	public Aggregate copy() { return new Aggregate(kind,column,index,distinct); }
	public void accumulate(Cell val) {
		Comparable c = null;
		if(val != null)
			c = (Comparable)val.getValue();
		switch(kind) {
			case 0: // count
				// With no column, every call counts, even a null cell. With a column, only
				// non-null values count.
				if(column == null || (column != null && c != null)) {
					if(!distinct)
						((IntValue)result.value).value++;
					else {
						int size = seen.size();
						seen.add(val);
						if(size < seen.size())
							((IntValue)result.value).value++;
					}
				}
				break;
			case 2: case 1: // average, sum
				if(!distinct) {
					if(c != null) {
						if(result.valueType == 6 || result.valueType == 7)
							((DoubleValue)result.value).add(c);
						else
							((LongValue)result.value).accumulate(c);
					}
					// Average uses this count of non-null values as its divisor.
					if(c != null) count++;
				} else if(c != null) {
					int size = seen.size();
					seen.add(val);
					if(size < seen.size()) {
						if(result.valueType == 6 || result.valueType == 7)
							((DoubleValue)result.value).add(c);
						else
							((LongValue)result.value).accumulate(c);
						count++;
					}
				}
				break;
			case 3: // min
				if(c != null) {
					if(result != null) {
						// Keeps a reference to the winning cell itself, and on ties the first cell
						// stays.
						if(c.compareTo(result.value) < 0)
							result = val;
					} else
						result = val;
				}
				break;
			case 4: // max
				if(c != null) {
					if(result != null) {
						if(c.compareTo(result.value) > 0)
							result = val;
					} else
						result = val;
				}
				break;
		}
	}
	public Cell finish() {
		// For example, a long sum of 7 over 2 values becomes a double cell holding 3.5. With no
		// values the count is zero and the division gives NaN.
		if(kind == 2) {
			if(result.valueType == 6 || result.valueType == 7)
				((DoubleValue)result.value).value /= count;
			else
				result = new Cell(((LongValue)result.value).value/(double)count,-1);
		}
		return result;
	}
}
