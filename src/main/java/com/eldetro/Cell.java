/*
 * Holds one value tagged with a column index and a type code: 0 string, 1 int, 2 byte, 4 char, 5
 * short, 6 float, 7 double, 8 long, 9 boolean, 10 decimal, 11 any object, 12 date, 13 time, 14
 * timestamp. compareTo orders two cells by their values. When the argument cell carries a nonzero
 * operator, compareTo instead returns 0 when the pair passes that operator's test.
 */
package com.eldetro;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class Cell implements Comparable {
	protected int index, operator = 0;
	protected Object value;
	protected int valueType;
	protected boolean updated = false;
	protected boolean primary = false;
	protected boolean ignoreCase = false;
	
	public Cell() { value = null; }
	public Cell(String v, int i) {
		value = v;
		index = i;
		valueType = 0;
	}
	public Cell(int v, int i) {
		value = new IntValue(v);
		index = i;
		valueType = 1;
	}
	public Cell(byte v, int i) {
		value = new ByteValue(v);
		index = i;
		valueType = 2;
	}
	public Cell(char v, int i) {
		value = new CharValue(v);
		index = i;
		valueType = 4;
	}
	public Cell(short v, int i) {
		value = new ShortValue(v);
		index = i;
		valueType = 5;
	}
	public Cell(float v, int i) {
		value = new FloatValue(v);
		index = i;
		valueType = 6;
	}
	public Cell(double v, int i) {
		value = new DoubleValue(v);
		index = i;
		valueType = 7;
	}
	public Cell(long v, int i) {
		value = new LongValue(v);
		index = i;
		valueType = 8;
	}
	public Cell(boolean v, int i) {
		value = new BooleanValue(v);
		index = i;
		valueType = 9;
	}
	public Cell(BigDecimal v, int i) {
		value = v;
		index = i;
		valueType = 10;
	}
	public Cell(Date v, int i) {
		value = v;
		index = i;
		valueType = 12;
	}
	public Cell(Time v, int i) {
		value = v;
		index = i;
		valueType = 13;
	}
	public Cell(Timestamp v, int i) {
		value = v;
		index = i;
		valueType = 14;
	}
	public Cell(Object v, int i) {
		value = v;
		index = i;
		valueType = 11;
	}
	/**
	 * Lets the caller choose the type code, as Aggregate does when it seeds sums as 7 or 8.
	 */
	public Cell(Object v, int vt, int i) {
		value = v;
		valueType = vt;
		index = i;
	}
	public void set(Object v, int vt) {
		value = v;
		valueType = vt;
	}
	public final void setOperator(int o) { operator = o; }
	public final int getIndex() { return index; }
	public final int getType() { return valueType; }
	public final Object getValue() { return value; }
	/**
	 * A null value here sorts first. The argument must be non-null, because its value is read
	 * directly.
	 */
	public int compareTo(Object obj) {
		Cell c = null;
		if(obj != null)
			c = (Cell)obj;
		if(value == null)
			return -1;
		if(c.value == null)
			return 1;
		int result = -1;
		// The case flag is read from the argument cell, and both values must then be Strings.
		if(((Cell)obj).ignoreCase)
			result = ((String)value).compareToIgnoreCase((String)c.value);
		else
			result = ((Comparable)value).compareTo(c.value);
		// the other cell's operator turns the ordering into a match test
		if(c.operator == 0)
			return result;
		// Operators test this value against the other: 1 not equal, 2 less, 3 greater, 4 at most,
		// 5 at least. For example, 3 against 5 with operator 2 gives a negative result and returns
		// 0. Unknown operators return 1.
		if(c.operator == 1)
			return (result != 0) ? 0 : 1;
		if(c.operator == 2)
			return (result < 0) ? 0 : 1;
		if(c.operator == 3)
			return (result > 0) ? 0 : -1;
		if(c.operator == 4)
			return (result <= 0) ? 0 : 1;
		if(c.operator == 5)
			return (result >= 0) ? 0 : -1;
		return 1;
	}
}
