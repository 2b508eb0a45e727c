package com.eldetro;

public class Aggregate {
	protected int kind, index;
	protected ColumnInfo type = null;
	protected boolean distinct;
	private int count = 0;
	protected Cell extreme = null;
	private SortedTree seen;
	
	public Aggregate(int k, ColumnInfo ci, int i, boolean d) {
		kind = k;
		type = ci;
		index = i;
		distinct = d;
		if(distinct)
			seen = new SortedTree();
		// kinds: 0 count, 1 sum, 2 average, 3 min, 4 max
		if(k == 0)
			extreme = new Cell(new IntValue(0),-1);
		else if(k == 2 || k == 1) {
			// type codes 6 and 7 are float and double
			if(type.getType() == 6 || type.getType() == 7)
				extreme = new Cell(new DoubleValue(0.0),7,-1);
			else
				extreme = new Cell(new LongValue(0L),8,-1);
		} else
			extreme = null;
	}
	public Aggregate copy() { return new Aggregate(kind,type,index,distinct); }
	public void accumulate(Cell val) {
		Comparable c = null;
		if(val != null)
			c = (Comparable)val.getValue();
		switch(kind) {
			case 0: // count
				if(type == null || (type != null && c != null)) {
					if(!distinct)
						((IntValue)extreme.value).value++;
					else {
						int size = seen.size();
						seen.add(val);
						if(size < seen.size())
							((IntValue)extreme.value).value++;
					}
				}
				break;
			case 2: case 1: // average, sum
				if(!distinct) {
					if(c != null) {
						if(extreme.valueType == 6 || extreme.valueType == 7)
							((DoubleValue)extreme.value).add(c);
						else
							((LongValue)extreme.value).accumulate(c);
					}
					if(c != null) count++;
				} else if(c != null) {
					int size = seen.size();
					seen.add(val);
					if(size < seen.size()) {
						if(extreme.valueType == 6 || extreme.valueType == 7)
							((DoubleValue)extreme.value).add(c);
						else
							((LongValue)extreme.value).accumulate(c);
						count++;
					}
				}
				break;
			case 3: // min
				if(c != null) {
					if(extreme != null) {
						if(c.compareTo(extreme.value) < 0)
							extreme = val;
					} else
						extreme = val;
				}
				break;
			case 4: // max
				if(c != null) {
					if(extreme != null) {
						if(c.compareTo(extreme.value) > 0)
							extreme = val;
					} else
						extreme = val;
				}
				break;
		}
	}
	public Cell finish() {
		if(kind == 2) {
			if(extreme.valueType == 6 || extreme.valueType == 7)
				((DoubleValue)extreme.value).value /= count;
			else
				extreme = new Cell(((LongValue)extreme.value).value/(double)count,-1);
		}
		return extreme;
	}
}
