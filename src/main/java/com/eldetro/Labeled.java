package com.eldetro;

/**
 * Object that has a cell value and a label.
 */
public interface Labeled {
    
	/**
	 * Returns the cell value.
	 */
	public IntValue getCell();

	/**
	 * Returns the label.
	 */
	public String getLabel();

}
