/*
 * Runs the engine's statement objects directly against files in a temporary folder, filling each
 * field the way a parser would and reading results back as text. Before every test, createAndFill
 * creates country and film, a unique title index and a year-title index, and inserts three
 * countries and four films. The tests reopen catalogs and tables by path, run inserts, selects,
 * updates and ordered loads, and read the table and blob files directly. A failing statement is
 * checked by its message, an ErrorMessages text followed by the offending name, and a uniqueness
 * failure also by error code 13.
 */
package com.eldetro;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The statements of the table engine, filled the way a parser would fill them.
 * Database: country (id, name) and film (id, title, year, rating, country, seen,
 * poster), film.country refers to country.id, film titles are unique.
 */
public class EngineTest {

	/**
	 * The rule gives every test an empty folder, so the fixture never meets tables left by another
	 * test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept so that tests can open new Catalog and RecordTable objects on the same folder and check
	 * what a separate instance sees.
	 */
	private String dir;
	private Catalog catalog;

	/**
	 * length is set only for VARCHAR columns, to 20 or 40; every other column passes 0.
	 */
	private static ValueEntry column(String name, String type, int length, boolean nullable) {
		ValueEntry e = new ValueEntry();
		e.name = name;
		e.type = type;
		e.length = length;
		e.nullable = nullable;
		return e;
	}

	/**
	 * A Setting names a column; join conditions also set its table to qualify it.
	 */
	private static Setting setting(String key) {
		Setting s = new Setting();
		s.name = key;
		return s;
	}

	/**
	 * Values stay text and the engine parses them by column type. The SELECT * test shows "NULL"
	 * read back as null and "true" as true.
	 */
	private static Attribute text(String text) {
		Attribute a = new Attribute();
		a.text = text;
		return a;
	}

	/**
	 * Same name as the four-argument column helper, but this one builds a column reference for a
	 * condition or expression, not a column definition.
	 */
	private static Attribute column(String key) {
		Attribute a = new Attribute();
		a.setting = setting(key);
		return a;
	}

	private static Attribute[] texts(String[] values) {
		Attribute[] a = new Attribute[values.length];
		for (int i = 0; i < values.length; i++)
			a[i] = text(values[i]);
		return a;
	}

