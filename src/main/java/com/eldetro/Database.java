package com.eldetro;

import java.io.File;
import java.io.IOException;

/**
 * The film catalogue on the table engine: its tables are created in the
 * directory on the first start, through the engine's own statements, and
 * every change goes through them, so that their checks apply.
 *
 * A film row has 30 columns: 0 its id, 1 its title, 14 the id of its country
 * row and 29 that of its language row (both in the table details), the rest
 * texts. Persons are id, last name, first name; cast rows id, film, person,
 * role; crew rows id, film, person, job; award rows id, film, award,
 * category, result; link rows id, film, address, title; media rows id, film,
 * name; the lists of jobs, genres, formats and keywords id, name. The editor
 * holds the rows of a film without their film column.
 */
public class Database {

	/** Each table: its name, then its columns as "name type length nullable [referenced table]". */
	private static final String[][] TABLES = {
		{ "details", "id INTEGER 0 false", "name VARCHAR 60 true", "detail VARCHAR 60 true", "note VARCHAR 60 true" },
		{ "film", "id INTEGER 0 false", "title VARCHAR 100 false", "original VARCHAR 100 true", "year VARCHAR 4 true",
			"director VARCHAR 60 true", "added VARCHAR 10 true", "seen VARCHAR 5 true", "lent VARCHAR 60 true",
			"length VARCHAR 10 true", "colour VARCHAR 5 true", "rating VARCHAR 10 true", "studio VARCHAR 60 true",
			"sound VARCHAR 20 true", "ratio VARCHAR 10 true", "country INTEGER 0 true details",
			"budget VARCHAR 20 true", "boxoffice VARCHAR 20 true", "writer VARCHAR 60 true",
			"producer VARCHAR 60 true", "music VARCHAR 60 true", "photography VARCHAR 60 true",
			"editing VARCHAR 60 true", "location VARCHAR 60 true", "bought VARCHAR 10 true",
			"price VARCHAR 10 true", "barcode VARCHAR 20 true", "tagline VARCHAR 200 true",
			"plot VARCHAR 2000 true", "notes VARCHAR 2000 true", "language INTEGER 0 true details" },
		{ "person", "id INTEGER 0 false", "lastname VARCHAR 40 false", "firstname VARCHAR 40 true" },
		{ "job", "id INTEGER 0 false", "name VARCHAR 40 false" },
		{ "genre", "id INTEGER 0 false", "name VARCHAR 40 false" },
		{ "format", "id INTEGER 0 false", "name VARCHAR 40 false" },
		{ "keyword", "id INTEGER 0 false", "name VARCHAR 40 false" },
		{ "picture", "id INTEGER 0 false", "film INTEGER 0 false film", "name VARCHAR 100 false" },
		{ "cast", "id INTEGER 0 false", "film INTEGER 0 false film", "person INTEGER 0 false person", "role VARCHAR 60 false" },
		{ "crew", "id INTEGER 0 false", "film INTEGER 0 false film", "person INTEGER 0 false person", "job INTEGER 0 false job" },
		{ "prize", "id INTEGER 0 false", "film INTEGER 0 false film", "award VARCHAR 60 false", "category VARCHAR 60 true",
			"result VARCHAR 60 true" },
		{ "link", "id INTEGER 0 false", "film INTEGER 0 false film", "address VARCHAR 200 false", "title VARCHAR 100 true" },
		{ "medium", "id INTEGER 0 false", "film INTEGER 0 false film", "name VARCHAR 60 false" },
		{ "filmgenre", "id INTEGER 0 false", "film INTEGER 0 false film", "genre INTEGER 0 false genre" },
		{ "filmformat", "id INTEGER 0 false", "film INTEGER 0 false film", "format INTEGER 0 false format" },
		{ "filmkeyword", "id INTEGER 0 false", "film INTEGER 0 false film", "keyword INTEGER 0 false keyword" }
	};

	/** The lists that a new catalogue starts with: the table, then its names. */
	private static final String[][] LISTS = {
		{ "job", "Director", "Writer", "Producer", "Camera", "Music", "Editor" },
		{ "genre", "Action", "Comedy", "Drama", "Horror", "Science fiction", "Thriller", "Western" },
		{ "format", "Blu-ray", "DVD", "VHS", "File" },
		{ "keyword", "Classic", "Sequel", "Remake", "Based on a book" }
	};

	private final Catalog catalog;
	/**
	 * Every store gets the names of all tables.
	 */
	private final String[] names = new String[TABLES.length];

