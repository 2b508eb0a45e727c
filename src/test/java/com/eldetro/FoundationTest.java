/*
 * Unit tests for the basic collection, tree, sorting and number types. Each test builds its own
 * small data and checks the results. The row helper makes two-cell rows for the Transform test,
 * and text prints those rows cell by cell.
 */
package com.eldetro;

import static org.junit.Assert.*;

import org.junit.Test;

public class FoundationTest {

	/**
	 * Puts a in keys[0] and b in keys[1] of one row, which is the order that text reads them back
	 * in.
	 */
	private static SortRow row(Object a, Object b) {
		return new SortRow(new Cell[] { new Cell(a, 1, 0), new Cell(b, 0, 1) });
	}

	@Test
	public void objectListKeepsOrderAndCopies() {
		ObjectList sorted = new ObjectList();
		// An empty list gives null from toArray, not an empty array.
		assertNull(sorted.toArray());
		// insertSorted returns where the value lands. m goes to 0, then c goes before it to 0, and
		// x goes after both to 2. A second m returns -1 and is not stored.
		assertEquals(0, sorted.insertSorted("m"));
		assertEquals(0, sorted.insertSorted("c"));
		assertEquals(2, sorted.insertSorted("x"));
		assertEquals(-1, sorted.insertSorted("m"));
		assertArrayEquals(new String[] { "c", "m", "x" }, sorted.toArray());
		// add appends without sorting, so y stays last in a list that was built sorted.
		sorted.add("y");
		assertArrayEquals(new String[] { "c", "m", "x", "y" }, sorted.toArray());
		ObjectList list = new ObjectList();
		list.add("b");
		// add returns the new element's index, here 1 for the second element.
		assertEquals(1, list.add("a"));
		list.add("c");
		assertEquals("c", list.get(2));
		assertNull(list.get(3));
		// The copy is taken before the removals, so it keeps b, a, c while list loses b and c and
		// gains d at index 1.
		ObjectList copy = list.copy();
		list.remove(list.get(0));
		list.remove("c");
		assertEquals(1, list.add("d"));
		assertArrayEquals(new String[] { "a", "d" }, list.toArray());
		assertArrayEquals(new String[] { "b", "a", "c" }, copy.toArray());
	}

	@Test
	public void sortedTreeAddsInOrderWithoutDuplicates() {
		SortedTree tree = new SortedTree();
		tree.add("b");
		tree.add("d");
		// After b and d, c lands at 1 and a at 0. The repeated c returns -1, so four elements
		// remain.
		assertEquals(1, tree.add("c"));
		assertEquals(0, tree.add("a"));
		assertEquals(-1, tree.add("c"));
		assertArrayEquals(new String[] { "a", "b", "c", "d" }, tree.toArray());
	}

	@Test
	public void redBlackTreeIteratesInOrder() {
		RedBlackTree tree = new RedBlackTree(true);
		int[] keys = { 50, 20, 80, 10, 30, 70, 90, 60, 20 };
		for (int i = 0; i < keys.length; i++)
			tree.insert(new IntValue(keys[i]));
		// The duplicate 20 counts toward the 9, yet the cursor below prints 20 only once.
		assertEquals(9, tree.count());
		assertEquals(30, ((IntValue) tree.find(new IntValue(30))).value);
		assertNull(tree.find(new IntValue(31)));
		StringBuffer seen = new StringBuffer();
		for (ElementCursor c = tree.iterator(); c.hasNext();)
			seen.append(c.next()).append(' ');
		assertEquals("10 20 30 50 60 70 80 90 ", seen.toString());

		RedBlackTree other = new RedBlackTree(false);
		TreeNode first = other.insert("k");
		// A tree built with false returns the existing node for a repeated key and counts it once.
		assertSame(first, other.insert("k"));
		assertEquals(1, other.count());
	}

	@Test
	public void transformSortsWithRowComparator() {
		SortRow[] rows = { row(new IntValue(2), "b"), row(null, "a"), row(new IntValue(1), null), row(new IntValue(2), "a") };
		// The expected order 2a 2b 1null nulla shows the first key sorted descending with null
		// last, and the second key ascending within the tie on 2.
		new Transform(new RowComparator(new int[] { 0, 1 }, new boolean[] { true, false })).sort(rows);
		assertEquals("2a 2b 1null nulla ", text(rows));
		// Sorting on key 1 alone gives a, a, b, null. The two a rows keep their earlier order, 2a
		// before nulla.
		new Transform(new RowComparator(1, false)).sort(rows);
		assertEquals("2a nulla 2b 1null ", text(rows));
	}

	private static String text(SortRow[] rows) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < rows.length; i++)
			b.append(rows[i].keys[0].getValue()).append(rows[i].keys[1].getValue()).append(' ');
		return b.toString();
	}

	@Test
	public void numbersAccumulateByType() {
		// 5 + 7 + 3 + 2 = 17 across long, int and short inputs.
		LongValue sum = new LongValue(5);
		sum.accumulate(new LongValue(7));
		sum.accumulate(new IntValue(3));
		sum.accumulate(new ShortValue((short) 2));
		assertEquals(17, sum.value);
		// 1.5 + 2.25 + 0.25 is exactly 4.0 in binary, so a delta of 0 holds.
		DoubleValue total = new DoubleValue(1.5);
		total.add(new DoubleValue(2.25));
		total.add(new FloatValue(0.25f));
		assertEquals(4.0, total.value, 0.0);
	}
}
