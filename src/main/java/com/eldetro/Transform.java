package com.eldetro;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts an array in place with the comparator it was made with.
 */
public class Transform
{
	private Comparator comparator;

	public Transform(Comparator comparator)
	{
		this.comparator = comparator;
	}

	public void sort(Object[] items)
	{
		Arrays.sort(items, comparator);
	}
}