	public Database(String directory) throws AppException, IOException, ConfigException {
		new File(directory).mkdirs();
		catalog = new Catalog(directory);
		for (int i = 0; i < TABLES.length; i++)
			names[i] = TABLES[i][0];
		// Tables, indexes and lists are made only when the catalog has no film table. Any other
		// tables are not checked.
		if (!catalog.hasTable("film")) {
			// Each table in TABLES comes after the tables its columns reference: details before
			// film, film before its parts, and person, job and the lists before the join tables.
			for (int i = 0; i < TABLES.length; i++)
				create(TABLES[i]);
			// The unique title index makes the engine refuse a second film with the same title,
			// besides checkTitle.
			index("film_title", "film", "title", true);
			index("person_name", "person", "lastname", false);
			// The first cell is left null for insert to fill with the new id.
			for (int i = 0; i < LISTS.length; i++)
				for (int j = 1; j < LISTS[i].length; j++)
					getStore(LISTS[i][0], "name").insert(new SortRow(new Cell[] { null, new Cell(LISTS[i][j], 1) }));
		}
	}

	/** CREATE TABLE, its id the key, its references as they are named. */
	private void create(String[] table) throws AppException, IOException, ConfigException {
		TableDefinition definition = new TableDefinition();
		definition.tableName = table[0];
		definition.columnSpecs = new ValueEntry[table.length - 1];
		ObjectList references = new ObjectList();
		for (int i = 1; i < table.length; i++) {
			// Type names are one word, so a space split gives name, type, length, nullable and an
			// optional referenced table.
			String[] parts = table[i].split(" ");
			ValueEntry column = new ValueEntry();
			column.name = parts[0];
			column.type = parts[1];
			column.length = Integer.parseInt(parts[2]);
			column.nullable = Boolean.valueOf(parts[3]).booleanValue();
			definition.columnSpecs[i - 1] = column;
			if (parts.length > 4) {
				ItemSpec reference = new ItemSpec();
				reference.referencedTable = parts[4];
				reference.columns = new Setting[] { TableStore.setting(parts[0]) };
				// A reference always points at the id column of the referenced table.
				reference.referencedColumns = new Setting[] { TableStore.setting("id") };
				references.add(reference);
			}
		}
		// Every table is keyed on its id column.
		definition.keyColumns = new Setting[] { TableStore.setting("id") };
		if (references.size() > 0)
			definition.references = (ItemSpec[]) references.toArray();
		definition.create(catalog);
	}

	/** CREATE [UNIQUE] INDEX */
	private void index(String name, String table, String column, boolean unique)
			throws AppException, IOException, ConfigException {
		TableBinding binding = new TableBinding();
		binding.indexName = name;
		binding.tableName = table;
		binding.unique = unique;
		binding.columns = new Setting[] { TableStore.setting(column) };
		binding.apply(catalog);
	}

	/** The table's store, its rows listed by the column. */
	public TableStore getStore(String table, String order) {
		return new TableStore(catalog, table, order, names);
	}

	public TableStore getPersons() {
		return getStore("person", "lastname");
	}

	/** The films that pass the filter, in title order. */
	public ObjectList getRecords(RowFilter filter) throws AppException, IOException {
		// Each condition is a column and an operator, all compared with filter.value. An empty
		// filter gives no conditions, so every film is returned.
		NodeHolder where = new NodeHolder();
		where.conditions = new Condition[filter.isEmpty() ? 0 : filter.conditions.size()];
		for (int i = 0; i < where.conditions.length; i++) {
			String[] condition = (String[]) filter.conditions.get(i);
			where.conditions[i] = TableStore.where(condition[0], condition[1], filter.value).conditions[0];
		}
		return getStore("film", "title").getRows(where);
	}

	public int getRecordCount() throws AppException, IOException {
		return getStore("film", "id").count(null, null);
	}

	/** Refuses a title that a stored film already has. */
	public void checkTitle(String title) throws AppException, IOException {
		// The title is trimmed before it is compared and reported.
		if (getStore("film", "id").count("title", title.trim()) > 0)
			throw new AppException(13, ErrorMessages.get(13) + title.trim());
	}

	/** Inserts the film; its new id is set in its first cell. */
	public void insertRecord(SortRow film) throws AppException, IOException, ConfigException {
		getStore("film", "id").insert(film);
	}