	/** Renders the rows as "a b;c d;". */
	private static String text(SortRow[] rows) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			for (int k = 0; k < rows[i].keys.length; k++)
				b.append(k > 0 ? " " : "").append(rows[i].keys[k].getValue());
			b.append(';');
		}
		return b.toString();
	}

	/** SELECT id FROM film WHERE condition */
	private String filmIds(Condition condition) throws Exception {
		FormulaEvaluator select = new FormulaEvaluator();
		select.sources = new Query[] { new Query() };
		select.sources[0].tableName = "film";
		select.inputs = new Attribute[] { new Attribute() };
		select.inputs[0].expression = setting("id");
		select.where = new NodeHolder[] { new NodeHolder() };
		select.where[0].conditions = new Condition[] { condition };
		select.bind(catalog);
		return text(select.execute(false));
	}

	/**
	 * The join tests pass null as the value and then replace right with a column reference.
	 */
	private static Condition compare(String column, String operator, String value) {
		Condition c = new Condition();
		c.left = column(column);
		c.operator = operator;
		c.right = text(value);
		return c;
	}

	/**
	 * The film rows are chosen for the condition tests: Brazil and Ran share 1985, and Ran has no
	 * rating or country. Film 1 is the only row with a poster. The country insert counts are
	 * checked; the film ones are not.
	 */
	@Before
	public void createAndFill() throws Exception {
		dir = folder.getRoot().getPath();
		catalog = new Catalog(dir);

		TableDefinition country = new TableDefinition();
		country.tableName = "country";
		country.columnSpecs = new ValueEntry[] { column("id", "INTEGER", 0, false), column("name", "VARCHAR", 20, true) };
		country.keyColumns = new Setting[] { setting("id") };   // the key, a unique index named "country"
		country.create(catalog);

		TableDefinition film = new TableDefinition();
		film.tableName = "film";
		film.columnSpecs = new ValueEntry[] { column("id", "INTEGER", 0, false), column("title", "VARCHAR", 40, false),
			column("year", "SMALLINT", 0, true), column("rating", "DOUBLE", 0, true), column("country", "INTEGER", 0, true),
			column("seen", "BOOLEAN", 0, true), column("poster", "BLOB", 0, true) };
		film.keyColumns = new Setting[] { setting("id") };
		film.references = new ItemSpec[] { new ItemSpec() };     // film.country refers to country.id
		film.references[0].referencedTable = "country";
		film.references[0].columns = new Setting[] { setting("country") };
		film.references[0].referencedColumns = new Setting[] { setting("id") };
		film.create(catalog);

		TableBinding unique = new TableBinding();                 // CREATE UNIQUE INDEX film_title ON film (title)
		unique.indexName = "film_title";
		unique.tableName = "film";
		unique.unique = true;
		unique.columns = new Setting[] { setting("title") };
		unique.apply(catalog);
		TableBinding plain = new TableBinding();
		plain.indexName = "film_year";
		plain.tableName = "film";
		plain.columns = new Setting[] { setting("year"), setting("title") };
		plain.apply(catalog);

		String[][] countries = { { "1", "USA" }, { "2", "UK" }, { "3", "NULL" } };
		for (int i = 0; i < countries.length; i++) {
			QueryExecutor insert = new QueryExecutor();              // INSERT INTO country VALUES (...)
			insert.tableName = "country";
			insert.values = texts(countries[i]);
			assertEquals(1, insert.execute(catalog, null));
		}
		String[][] films = { { "1", "Alien", "1979", "8.5", "1", "true", "0" }, { "2", "Brazil", "1985", "7.9", "2", "false", "NULL" },
			{ "3", "Heat", "1995", "8.3", "1", "NULL", "NULL" }, { "4", "Ran", "1985", "NULL", "NULL", "NULL", "NULL" } };
		for (int i = 0; i < films.length; i++) {
			QueryExecutor insert = new QueryExecutor();
			insert.tableName = "film";
			insert.values = texts(films[i]);
			insert.binaryValues = new byte[][] { { 7, 8, 9 } };      // "0" names the blob value 0
			insert.execute(catalog, null);
		}
	}

	@Test
	public void createdTablesAreKnownToANewCatalog() throws Exception {
		// A second Catalog on the same folder must see the tables, column definitions and
		// references that the fixture created.
		Catalog again = new Catalog(dir);
		assertTrue(again.hasTable("film"));
		assertFalse(again.hasTable("person"));
		ColumnInfo[] columns = again.getColumns("film");
		assertEquals(7, columns.length);
		assertEquals("year", columns[2].getName());
		assertEquals(5, columns[2].getType());
		assertTrue(columns[2].isNullable());
		assertFalse(columns[1].isNullable());
		assertEquals(40, columns[1].getLength());
		// The column was defined as "poster", so this lookup ignores case.
		assertTrue(again.hasColumn("film", "Poster"));
		ItemSpec[] references = again.getReferences("film");
		assertEquals("country", references[0].referencedTable);
		assertEquals("country", references[0].columns[0].name);
		assertEquals("id", references[0].referencedColumns[0].name);
		// A table without references gives null, not an empty array.
		assertNull(again.getReferences("country"));

		TableDefinition twice = new TableDefinition();
		twice.tableName = "film";
		try {
			twice.create(again);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(17) + "film", e.getMessage());
		}
		// One person definition is corrected step by step. Each failed create leaves no table
		// behind; otherwise the later attempts would fail as a duplicate instead of with messages
		// 19 and 21.
		TableDefinition person = new TableDefinition();
		person.tableName = "person";
		person.columnSpecs = new ValueEntry[] { column("id", "NUMBER", 0, false) };
		try {
			person.create(again);
			fail();
		} catch (AppException e) {
			// For an unknown type only the end of the message is fixed: text 3 followed by the
			// type name.
			assertTrue(e.getMessage().endsWith(ErrorMessages.get(3) + "NUMBER"));
		}
		person.columnSpecs = new ValueEntry[] { column("id", "INTEGER", 0, false) };
		person.keyColumns = new Setting[] { setting("ident") };
		try {
			person.create(again);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(19) + "ident", e.getMessage());
		}
		person.keyColumns = new Setting[] { setting("id") };
		person.references = new ItemSpec[] { new ItemSpec() };
		person.references[0].referencedTable = "nation";
		try {
			person.create(again);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(21) + "nation", e.getMessage());
		}
	}

	@Test
	public void indexesAreKeptAndAUniqueOneRefusesNullableColumns() throws Exception {
		Catalog again = new Catalog(dir);
		assertTrue(again.hasIndex("film_title"));
		// Indexes come back key index first, named after its table, then film_title and film_year
		// in creation order.
		TableIndex[] indexes = again.getIndexes("film");
		assertEquals(3, indexes.length);
		assertEquals("film", indexes[0].getName());
		assertTrue(indexes[1].isUnique());
		assertFalse(indexes[2].isUnique());
		assertArrayEquals(new String[] { "year", "title" }, indexes[2].columnNames());
		StringBuffer order = new StringBuffer();
		RecordTable film = new RecordTable(dir, "film");
		// Walking film_year from the start follows (year, title) order, so the two 1985 films come
		// out by title, Brazil before Ran. Reading column 1 alone puts the title at keys[0].
		for (ElementCursor c = indexes[2].select(null); c.hasNext();)
			order.append(film.read(((SortRow) c.next()).rowId, new int[] { 1 }, true).keys[0].getValue()).append(' ');
		assertEquals("Alien Brazil Ran Heat ", order.toString());

		TableBinding binding = new TableBinding();
		binding.indexName = "film_year2";
		binding.tableName = "film";
		binding.unique = true;
		binding.columns = new Setting[] { setting("year") };
		// A unique index over year is refused because year is nullable.
		try {
			binding.apply(again);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(20) + "year", e.getMessage());
		}
		binding.columns = new Setting[] { setting("length") };
		try {
			binding.apply(again);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(19) + "length", e.getMessage());
		}
		// The name film_title already exists while the column is still the unknown "length".
		// Message 18 shows that the name is checked before the columns.
		binding.indexName = "film_title";
		try {
			binding.apply(again);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(18) + "film_title", e.getMessage());
		}
	}

	@Test
	public void aUniqueIndexOverRepeatedValuesIsRefused() throws Exception {
		TableDefinition tag = new TableDefinition();
		tag.tableName = "tag";
		tag.columnSpecs = new ValueEntry[] { column("id", "INTEGER", 0, false), column("name", "VARCHAR", 10, false) };
		tag.keyColumns = new Setting[] { setting("id") };
		tag.create(catalog);
		// Both tag rows have the name "x", so a unique index on name can only fail when it is
		// built.
		for (int i = 1; i <= 2; i++) {
			QueryExecutor insert = new QueryExecutor();
			insert.tableName = "tag";
			insert.values = texts(new String[] { "" + i, "x" });
			insert.execute(catalog, null);
		}
		TableBinding binding = new TableBinding();                // CREATE UNIQUE INDEX tag_name ON tag (name)
		binding.indexName = "tag_name";
		binding.tableName = "tag";
		binding.unique = true;
		binding.columns = new Setting[] { setting("name") };
		try {
			binding.apply(catalog);
			fail();
		} catch (AppException e) {
			assertEquals(13, e.getErrorCode());
			assertEquals(ErrorMessages.get(13) + "tag_name", e.getMessage());
		}
		// The failed build leaves neither a catalog entry nor an index file. The same binding on
		// id then succeeds under that name, giving tag its key index plus tag_name.
		assertFalse(new Catalog(dir).hasIndex("tag_name"));
		assertFalse(new File(dir, "tag_name.idx").exists());
		binding.columns = new Setting[] { setting("id") };
		binding.apply(catalog);
		assertEquals(2, new Catalog(dir).getIndexes("tag").length);
	}

	@Test
	public void insertParsesTextsAndChecksKeysReferencesAndCounts() throws Exception {
		FormulaEvaluator select = new FormulaEvaluator();          // SELECT * FROM film
		select.sources = new Query[] { new Query() };
		select.sources[0].tableName = "film";
		select.allColumns = true;
		select.bind(catalog);
		SortRow[] rows = select.execute(false);
		// Alien's poster reads as 0, the offset of its blob, as the blob test later shows.
		assertEquals("1 Alien 1979 8.5 1 true 0;2 Brazil 1985 7.9 2 false null;3 Heat 1995 8.3 1 null null;"
			+ "4 Ran 1985 null null null null;", text(rows));
		assertEquals(5, rows[0].keys[2].getType());

		QueryExecutor insert = new QueryExecutor();                // INSERT INTO film (id, title) VALUES (5, 'Ikiru')
		insert.tableName = "film";
		insert.columns = new Setting[] { setting("id"), setting("title") };
		insert.values = texts(new String[] { "5", "Ikiru" });
		// The columns not listed, year through poster, are left null.
		insert.execute(catalog, null);
		assertEquals("5;", filmIds(compare("title", "=", "Ikiru")));

		// Each wrong row breaks more than one rule, so the expected message also shows the check
		// order. The duplicate key 5 is reported before the missing country 5, the duplicate title
		// Heat before the missing country 13, and the null id before the missing country 0.
		String[][] wrong = { { "5", "Ikiru 2", "5" }, { "6", "Heat", "13" }, { "6", "Ikiru 2", "9" }, { "NULL", "Ikiru 2", "0" } };
		String[] expected = { ErrorMessages.get(13) + "film", ErrorMessages.get(13) + "film_title", ErrorMessages.get(35) + "country",
			ErrorMessages.get(7) + "id" };
		for (int i = 0; i < wrong.length; i++) {
			insert = new QueryExecutor();
			insert.tableName = "film";
			insert.columns = new Setting[] { setting("id"), setting("title"), setting("country") };
			insert.values = texts(wrong[i]);
			try {
				insert.execute(catalog, null);
				fail(wrong[i][0]);
			} catch (AppException e) {
				assertEquals(expected[i], e.getMessage());
				// Only the two uniqueness failures carry error code 13; the others carry 0.
				assertEquals(expected[i].startsWith(ErrorMessages.get(13)) ? 13 : 0, e.getErrorCode());
			}
		}
		// Two values for three named columns fail with message 6, which carries no name.
		insert.values = texts(new String[] { "6", "Ikiru 2" });
		try {
			insert.execute(catalog, null);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(6), e.getMessage());
		}
		// The three-column list stays, with its third entry replaced by a column that film does
		// not have.
		insert.columns[2] = setting("length");
		try {
			insert.execute(catalog, null);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(11) + "length", e.getMessage());
		}
		insert.tableName = "person";
		try {
			insert.execute(catalog, null);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(21) + "person", e.getMessage());
		}
	}

	@Test
	public void selectComparesWithEveryOperatorRangePatternNullListAndSubQuery() throws Exception {
		// Years are 1979, 1985, 1995 and 1985 for ids 1 to 4. So "<=" 1985 keeps 1, 2 and 4, and
		// ">=" keeps 2, 3 and 4.
		String[] operators = { "=", "<>", "<", ">", "<=", ">=" };
		String[] ids = { "2;4;", "1;3;", "1;", "3;", "1;2;4;", "2;3;4;" };
		for (int i = 0; i < operators.length; i++)
			assertEquals(operators[i], ids[i], filmIds(compare("year", operators[i], "1985")));
		// Only film 1 is true; film 2 is false and films 3 and 4 are null.
		assertEquals("1;", filmIds(compare("seen", "=", "true")));

		Condition range = new Condition();                         // rating BETWEEN 8.0 AND 8.4
		range.left = column("rating");
		range.range = true;
		range.right = text("8.0");
		range.upper = text("8.4");
		// Ratings are 8.5, 7.9, 8.3 and null, so only Heat falls in the range.
		assertEquals("3;", filmIds(range));

		Condition pattern = new Condition();                       // title LIKE '_r%'
		pattern.left = column("title");
		pattern.matchTest = true;
		pattern.matchValue = "_r%";
		// '_' takes the B of Brazil and '%' everything after "r". Ran fails because its second
		// letter is a.
		assertEquals("2;", filmIds(pattern));
		pattern.matchValue = "eat";                                // no wildcard: all of the title
		assertEquals("", filmIds(pattern));

		Condition isNull = new Condition();                        // rating IS NULL
		isNull.left = column("rating");
		isNull.nullTest = true;
		assertEquals("4;", filmIds(isNull));

		Condition in = new Condition();                            // title IN ('Ran', 'Heat')
		in.left = column("title");
		// List items are quoted literals, unlike the bare values of compare. Matches come back in
		// id order, not list order.
		in.inList = new String[] { "'Ran'", "'Heat'" };
		assertEquals("3;4;", filmIds(in));

		FormulaEvaluator usa = new FormulaEvaluator();             // country IN (SELECT id FROM country WHERE name = 'USA')
		usa.sources = new Query[] { new Query() };
		usa.sources[0].tableName = "country";
		usa.inputs = new Attribute[] { new Attribute() };
		usa.inputs[0].expression = setting("id");
		usa.where = new NodeHolder[] { new NodeHolder() };
		usa.where[0].conditions = new Condition[] { compare("name", "=", "USA") };
		Condition sub = new Condition();
		sub.left = column("country");
		sub.subQuery = usa;
		// The subquery yields country 1, and films 1 and 3 refer to it.
		assertEquals("1;3;", filmIds(sub));

		try {
			// The unknown column fails in bind, inside filmIds.
			filmIds(compare("length", "=", "1"));
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(11) + "length", e.getMessage());
		}
	}

	@Test
	public void selectJoinsCountsAndGroups() throws Exception {
		FormulaEvaluator join = new FormulaEvaluator();            // SELECT title, name FROM film, country WHERE film.country = country.id
		join.sources = new Query[] { new Query(), new Query() };
		join.sources[0].tableName = "film";
		join.sources[1].tableName = "country";
		join.inputs = new Attribute[] { new Attribute(), new Attribute() };
		join.inputs[0].expression = setting("title");
		join.inputs[1].expression = setting("name");
		// Ran's null country matches no country id, so the join keeps three rows.
		Condition on = compare("country", "=", null);
		on.left.setting.table = "film";
		on.right = column("id");
		on.right.setting.table = "country";
		join.where = new NodeHolder[] { new NodeHolder() };
		join.where[0].conditions = new Condition[] { on };
		join.bind(catalog);
		assertEquals("Alien USA;Brazil UK;Heat USA;", text(join.execute(false)));
		Condition ids = compare("id", "=", null);                  // AND film.id = country.id: in the same group, then in a group of its own
		ids.left.setting.table = "film";
		ids.right = column("id");
		ids.right.setting.table = "country";
		// Only Alien (id 1, country 1) and Brazil (id 2, country 2) have equal film and country
		// ids; Heat has id 3 but country 1. Both placements of the second condition give these two
		// rows.
		join.where[0].conditions = new Condition[] { on, ids };
		join.bind(catalog);
		assertEquals("Alien USA;Brazil UK;", text(join.execute(false)));
		join.where = new NodeHolder[] { join.where[0], new NodeHolder() };
		join.where[0].conditions = new Condition[] { on };
		join.where[1].conditions = new Condition[] { ids };
		join.bind(catalog);
		assertEquals("Alien USA;Brazil UK;", text(join.execute(false)));

		FormulaEvaluator totals = new FormulaEvaluator();          // COUNT(*), COUNT(rating), SUM(year), AVG(rating), MIN(title), MAX(year), COUNT(DISTINCT year), SUM(DISTINCT year)
		totals.sources = new Query[] { new Query() };
		totals.sources[0].tableName = "film";
		// An input with count set and no expression is COUNT(*). Every other input reads the
		// column at the same position of of.
		totals.inputs = new Attribute[8];
		String[] of = { null, "rating", "year", "rating", "title", "year", "year", "year" };
		for (int i = 0; i < of.length; i++) {
			totals.inputs[i] = new Attribute();
			totals.inputs[i].expression = of[i] == null ? null : setting(of[i]);
		}
		totals.inputs[0].count = true;
		totals.inputs[1].count = true;
		totals.inputs[2].sum = true;
		totals.inputs[3].average = true;
		totals.inputs[4].minimum = true;
		totals.inputs[5].maximum = true;
		totals.inputs[6].count = true;
		totals.inputs[6].distinct = true;
		totals.inputs[7].sum = true;
		totals.inputs[7].distinct = true;
		totals.bind(catalog);
		SortRow[] row = totals.execute(false);
		// There are 4 rows and 3 non-null ratings, and 1979 + 1985 + 1995 + 1985 = 7944. The
		// average is compared separately, with a tolerance.
		assertEquals("4 3 7944 ", text(row).substring(0, 9));
		// (8.5 + 7.9 + 8.3) / 3 = 24.7 / 3, about 8.2333.
		assertEquals(8.2333, ((DoubleValue) row[0].keys[3].getValue()).value, 0.0001);
		// MIN(title) is Alien, MAX(year) is 1995, there are three distinct years, and 1979 + 1985
		// + 1995 = 5959.
		assertEquals(" Alien 1995 3 5959;", text(row).substring(text(row).indexOf(" Alien")));

		FormulaEvaluator grouped = new FormulaEvaluator();         // SELECT year, COUNT(*) FROM film GROUP BY year
		grouped.sources = new Query[] { new Query() };
		grouped.sources[0].tableName = "film";
		grouped.inputs = new Attribute[] { new Attribute(), new Attribute() };
		grouped.inputs[0].expression = setting("year");
		grouped.inputs[1].count = true;
		grouped.groupBy = new Setting[] { setting("year") };
		grouped.bind(catalog);
		// Groups come out in ascending year, with both 1985 films counted together.
		assertEquals("1979 1;1985 2;1995 1;", text(grouped.execute(false)));
	}

	@Test
	public void updateSetsMatchingRowsAndChecksKeysAndReferences() throws Exception {
		ResultSetLoader update = new ResultSetLoader();            // UPDATE film SET rating = 6.5, country = 2 WHERE year = 1985
		update.tableName = "film";
		update.columns = new ColumnSpec[] { new ColumnSpec(), new ColumnSpec() };
		update.columns[0].name = "rating";
		update.columns[0].value = text("6.5");
		update.columns[1].name = "country";
		update.columns[1].value = text("2");
		update.where = new NodeHolder[] { new NodeHolder() };
		update.where[0].conditions = new Condition[] { compare("year", "=", "1985") };
		// Year 1985 matches Brazil and Ran, so load reports 2 rows changed.
		assertEquals(2, update.load(catalog));
		assertEquals("2;4;", filmIds(compare("rating", "=", "6.5")));
		assertEquals("2;4;", filmIds(compare("country", "=", "2")));

		update.columns = new ColumnSpec[] { new ColumnSpec() };    // UPDATE film SET title = 'Kagemusha' WHERE id = 4
		update.columns[0].name = "title";
		update.columns[0].value = text("Kagemusha");
		update.where[0].conditions = new Condition[] { compare("id", "=", "4") };
		assertEquals(1, update.load(catalog));
		// Index 1 is film_title. After the rename it finds Kagemusha at film 4's row and no longer
		// holds Ran, so the update maintained the index.
		TableIndex titles = catalog.getIndexes("film")[1];
		SortRow key = new SortRow(new Cell[] { new Cell("Kagemusha", 1) });
		assertEquals("4", new RecordTable(dir, "film").read(titles.find(key).rowId, new int[] { 0 }, true).keys[0].getValue().toString());
		assertNull(titles.find(new SortRow(new Cell[] { new Cell("Ran", 1) })));

		// The same one-row update, now to a title that film 3 already holds, fails on film_title
		// with code 13.
		update.columns[0].value = text("Heat");
		try {
			update.load(catalog);
			fail();
		} catch (AppException e) {
			assertEquals(13, e.getErrorCode());
			assertEquals(ErrorMessages.get(13) + "film_title", e.getMessage());
		}
		// The same ColumnSpec, renamed to country, must pass the reference check, and country 9
		// does not exist.
		update.columns[0].name = "country";
		update.columns[0].value = text("9");
		try {
			update.load(catalog);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(35) + "country", e.getMessage());
		}
		update.columns[0].value = text("NULL");                  // a NULL is not checked against country
		update.columns[0].nullValue = true;
		assertEquals(1, update.load(catalog));
		// Film 4 now has a null country, which leaves film 2 as the only one with country 2.
		assertEquals("2;", filmIds(compare("country", "=", "2")));
		update.columns = new ColumnSpec[] { new ColumnSpec() };    // a ColumnSpec is used once
		update.columns[0].name = "length";
		update.columns[0].value = text("1");
		try {
			update.load(catalog);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(11) + "length", e.getMessage());
		}
	}

	@Test
	public void rowLoaderOrdersASelect() throws Exception {
		FormulaEvaluator select = new FormulaEvaluator();          // SELECT title, year FROM film ORDER BY year DESC, title
		select.sources = new Query[] { new Query() };
		select.sources[0].tableName = "film";
		select.inputs = new Attribute[] { new Attribute(), new Attribute() };
		select.inputs[0].expression = setting("title");
		select.inputs[1].expression = setting("year");
		MultiBlock block = new MultiBlock();
		block.children = new FormulaEvaluator[] { select };
		SortColumn byYear = new SortColumn();
		byYear.column = setting("year");
		byYear.descending = true;
		SortColumn byTitle = new SortColumn();
		byTitle.column = setting("title");
		RowLoader loader = new RowLoader();
		loader.setBuilder(block);
		loader.setSortColumns(new SortColumn[] { byYear, byTitle });
		// Descending year puts Heat first, and ascending title orders the two 1985 films.
		assertEquals("Heat 1995;Brazil 1985;Ran 1985;Alien 1979;", text(loader.load(catalog)));

		byTitle.column = setting("length");
		try {
			// The unknown sort column is reported only when load runs.
			loader.load(catalog);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorMessages.get(11) + "length", e.getMessage());
		}
	}

	@Test
	public void dataSourceDeleteCompactAndBlob() throws Exception {
		DataSource source = new DataSource("film", dir);
		source.addIndexes(new String[] { "film", "film_title" });
		TableIndex[] indexes = source.getIndexes();
		// The indexes come back in the order their names were passed to addIndexes.
		assertEquals("film_title", indexes[1].getName());
		SortRow heat = indexes[1].find(new SortRow(new Cell[] { new Cell("Heat", 1) }));
		RecordTable table = source.getReader();
		assertEquals(3, ((IntValue) table.read(heat.rowId, new int[] { 0 }, true).keys[0].getValue()).value);

		long size = new File(dir, "film.tbl").length();
		table.delete(heat.rowId, true);                            // DELETE goes through RecordTable
		assertEquals("1;2;4;", filmIds(compare("id", ">", "0")));
		table.compact();
		// The part after getDataOffset held four rows of equal size, and compact removes the
		// deleted one, so that part shrinks by a quarter. With a 100-byte start and a 500-byte
		// file, 400 bytes of rows become 300 and the file becomes 400 bytes.
		assertEquals(size - (size - table.getDataOffset()) / 4, new File(dir, "film.tbl").length());
		// Selects after compaction still find films 1, 2 and 4, and a fresh table counts three
		// rows.
		assertEquals("1;2;4;", filmIds(compare("id", ">", "0")));
		assertEquals(3, new RecordTable(dir, "film").getRecordCount());

		Condition first = compare("id", "=", "1");                // the blob column holds the offset of its bytes
		FormulaEvaluator select = new FormulaEvaluator();
		select.sources = new Query[] { new Query() };
		select.sources[0].tableName = "film";
		select.inputs = new Attribute[] { new Attribute() };
		select.inputs[0].expression = setting("poster");
		select.where = new NodeHolder[] { new NodeHolder() };
		select.where[0].conditions = new Condition[] { first };
		select.bind(catalog);
		long offset = ((LongValue) select.execute(false)[0].keys[0].getValue()).value;
		RandomAccessFile blob = new RandomAccessFile(new File(dir, "film_poster.blob"), "r");
		blob.seek(offset);
		// At the offset the blob file holds the byte count as a long, then the bytes.
		byte[] bytes = new byte[(int) blob.readLong()];
		blob.readFully(bytes);
		assertArrayEquals(new byte[] { 7, 8, 9 }, bytes);
		blob.close();
		AppendFile more = new AppendFile(dir, "film", "poster");    // two appends on the open file
		long at = more.write(new byte[] { 1 }, false);
		// Each write takes an 8-byte length plus its data, so a 1-byte write moves the next offset
		// by 9.
		assertEquals(at + 9, more.write(new byte[] { 2 }, false));

		RecordTable country = new RecordTable(dir, "country");     // rewrite the last row, delete the first, add one, on the open file
		// Rows have a fixed size, so the third one starts at getDataOffset() + 2 * recordSize.
		country.insert(country.read(country.getDataOffset() + 2 * country.recordSize, new int[] { 0, 1 }, false), false);
		country.delete(country.getDataOffset(), false);
		country.insert(new SortRow(new Cell[] { new Cell(new IntValue(4), 1, 0), new Cell("Japan", 0, 1) }), false);
		country.close();
		// There are three rows: the rewrite keeps three, the delete leaves two, and Japan makes
		// three again.
		assertEquals(3, new RecordTable(dir, "country").getRecordCount());
	}
}
