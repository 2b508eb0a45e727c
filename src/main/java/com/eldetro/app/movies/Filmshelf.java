package com.eldetro.app.movies;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.eldetro.Database;
import com.eldetro.FileCounter;
import com.eldetro.ObjectList;
import com.eldetro.PropertyStore;
import com.eldetro.ResourcePullDownMenu;
import com.eldetro.SortRow;
import com.eldetro.TableStore;

/**
 * Filmshelf, a desktop catalogue of films. Its data directory, the first
 * argument or the folder .filmshelf in the home folder, holds the settings,
 * the tables and the pictures.
 */
public class Filmshelf {

	/** Shared check flags, never set by the program. */
	public static int debugChecked = 0;
	public static int checkLevel = 0;

	final JFrame frame = new JFrame("Filmshelf");
	/** The fields that an export writes, in their order. */
	final ArrayList exportFields;
	final Database database;
	/** The persons, and their rows in name order. */
	final TableStore personStore;
	ObjectList persons;
	final License license = new License();
	final FileCounter counter;
	final String basePath;
	final String imageFolder;
	String lastQuery = "";
	boolean lastIgnoreCase = false;

	final FilterPanel filterPanel;
	final ShelfItem shelf;
	ShelfItemView activeShelf;

	public Filmshelf(String directory) throws Exception {
		// basePath ends with a separator, so file and folder names are appended to it directly.
		basePath = new File(directory).getAbsolutePath() + File.separator;
		File settings = new File(basePath + "filmshelf.properties");
		// On first run the folder is made and the bundled default settings are copied in. An
		// existing settings file is never overwritten.
		if (!settings.exists()) {
			new File(basePath).mkdirs();
			copy(Filmshelf.class.getResourceAsStream("filmshelf.properties"), settings);
		}
		PropertyStore properties = new PropertyStore(settings.getPath());
		imageFolder = properties.getString("imageFolder");
		// The picture folder lies under basePath and is made if missing.
		new File(basePath + imageFolder).mkdirs();
		counter = new FileCounter(basePath, properties.getString("counterFile"));
		database = new Database(basePath + properties.getString("tableFolder"));
		personStore = database.getPersons();
		persons = personStore.getRows();

		// The default export choice is every field of ExportDialog.FIELDS, checked, in that order.
		// It is built through the model so each row has the model's cell layout.
		ExportFieldTableModel fields = new ExportFieldTableModel(new ArrayList());
		for (int i = 0; i < ExportDialog.FIELDS.length; i++) {
			fields.addRow(ExportDialog.FIELDS[i], true);
		}
		exportFields = fields.getRows();

		ResourcePullDownMenu fileMenu = new ResourcePullDownMenu("com.eldetro.app.movies.filemenu");
		// The item indices must match the order of the items in the menu's resource.
		fileMenu.setItemAction(0, new ExportAction(this));
		fileMenu.setItemAction(1, new ListEditorAction(this));
		ResourcePullDownMenu filmMenu = new ResourcePullDownMenu("com.eldetro.app.movies.filmmenu");
		filmMenu.setItemAction(0, new OpenEditorAction(this, true));
		filmMenu.setItemAction(1, new OpenEditorAction(this, false));
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(filmMenu);
		frame.setJMenuBar(menuBar);
		filterPanel = new FilterPanel(this);
		frame.getContentPane().add(filterPanel, BorderLayout.NORTH);
		shelf = new ShelfItem(this, 0);
		shelf.setLabels(Messages.get(41), Messages.get(42));
		shelf.show();
		shelf.reload();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(640, 480);
	}

	private static void copy(InputStream in, File file) throws Exception {
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		// Copies until read returns -1 at the end of the stream.
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}

	static ShelfItemView getActiveShelf(Filmshelf owner) {
		return owner.activeShelf;
	}

	static JFrame getWindow(Filmshelf owner) {
		return owner.frame;
	}

	/** Reads the films again and selects the one with the title. */
	void selectRecord(String title) {
		// The title is set before the reload, so the reload can select that film.
		activeShelf.pendingTitle = title;
		shelf.reload();
	}

	/** Opens the film editor on the film, or on a new one for null. */
	void edit(SortRow film) {
		try {
			new RecordPanel(this, film);
		} catch (Exception e) {
			// If the editor cannot be built, the error is shown and no editor opens.
			JOptionPane.showMessageDialog(frame, e.toString(), Messages.get(5), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Opens the film editor on the film selected in the shelf, if any. */
	void editSelected() {
		int index = activeShelf.list.getSelectedIndex();
		// -1 means nothing is selected; then nothing happens.
		if (index != -1) {
			edit((SortRow) activeShelf.records.get(index));
		}
	}

	/**
	 * Reads the persons again into persons, in place: the film editors that
	 * are open name persons from this same list.
	 */
	void reloadPersons() throws Exception {
		ObjectList rows = personStore.getRows();
		// The rows are read before the list is cleared, so a failed read leaves the list as it
		// was.
		persons.clear();
		for (int i = 0; i < rows.size(); i++) {
			persons.add(rows.get(i));
		}
	}

	void setLastSearch(String query, boolean ignoreCase) {
		lastQuery = query;
		lastIgnoreCase = ignoreCase;
	}

	public static void main(final String[] args) {
		// The window is built on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					new Filmshelf(args.length > 0 ? args[0]
						: System.getProperty("user.home") + File.separator + ".filmshelf").frame.setVisible(true);
				} catch (Exception e) {
					// Any startup failure ends the process with status 1.
					e.printStackTrace();
					System.exit(1);
				}
			}
		});
	}
}