	/** Stores the film's columns that the flags name changed. */
	public void updateRecord(SortRow film, boolean[] changed) throws AppException, IOException, ConfigException {
		int count = 0;
		// Index 0, the id, is skipped, so the id is never updated. For example, changed {true,
		// true, false, true} gives indexes {1, 3}.
		for (int i = 1; i < changed.length; i++)
			if (changed[i])
				count++;
		int[] indexes = new int[count];
		for (int i = 1, k = 0; i < changed.length; i++)
			if (changed[i])
				indexes[k++] = i;
		// If nothing changed, the store is not called.
		if (count > 0)
			getStore("film", "id").update(film, indexes);
	}

	/** Inserts a country or language row; its new id is set in its first cell. */
	public void insertRow(SortRow row) throws AppException, IOException, ConfigException {
		getStore("details", "id").insert(row);
	}

	public void updateRow(SortRow row) throws AppException, IOException, ConfigException {
		getStore("details", "id").update(row);
	}

	/** The picture's file name, or null. */
	public String getPicture(IntValue film) throws AppException, IOException {
		SortRow[] rows = getStore("picture", "id").find("film", film);
		// Only the first picture row of the film is read, and its third cell holds the name.
		return rows.length == 0 ? null : (String) rows[0].keys[2].getValue();
	}

	public void insertPicture(IntValue film, String name) throws AppException, IOException, ConfigException {
		getStore("picture", "id").insert(row(film, new Cell[] { null, new Cell(name, 1) }));
	}

	public void updatePicture(IntValue film, String name) throws AppException, IOException, ConfigException {
		// The picture is deleted before the insert, so through this path a film has at most one
		// picture row. If the insert fails, the film is left without a picture.
		deletePicture(film);
		insertPicture(film, name);
	}

	public void deletePicture(IntValue film) throws AppException, IOException {
		getStore("picture", "id").deleteWhere("film", film);
	}

	/** A new row of the film with the values after its id. */
	private static SortRow row(IntValue film, Cell[] values) {
		Cell[] cells = new Cell[values.length + 1];
		cells[1] = new Cell(film, 1, 1);
		// values[0] is the id slot and is not copied, so cells[0] stays null for insert to fill.
		// For example, {null, a, b} gives {null, film, a, b}.
		for (int i = 1; i < values.length; i++)
			cells[i + 1] = values[i];
		return new SortRow(cells);
	}

	/** Inserts a row of the film for each id into the table that joins it to a list. */
	private void add(String table, IntValue film, IntValue[] ids) throws AppException, IOException, ConfigException {
		// null ids inserts nothing.
		for (int i = 0; ids != null && i < ids.length; i++)
			getStore(table, "id").insert(row(film, new Cell[] { null, new Cell(ids[i], 1, 1) }));
	}

	/** Deletes the film's rows of the table that join it to the ids. */
	private void remove(String table, IntValue film, IntValue[] ids) throws AppException, IOException {
		TableStore store = getStore(table, "id");
		// The film's rows are read once, before any delete. The list id is the third cell of a
		// join row.
		SortRow[] rows = store.find("film", film);
		for (int i = 0; ids != null && i < ids.length; i++) {
			for (int j = 0; j < rows.length; j++)
				if (((IntValue) rows[j].keys[2].getValue()).value == ids[i].value)
					store.delete(rows[j].keys[0].getValue().toString());
		}
	}

	public void addGenres(IntValue film, IntValue[] ids) throws AppException, IOException, ConfigException {
		add("filmgenre", film, ids);
	}

	public void removeGenres(IntValue film, IntValue[] ids) throws AppException, IOException {
		remove("filmgenre", film, ids);
	}

	public void addFormats(IntValue film, IntValue[] ids) throws AppException, IOException, ConfigException {
		add("filmformat", film, ids);
	}

	public void removeFormats(IntValue film, IntValue[] ids) throws AppException, IOException {
		remove("filmformat", film, ids);
	}

	public void addKeywords(IntValue film, IntValue[] ids) throws AppException, IOException, ConfigException {
		add("filmkeyword", film, ids);
	}

	public void removeKeywords(IntValue film, IntValue[] ids) throws AppException, IOException {
		remove("filmkeyword", film, ids);
	}

	/** Inserts the rows, given as the editor holds them, as rows of the film; their new ids are set. */
	private void insert(String table, IntValue film, SortRow[] rows) throws AppException, IOException, ConfigException {
		for (int i = 0; rows != null && i < rows.length; i++) {
			SortRow stored = row(film, rows[i].keys);
			getStore(table, "id").insert(stored);
			// The new id is copied back into the editor's row, so that later updates and deletes
			// of that row find it.
			rows[i].keys[0] = stored.keys[0];
		}
	}

