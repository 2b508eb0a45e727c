/*
 * Tests for the Swing parts: a photo view fed by a file chooser, drops and a path field; a link
 * dialog; a progress dialog; menus built from resource bundles; a bounded text field; and a print
 * preview. Helpers write a temporary picture, send a popup-trigger press, search a container tree
 * for a button by its text, and hand a drop panel a one-flavor transfer. Tests that open modal
 * dialogs first arm whenDialogShows. Its timer runs on the event thread while the modal call
 * blocks, and acts on the dialog once it appears.
 */
package com.eldetro;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import org.junit.Test;

public class SwingPartsTest {

	/** Writes a picture of the given size through ImageUtil. */
	static File picture(int width, int height) throws Exception {
		// The blank RGB image only fixes the width and height that the icon-size checks depend on.
		File file = File.createTempFile("pic", ".png");
		file.deleteOnExit();
		ImageUtil.writeImage(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), file.getPath());
		return file;
	}

	/** Runs the task on the event thread, with the dialog as source, once a dialog shows. */
	static void whenDialogShows(final ActionListener task) {
		// Polls every 50 ms because the caller is about to block in a modal dialog. Timer
		// listeners run on the event thread, which keeps dispatching during the modal loop.
		final Timer timer = new Timer(50, null);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					if (windows[i] instanceof JDialog && windows[i].isShowing()) {
						// Stopping first keeps the task from running again if the dialog still
						// shows at the next tick.
						timer.stop();
						// The found dialog becomes the event source, so the task can cast it back
						// to JDialog.
						task.actionPerformed(new ActionEvent(windows[i], 0, null));
						return;
					}
			}
		});
		timer.start();
	}

	static void trigger(Component c) {
		// A press at (5,5) with one click and the popup-trigger flag set, so listeners that check
		// isPopupTrigger open their menu.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
	}

	static JButton button(Container c, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof JButton && text.equals(((JButton) child).getText()))
				return (JButton) child;
			// A matching subtree is searched twice, once to test and once to return, and both
			// searches find the same button.
			if (child instanceof Container && button((Container) child, text) != null)
				return button((Container) child, text);
		}
		return null;
	}

	static void drop(DropPanel panel, final DataFlavor flavor, final Object data) {
		// Offers exactly one flavor and returns the given data for whatever flavor is asked.
		final Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { flavor }; }
			public boolean isDataFlavorSupported(DataFlavor f) { return flavor.equals(f); }
			public Object getTransferData(DataFlavor f) { return data; }
		};
		// Overriding getTransferable on the event lets the drop reach the panel without a drag
		// gesture; the event asks for a copy at the origin.
		panel.drop(new DropTargetDropEvent(panel.dropTarget.getDropTargetContext(), new Point(),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() { return t; }
		});
	}

	/**
	 * Checks the size of the icon shown, which is the scaled picture rather than the stored image.
	 */
	static void assertIcon(PhotoView view, int width, int height) {
		assertEquals(width, PhotoView.getImageLabel(view).getIcon().getIconWidth());
		assertEquals(height, PhotoView.getImageLabel(view).getIcon().getIconHeight());
	}

	@Test
	public void photoViewShowsOpenedDroppedAndClearedPictures() throws Exception {
		final File wide = picture(200, 100);
		File tall = picture(100, 400);
		JFrame frame = new JFrame();
		final PhotoView view = new PhotoView(frame);
		frame.getContentPane().add(view);
		frame.pack();
		frame.setVisible(true);
		try {
			JPopupMenu menu = PhotoView.getPopupMenu(view);
			// Armed before doClick because opening the chooser blocks. Once the chooser shows, the
			// timer selects the wide picture and approves it.
			whenDialogShows(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					PhotoView.fileChooser(view).setSelectedFile(wide);
					PhotoView.fileChooser(view).approveSelection();
				}
			});
			((JMenuItem) menu.getComponent(0)).doClick();
			// The 200x100 picture is shown at 360x180, which keeps its 2:1 ratio.
			assertIcon(view, 360, 180);
			assertSame(wide, PhotoView.getFile(view));
			JTextField field = PhotoView.sourceField(view);
			assertEquals(wide.getPath(), field.getText());
			// Entering another path turns the field red on Enter; entering the loaded file's path
			// again removes the red.
			field.setText("elsewhere.png");
			field.postActionEvent();
			assertEquals(Color.red, field.getForeground());
			field.setText(wide.getPath());
			field.postActionEvent();
			assertFalse(Color.red.equals(field.getForeground()));

			// The view's first child is used as its drop panel.
			DropPanel panel = (DropPanel) view.getComponent(0);
			// A file-list drop shows the 100x400 picture at 120x480, still 1:4, and keeps its
			// File.
			drop(panel, DataFlavor.javaFileListFlavor, Arrays.asList(new File[] { tall }));
			assertIcon(view, 120, 480);
			assertSame(tall, PhotoView.getFile(view));
			// A URL drop shows the picture but leaves no File. After the following image drop the
			// path field is empty, and Enter on it turns the field red.
			drop(panel, new DataFlavor("application/x-java-url; class=java.net.URL"), wide.toURI().toURL());
			assertIcon(view, 360, 180);
			assertNull(PhotoView.getFile(view));
			drop(panel, DataFlavor.imageFlavor, ImageIO.read(tall));
			assertIcon(view, 120, 480);
			assertEquals("", field.getText());
			field.postActionEvent();
			assertEquals(Color.red, field.getForeground());

			((JMenuItem) menu.getComponent(1)).doClick();
			assertNull(PhotoView.getImageLabel(view).getIcon());
			assertNull(PhotoView.getImage(view));
			// The popup still opens on the drop panel after clearing.
			trigger(panel);
			assertTrue(menu.isVisible());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void ownerPanelLinksShowHandAndReportFailures() throws Exception {
		final OwnerPanel owner = new OwnerPanel(null, "Owner", "bad target", "example.org");
		Component link = OwnerPanel.getLinkComponent(owner);
		// Entering and leaving the link switch the panel's cursor between hand and default.
		link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertEquals(Cursor.HAND_CURSOR, OwnerPanel.getPanel(owner).getCursor().getType());
		link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
		assertEquals(Cursor.DEFAULT_CURSOR, OwnerPanel.getPanel(owner).getCursor().getType());

		final String[] shown = new String[2];
		// The click opens a modal error dialog, so the timer records its title and message and
		// then closes it. The array carries the values out of the listener.
		whenDialogShows(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialog dialog = (JDialog) e.getSource();
				shown[0] = dialog.getTitle();
				shown[1] = (String) ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
				dialog.dispose();
			}
		});
		link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		assertEquals("Error", shown[0]);
		assertTrue(shown[1], shown[1].startsWith("java.net.URISyntaxException")
				&& shown[1].endsWith(": http://bad target"));

		assertTrue(owner.isDisplayable());
		// The OK button is found by the look and feel's own label, so the check does not depend on
		// the language. Pressing it disposes the owner dialog.
		button(owner.getContentPane(), javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick();
		assertFalse(owner.isDisplayable());
	}

	@Test
	public void progressDialogFollowsItsTaskAndFinishesAtMaximum() throws Exception {
		// setVisible blocks until the dialog closes itself, so a second thread acts as the task.
		// It waits for the dialog to show, sets the text and progress 2, waits until the bar shows
		// 2, then sets the maximum 3.
		final ProgressDialog dialog = new ProgressDialog(null, "Progress", 3);
		new Thread() {
			public void run() {
				try {
					while (!dialog.isShowing())
						Thread.sleep(20);
					dialog.sampleString = "two";
					dialog.progress = 2;
					// Waiting for the bar ensures the text two is on the label before progress
					// reaches the maximum and the dialog closes.
					while (dialog.progressBar.getValue() != 2)
						Thread.sleep(20);
					dialog.progress = 3;
				} catch (InterruptedException e) {
				}
			}
		}.start();
		dialog.setVisible(true);
		// Once it has closed at 3, the label keeps the last sample text, the timer has stopped and
		// the dialog is disposed.
		assertEquals("two", dialog.infoLabel.getText());
		assertFalse(dialog.timer.isRunning());
		assertFalse(dialog.isDisplayable());
	}

	/** Checks Tools { First { First item }, Second { Inner { Inner item }, Second item }, Tools item }. */
	private static void assertNested(JMenu tools) {
		assertEquals(3, tools.getMenuComponentCount());
		JMenu first = (JMenu) tools.getMenuComponent(0);
		JMenu second = (JMenu) tools.getMenuComponent(1);
		assertEquals(1, first.getMenuComponentCount());
		assertEquals(2, second.getMenuComponentCount());
		JMenu inner = (JMenu) second.getMenuComponent(0);
		assertEquals("Inner", inner.getText());
		assertEquals("Inner item", ((JMenuItem) inner.getMenuComponent(0)).getText());
		assertEquals("Second item", ((JMenuItem) second.getMenuComponent(1)).getText());
		assertEquals("Tools item", ((JMenuItem) tools.getMenuComponent(2)).getText());
	}

	@Test
	public void aSubmenuInTheSecondOfTwoSubmenusStaysInIt() {
		// The pull-down and popup builders must give the same nesting from one bundle; in the
		// popup, the Tools menu is the first component.
		assertNested(new ResourcePullDownMenu("com.eldetro.nested"));
		assertNested((JMenu) new ResourceMenu("com.eldetro.nested").getComponent(0));
	}

	@Test
	public void menusAreBuiltFromTheirBundlesAndOpenOnTrigger() throws Exception {
		final int[] runs = new int[1];
		AbstractAction count = new AbstractAction() {
			public void actionPerformed(ActionEvent e) { runs[0]++; }
		};
		ResourcePullDownMenu bar = new ResourcePullDownMenu("com.eldetro.menubar");
		assertEquals("File", bar.getText());
		assertEquals('F', bar.getMnemonic());
		// Item indexes differ from component positions: component 1 is a separator, while item 1
		// is a selected check box.
		assertEquals(4, bar.getMenuComponentCount());
		assertTrue(bar.getMenuComponent(1) instanceof JSeparator);
		assertEquals(4, ((JMenu) bar.getMenuComponent(2)).getMenuComponentCount());
		assertEquals('O', bar.getItem(0).getMnemonic());
		assertEquals(KeyStroke.getKeyStroke("control O"), bar.getItem(0).getAccelerator());
		assertTrue(bar.getItem(1) instanceof JCheckBoxMenuItem && bar.getItem(1).isSelected());
		assertFalse(bar.getItem(2).isSelected());
		assertTrue(bar.getItem(3) instanceof JRadioButtonMenuItem && bar.getItem(3).isSelected());
		// Clicking item 4 deselects item 3, so these radio items share one group.
		bar.getItem(4).doClick();
		assertFalse(bar.getItem(3).isSelected());
		// The action is attached by index. The item keeps its Quit text after the nameless action
		// is set, and its click counts one run.
		bar.setItemAction(5, count);
		bar.getItem(5).doClick();
		assertEquals("Quit", bar.getItem(5).getText());

		ResourceMenu popup = new ResourceMenu("com.eldetro.popup");
		assertEquals(4, popup.getComponentCount());
		assertEquals('T', popup.getMenuItem(0).getMnemonic());
		assertEquals('V', ((JMenu) popup.getComponent(1)).getMnemonic());
		assertTrue(popup.getComponent(2) instanceof JPopupMenu.Separator);
		// Item 4 sits directly in the popup rather than inside the V submenu, and its click is the
		// second counted run.
		assertSame(popup, popup.getMenuItem(4).getParent());
		popup.setItemAction(4, count);
		popup.getMenuItem(4).doClick();
		assertEquals(2, runs[0]);

		ContextMenu context = new ContextMenu();
		JFrame frame = new JFrame();
		JTextField field = new JTextField(20);
		frame.getContentPane().add(field);
		frame.pack();
		frame.setVisible(true);
		try {
			// The popup opens only after its listener is added, and it is hidden again before the
			// context menu is tried.
			field.addMouseListener(popup.getPopupListener());
			trigger(field);
			assertTrue(popup.isVisible());
			popup.setVisible(false);
			field.addMouseListener(context.getPopupListener());
			trigger(field);
			assertTrue(context.isVisible());
			// The clipboard is filled first, because the Paste item is expected to insert its
			// contents into the field the menu opened on.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("pasted"), null);
			JMenuItem paste = (JMenuItem) context.getComponent(0);
			assertEquals("Paste", paste.getText());
			paste.doClick();
			assertEquals("pasted", field.getText());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void boundedTextFieldRefusesTooLongAndWrongKindOfInput() {
		BoundedTextField field = new BoundedTextField();
		field.setMaxLength(3);
		field.setText("abc");
		// The four characters exceed maxLength 3 and are refused whole, leaving the field empty
		// rather than cut to abc.
		field.setText("abcd");
		assertEquals("", field.getText());
		// Under limit 1 the digits 12 are accepted and the letter a is refused; under limit 2, x1
		// is refused.
		field.setLimit(1);
		field.setText("12");
		field.replaceSelection("a");
		assertEquals("12", field.getText());
		field.setLimit(2);
		field.setText("x1");
		assertEquals("", field.getText());
	}

	@Test
	public void printPreviewPagesThroughTheBookAndTellsIfConfirmed() {
		Book book = new Book();
		book.append(new Printable() {
			public int print(Graphics g, PageFormat f, int page) { return PAGE_EXISTS; }
		}, new PageFormat(), 3);
		PrintPreviewDialog dialog = new PrintPreviewDialog(null, book);
		assertEquals("Print Preview", dialog.getTitle());
		Container pane = dialog.getContentPane();
		JButton prev = button(pane, "Previous"), next = button(pane, "Next");
		// Checks the left-to-right order Previous, Next, Print.
		assertTrue(prev.getX() < next.getX() && next.getX() < button(pane, "Print").getX());
		// Previous is off on the first page; two Next clicks reach the third page and turn Next
		// off.
		assertFalse(prev.isEnabled());
		next.doClick();
		next.doClick();
		assertFalse(next.isEnabled());
		assertTrue(prev.isEnabled());
		prev.doClick();
		assertTrue(next.isEnabled());
		// Print sets the confirmed flag and Cancel clears it; the dialog is disposed here.
		button(pane, "Print").doClick();
		assertTrue(dialog.isConfirmed());
		button(pane, "Cancel").doClick();
		assertFalse(dialog.isConfirmed());
		dialog.dispose();
	}
}
