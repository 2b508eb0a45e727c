package com.eldetro;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The library's one example: the table engine's statements run once in a
 * directory (the argument, or a new one under the temporary folder), and
 * their result is shown in one window beside a PhotoView (drop or open a
 * picture through its popup menu), a BoundedTextField that takes four
 * digits, the paste ContextMenu of the result, and a ProgressDialog.
 */
public class Example implements ActionListener, Runnable {

	private JFrame frame = new JFrame("com.eldetro");
	private ProgressDialog progress;

	static Setting setting(String key) {
		return TableStore.setting(key);
	}

	/**
	 * CREATE TABLE film (id INTEGER, title VARCHAR(40), year SMALLINT), a unique
	 * index on its title, three INSERTs, an UPDATE and a SELECT ... ORDER BY title.
	 */
	static String runStatements(String directory) throws Exception {
		new File(directory).mkdirs();
		Catalog catalog = new Catalog(directory);
		TableDefinition table = new TableDefinition();
		table.tableName = "film";
		// Only year, the third column, is nullable; id and title must have values.
		String[][] columns = { { "id", "INTEGER", "0" }, { "title", "VARCHAR", "40" }, { "year", "SMALLINT", "0" } };
		table.columnSpecs = new ValueEntry[columns.length];
		for (int i = 0; i < columns.length; i++) {
			table.columnSpecs[i] = new ValueEntry();
			table.columnSpecs[i].name = columns[i][0];
			table.columnSpecs[i].type = columns[i][1];
			table.columnSpecs[i].length = Integer.parseInt(columns[i][2]);
			table.columnSpecs[i].nullable = i == 2;
		}
		table.keyColumns = new Setting[] { setting("id") };
		table.create(catalog);
		TableBinding index = new TableBinding();
		index.indexName = "film_title";
		index.tableName = "film";
		index.unique = true;
		index.columns = new Setting[] { setting("title") };
		index.apply(catalog);

		// Each film's values are in column order: id, title, year.
		String[][] films = { { "1", "Ran", "1985" }, { "2", "Alien", "1979" }, { "3", "Heat", "NULL" } };
		for (int i = 0; i < films.length; i++) {
			QueryExecutor insert = new QueryExecutor();
			insert.tableName = "film";
			insert.values = new Attribute[films[i].length];
			for (int j = 0; j < films[i].length; j++)
				insert.values[j] = TableStore.value(films[i][j]);
			insert.execute(catalog, null);
		}
		ResultSetLoader update = new ResultSetLoader();
		update.tableName = "film";
		update.columns = new ColumnSpec[] { new ColumnSpec() };
		update.columns[0].name = "year";
		update.columns[0].value = TableStore.value("1995");
		// Heat's year is set through its title, which matches one row because the index keeps
		// titles unique.
		update.where = new NodeHolder[] { TableStore.where("title", "=", "Heat") };
		update.load(catalog);

		// Read in title order, the rows come back as Alien, Heat, Ran.
		ObjectList rows = new TableStore(catalog, "film", "title", new String[] { "film" }).getRows();
		StringBuffer text = new StringBuffer("SELECT * FROM film ORDER BY title\n");
		for (int i = 0; i < rows.size(); i++) {
			Cell[] cells = ((SortRow) rows.get(i)).keys;
			text.append(cells[0].getValue()).append('\t').append(cells[1].getValue()).append('\t')
				.append(cells[2].getValue()).append('\n');
		}
		return text.toString();
	}

	void show(String result) {
		JTextArea area = new JTextArea(result, 8, 30);
		ContextMenu menu = new ContextMenu();
		area.addMouseListener(menu.getPopupListener());
		BoundedTextField year = new BoundedTextField();
		year.setMaxLength(4);
		year.setLimit(1);
		JButton button = new JButton("Progress...");
		button.addActionListener(this);
		JPanel south = new JPanel(new BorderLayout());
		south.add(year, BorderLayout.CENTER);
		south.add(button, BorderLayout.EAST);
		frame.getContentPane().add(new PhotoView(frame), BorderLayout.WEST);
		frame.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		frame.getContentPane().add(south, BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {
		// There are 10 steps of 200 ms each in run, about 2 seconds in all.
		progress = new ProgressDialog(frame, "Progress", 10);
		// The worker starts before setVisible, so it runs even if showing the dialog blocks until
		// the dialog closes.
		new Thread(this).start();
		progress.setVisible(true);
	}

	/** The task whose progress the dialog shows. */
	public void run() {
		// This runs off the event thread and only sets the dialog's fields. An interrupt ends it
		// early.
		for (int i = 1; i <= progress.progressMaximum; i++) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
			progress.sampleString = i + " / " + progress.progressMaximum;
			progress.progress = i;
		}
	}

	public static void main(String[] args) throws Exception {
		// Without an argument, the current time names a new directory, so each run starts with an
		// empty catalog.
		final String result = runStatements(args.length > 0 ? args[0]
			: System.getProperty("java.io.tmpdir") + File.separator + "example" + System.currentTimeMillis());
		// The statements run on the main thread first, and the window is then built on the event
		// dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Example().show(result);
			}
		});
	}
}