	/** Stores the values of the rows, given as the editor holds them. */
	private void update(String table, SortRow[] rows) throws AppException, IOException, ConfigException {
		for (int i = 0; rows != null && i < rows.length; i++) {
			// The film cell stays null but is never written, because the columns start at 2. For
			// example, a cast row {id, person, role} updates columns {2, 3}.
			SortRow stored = row(null, rows[i].keys);
			stored.keys[0] = rows[i].keys[0];
			int[] columns = new int[rows[i].keys.length - 1];
			for (int j = 0; j < columns.length; j++)
				columns[j] = j + 2;
			getStore(table, "id").update(stored, columns);
		}
	}

	private void delete(String table, SortRow[] rows) throws AppException, IOException {
		for (int i = 0; rows != null && i < rows.length; i++)
			getStore(table, "id").delete(rows[i].keys[0].getValue().toString());
	}

	/** The film's rows of the table as the editor holds them: without their film column. */
	public ObjectList getParts(String table, IntValue film) throws AppException, IOException {
		SortRow[] stored = getStore(table, "id").find("film", film);
		ObjectList rows = new ObjectList();
		for (int i = 0; i < stored.length; i++) {
			// The film column is dropped. For example, a stored cast row {id, film, person, role}
			// becomes {id, person, role}.
			Cell[] cells = new Cell[stored[i].keys.length - 1];
			cells[0] = stored[i].keys[0];
			for (int j = 1; j < cells.length; j++)
				cells[j] = stored[i].keys[j + 1];
			rows.add(new SortRow(cells));
		}
		return rows;
	}

	/** The rows of the list that the film is joined to through the table. */
	public ObjectList getChosen(String table, IntValue film, ObjectList list) throws AppException, IOException {
		ObjectList parts = getParts(table, film);
		ObjectList rows = new ObjectList();
		for (int i = 0; i < parts.size(); i++)
			rows.add(FormUtil.findRow(list, ((IntValue) ((SortRow) parts.get(i)).keys[1].getValue()).value));
		return rows;
	}

	/** Inserts the new media of the film and deletes its removed ones. */
	public void addMedia(IntValue film, SortRow[] rows) throws AppException, IOException, ConfigException {
		for (int i = 0; rows != null && i < rows.length; i++) {
			// Rows in state 1 are inserted and rows in state 3 are deleted. Rows in any other
			// state are left alone.
			if (rows[i].state == 1)
				insert("medium", film, new SortRow[] { rows[i] });
			else if (rows[i].state == 3)
				delete("medium", new SortRow[] { rows[i] });
		}
	}

	/** Stores the names of the media. */
	public void updateMedia(IntValue film, SortRow[] rows) throws AppException, IOException, ConfigException {
		// Every row given is stored, whatever its state. film is not used.
		update("medium", rows);
	}

	public void insertCast(IntValue film, SortRow[] rows) throws AppException, IOException, ConfigException {
		insert("cast", film, rows);
	}

	public void updateCast(IntValue film, SortRow[] rows) throws AppException, IOException, ConfigException {
		update("cast", rows);
	}

	public void deleteCast(IntValue film, SortRow[] rows) throws AppException, IOException {
		delete("cast", rows);
	}

	public void insertCrew(IntValue film, SortRow[] rows) throws AppException, IOException, ConfigException {
		insert("crew", film, rows);
	}

	public void updateCrew(SortRow[] rows) throws AppException, IOException, ConfigException {
		update("crew", rows);
	}

	public void deleteCrew(SortRow[] rows) throws AppException, IOException {
		delete("crew", rows);
	}

	public void insertAwards(IntValue film, SortRow[] rows) throws AppException, IOException, ConfigException {
		insert("prize", film, rows);
	}

	public void updateAwards(SortRow[] rows) throws AppException, IOException, ConfigException {
		update("prize", rows);
	}

	public void deleteAwards(SortRow[] rows) throws AppException, IOException {
		delete("prize", rows);
	}

	public void insertLinks(IntValue film, SortRow[] rows) throws AppException, IOException, ConfigException {
		insert("link", film, rows);
	}

	public void deleteLinks(IntValue film, SortRow[] rows) throws AppException, IOException {
		delete("link", rows);
	}
}
