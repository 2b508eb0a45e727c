/*
 * Tests for the file-backed counter, the property store, image writing, reading and scaling, and
 * form helpers over lists of key/value rows. Each test works in temporary files.
 */
package com.eldetro;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JComboBox;

import org.junit.Test;

public class UtilitiesTest {

	@Test
	public void fileCounterCountsOnAcrossRestart() throws Exception {
		// The temp file is turned into an empty directory, so the counter starts with no stored
		// value.
		File dir = File.createTempFile("count", "");
		dir.delete();
		dir.mkdir();
		FileCounter counter = new FileCounter(dir.getPath(), "ids");
		assertEquals(1, counter.next());
		counter.setStep(5);
		// With step 5 the next value is 1 + 5 = 6. A new counter on the same files continues at 7,
		// so the last value is kept while the step is not.
		assertEquals(6, counter.next());
		assertEquals(7, new FileCounter(dir.getPath(), "ids").next());
	}

	@Test
	public void propertyStoreLoadsSetsAndSaves() throws Exception {
		File file = File.createTempFile("store", ".properties");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		// TRUE in capitals still counts as a set flag. A missing key is not set, and getInt falls
		// back to its default.
		out.write("shown=TRUE\nsize=4\n");
		out.close();
		PropertyStore store = new PropertyStore(file.getPath());
		assertTrue(store.isFlagSet("shown"));
		assertFalse(store.isFlagSet("none"));
		assertEquals(4, store.getInt("size", 0));
		assertEquals(9, store.getInt("none", 9));
		store.setString("name", "shelf");
		store.setBoolean("shown", false);
		store.setInt("size", 5);
		store.save(file.getPath());
		// Reloading from the saved file shows that all three changes were written.
		PropertyStore again = new PropertyStore(file.getPath());
		assertEquals("shelf", again.getString("name"));
		assertFalse(again.isFlagSet("shown"));
		assertEquals(5, again.getInt("size", 0));
	}

	@Test
	public void imagesAreWrittenReadBackAndScaledInProportion() throws Exception {
		BufferedImage image = new BufferedImage(40, 160, BufferedImage.TYPE_INT_RGB);
		// One coloured pixel checks that the PNG round trip keeps pixel data; the alpha byte is
		// masked off.
		image.setRGB(3, 100, 0x123456);
		File file = File.createTempFile("pic", ".png");
		file.deleteOnExit();
		ImageUtil.writeImage(image, file.getPath());
		BufferedImage back = (BufferedImage) ImageUtil.readImageFile(file);
		assertEquals(160, back.getHeight());
		assertEquals(0x123456, back.getRGB(3, 100) & 0xffffff);
		assertEquals(0x123456, ((BufferedImage) ImageUtil.readImageUrl(file.toURI().toURL())).getRGB(3, 100) & 0xffffff);
		// Fitting 40x160 into 110x146 in proportion, the height limits: 40 × 146 / 160 = 36.5,
		// shown as 36. Without proportion the width is simply 110.
		javax.swing.ImageIcon icon = new ScaledImage(back, 110, 146, true).scaledIcon();
		assertEquals(36, icon.getIconWidth());
		assertEquals(146, icon.getIconHeight());
		assertEquals(110, new ScaledImage(back, 110, 146, false).scaledIcon().getIconWidth());
	}

	@Test
	public void formUtilFindsRowsAndFillsCombos() {
		ObjectList list = new ObjectList();
		// Cell 0 holds the key and cell 1 the value; a missing key gives -1.
		list.add(new SortRow(new Cell[] { new Cell(7, 0), new Cell("Drama", 1) }));
		list.add(new SortRow(new Cell[] { new Cell(9, 0), new Cell("Comedy", 1) }));
		assertEquals(1, FormUtil.indexOfKey(list, 9));
		assertEquals(-1, FormUtil.indexOfKey(list, 8));
		assertEquals("Drama", FormUtil.getValueForKey(list, 7));
		assertEquals(0, FormUtil.indexOfValue(list, "Drama"));
		JComboBox combo = new JComboBox();
		// With true, one extra entry comes before the two values, so Comedy is at 2 and nothing is
		// selected.
		FormUtil.fillComboBox(combo, list, true);
		assertEquals(3, combo.getItemCount());
		assertEquals("Comedy", combo.getItemAt(2));
		assertEquals(-1, combo.getSelectedIndex());
		// The spinner starts at its second argument, 5.
		assertEquals(Integer.valueOf(5), FormUtil.createSpinner(1, 5).getValue());

		assertTrue(LookAndFeelChecker.isSupported("javax.swing.plaf.metal.MetalLookAndFeel"));
		assertFalse(LookAndFeelChecker.isSupported("no.such.LookAndFeel"));
		LabeledTreeNode node = new LabeledTreeNode("old", 1);
		node.setLabel("new");
		assertEquals("new", node.toString());
	}
}
