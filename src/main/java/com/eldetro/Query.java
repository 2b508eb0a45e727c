/*
 * Runs a query against one table. open loads the table, an optional index and the column list, and
 * creates the empty lists of selected columns and conditions. Callers then add columns and
 * condition holders. execute turns each condition into an OrderKey and joins the keys into one key
 * row. It then reads the matching rows through the index or a table cursor into rows, and closes
 * table and index on every outcome. Calls must keep that order, since the lists exist only after
 * open and table and index are null again once execute ends.
 */
package com.eldetro;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/*
    Query holds a query on one table: its selected columns, its search
    conditions and the rows it has read.
*/

public final class Query {

    private Catalog connection = null;

    /**
     * open reads this table name, so it must hold a name before open is called.
     */
    protected String tableName = null;
    protected String alias = null;
    /**
     * When non-null, open also opens this index and execute reads rows through it instead of a
     * table cursor.
     */
    protected String indexName = null;

    /**
     * Open only from open until the end of execute, which closes it and sets it back to null.
     */
    protected RecordTable table = null;
	protected TableIndex index = null;
	/**
	 * Every column of the table, as returned by getColumns; findColumn and bindColumns work on
	 * this array, not on selectedColumns.
	 */
	protected ColumnInfo[] columns = null;

    protected boolean cached = false;
    /**
     * Columns to read; the order in which this set iterates fixes each column's columnIndex and
     * the order of columnIndexes.
     */
    protected SortedTree selectedColumns = null;
    /**
     * Table positions of the selected columns, passed to every read and cursor in execute.
     */
    protected int[] columnIndexes = null;

    /**
     * NodeHolder objects whose Condition arrays execute turns into order keys.
     */
    protected ObjectList conditions = null;

    /**
     * Result of execute; an empty array when nothing matched.
     */
    protected SortRow[] rows = null;
    protected SortRow currentRow = null;

    // comparison operators, kept encoded
    private static String[] strings;

    static {
        // The comparison operators are kept scrambled and restored once when the class loads;
        // execute compares cond.operator against them by array slot.
        String[] decoded = new String[3];
        decoded[0] = decode("Ha");
        decoded[1] = decode("Jb");
        decoded[2] = decode("Ja");
        strings = decoded;
    }

    /**
     * XORs each char with one of five constants chosen by its position modulo 5, so the key
     * pattern repeats every five chars; because XOR undoes itself, applying decode to its own
     * output returns the input, and interning lets equal results share one String.
     */
    private static String decode(String s) {

        char[] ca = s.toCharArray();

        for (int i = 0; i < ca.length; i++) {
            switch (i % 5) {
                case 0: ca[i] ^= 118; break;
                case 1: ca[i] ^= 92; break;
                case 2: ca[i] ^= 69; break;
                case 3: ca[i] ^= 47; break;
                default: ca[i] ^= 96; break;
            }
        }

        return new String(ca).intern();
    }

	/**
	 * Numbers the selected columns in iteration order and records their table positions; for
	 * example, if the set yields columns at positions 4 and 1, they get columnIndex 0 and 1 and
	 * columnIndexes becomes {4, 1}.
	 */
	private void collectColumnIndexes() {

        // collect column indexes
        this.columnIndexes = new int[selectedColumns.size()];
        int columnCount = 0;
        ElementCursor iter = selectedColumns.iterator();

        while( iter.hasNext() ) {
            ColumnInfo column =  (ColumnInfo)iter.next();
	    	column.columnIndex = columnCount++;
            this.columnIndexes[columnCount - 1] = column.getPosition();
        }
	}

    /*
        Opens this query.

        @param connection
            the connection on which this query will pull its data.
    */
	public void open(Catalog connection) throws IOException {

        this.connection = connection;

        // Any IOException below, including the one wrapping a ConfigException from the index,
        // reaches the catch, which closes whatever was opened before rethrowing.
        try {

			// columns will be read directly from a table or from a query
            this.table = new RecordTable(connection.database,this.tableName);

            if (this.indexName != null) {
				try {
			
               		// The index is built over the table just opened, so the table has to open
               		// first.
               		this.index = new TableIndex(connection.database,this.indexName,this.table);

				} catch (ConfigException e) {
					// Converted to IOException so the outer catch also closes the already opened
					// table before the error leaves open.
					throw new IOException(e.toString());
				}
			}

	        // The column array comes from the opened table, so findColumn and bindColumns only
	        // work after open.
	        this.columns = table.getColumns();

            /*
                create lists of selected columns and conditions
            */
            this.selectedColumns = new SortedTree();
            // Both lists are created here, so addColumn, bindColumns and addCondition need a prior
            // open.
            this.conditions = new ObjectList();

        } catch (IOException e) {
			// The index is closed before the table it was built on.
			if (this.index != null) {
				this.index.close();
				this.index = null;
			}
            if (this.table != null) {
                this.table.close();
                this.table = null;
            }
            throw e;
        }
	}

    /*
        Adds a column to the query
    */
    public void addColumn(ColumnInfo column){
        // Adds to the set execute reads; collectColumnIndexes numbers the columns in the set's
        // iteration order, not in the order they were added.
        selectedColumns.add(column);
    }

	/*
		Adds every column of the table to this Query result set.

        @param sourceIndex
            the index of this Query among the sources, stored on each column.
	*/
	public ColumnInfo[] bindColumns(int sourceIndex) {

        // set result sets to each column
        for (int i = 0; i < columns.length; i++) {

            // Each column is tagged with this query and the given source index and then selected,
            // so after this call execute reads every table column; the returned array is the same
            // one held in columns.
            columns[i].source = this;
            // set data index to each column (used in query results)
            columns[i].sourceIndex = sourceIndex;
			selectedColumns.add(columns[i]);
		}

        return columns;
	}

    /*
        Finds a column by name.
    */
    public ColumnInfo findColumn(String name) {

        // Linear search by exact, case-sensitive String.equals; returns null when no column has
        // the name, so every column named on the left of a condition must exist in the table.
        for(int i=0; i<columns.length; i++) {
			if (columns[i].getName().equals(name))
			{
				return columns[i];
			}
        }
        return (null);
	}

    /*
        Adds a set of search conditions to this query.

        @param nodeHolder
            a node holder contains a where clause
    */

	public void addCondition(NodeHolder nodeHolder) {
        // Holders keep their order, and execute puts the keys from all of them into one key row.
        conditions.add(nodeHolder);

	}

    /**
     * Builds the key row from all conditions, reads the result into rows, and closes index and
     * table however it ends, so each open allows one execute.
     */
    public void execute(Catalog cat) throws AppException, IOException {

        // Stays null when there are no conditions; the cursor path then reads every row and the
        // index path passes null to select.
        SortRow keyRow = null;

		try{

			/*
				go through node tree to build sort key list
			*/
			ObjectList sortKeyList = new ObjectList();


// create keys from search conditions

            // if query has search conditions
			if (conditions != null && conditions.size() > 0) {

                for (ElementCursor c = conditions.iterator();c.hasNext(); ) {

                    Condition[] nodes = ((NodeHolder)c.next()).conditions;

                    for (int i = 0; i<nodes.length;i++) {

                        Condition cond = nodes[i];

                        // The column is looked up among all table columns, not only the selected
                        // ones.
                        ColumnInfo column = findColumn( cond.left.setting.name);

                        OrderKey sortKey = null;

                        // Branches are tried in a fixed order: match test, null test, range,
                        // operator, then the IN list. A condition with several flags set takes the
                        // first that applies.
                        if ( cond.matchTest ) {

                            // A match test becomes a key with operator code 6 and the match value;
                            // ignoreCase is copied from the left side.
                            sortKey = new OrderKey(cond.matchValue,column.getType(),column.getPosition());

                            sortKey.setOperator(6);

                            if (cond.left.ignoreCase)
                            {
                                sortKey.ignoreCase = true;
                            }
                        }
                        else if ( cond.nullTest ) {

                            // A null test needs no value and uses operator code 7.
                            sortKey = new OrderKey(null,column.getType(),column.getPosition());

                            sortKey.setOperator(7);
                        }

                        // if column is a range
                        else if (cond.range) {

                            // create origin and range bound
                            switch(column.getType())
                            {
                                // Both bounds are parsed from text into the column's value class:
                                // right gives the key's value and upper its upper bound. Type
                                // codes 3 and 11, and any code not listed, reach default and throw
                                // error 25 with the column name.
                                case 0 :
                                    // Type 0 keeps the text unchanged and is the only range type
                                    // that copies ignoreCase.
                                    sortKey = new OrderKey(cond.right.text,column.getType(),column.getPosition());
                                    sortKey.setUpperBound(cond.upper.text);
                                    if (cond.left.ignoreCase)
                                    {
                                        sortKey.ignoreCase = true;
                                    }
                                    break;
                                case 1 :
                                    sortKey = new OrderKey(new IntValue(cond.right.text), column.getType(),column.getPosition());
                                    sortKey.setUpperBound(new IntValue(cond.upper.text));
                                    break;
                                case 2 :
                                    sortKey = new OrderKey(new ByteValue(cond.right.text), column.getType(),column.getPosition());
                                    sortKey.setUpperBound( new ByteValue(cond.upper.text));
                                    break;
                                case 4 :
                                    sortKey = new OrderKey(new CharValue(cond.right.text), column.getType(),column.getPosition());
                                    sortKey.setUpperBound(new CharValue(cond.upper.text));
                                    break;
                                case 5 :
                                    sortKey = new OrderKey(new ShortValue(cond.right.text), column.getType(),column.getPosition());
                                    sortKey.setUpperBound(new ShortValue(cond.upper.text));
                                    break;
                                case 6 :
                                    sortKey = new OrderKey( new FloatValue(cond.right.text), column.getType(),column.getPosition());
                                    sortKey.setUpperBound( new FloatValue(cond.upper.text));
                                    break;
                                case 7 :
                                    sortKey = new OrderKey(new DoubleValue(cond.right.text), column.getType(),column.getPosition());
                                    sortKey.setUpperBound(new DoubleValue(cond.upper.text));
                                    break;
                                case 8 :
                                    sortKey = new OrderKey( new LongValue(cond.right.text), column.getType(), column.getPosition());
                                    sortKey.setUpperBound(  new LongValue(cond.upper.text));
                                    break;
                                case 9 :
                                    sortKey = new OrderKey( new BooleanValue(cond.right.text), column.getType(), column.getPosition());
                                    sortKey.setUpperBound(  new BooleanValue(cond.upper.text));
                                    break;
                                case 10 :
                                    sortKey = new OrderKey(new BigDecimal(cond.right.text), column.getType(),column.getPosition());
                                    sortKey.setUpperBound( new BigDecimal(cond.upper.text));
                                    break;
                                case 12 :
                                    // Date, time and timestamp bounds are millisecond counts read
                                    // with Long.parseLong, so "86400000" means one day after the
                                    // epoch; other text throws NumberFormatException, which leaves
                                    // execute after the finally block has closed table and index.
                                    sortKey = new OrderKey( new Date(Long.parseLong(cond.right.text)), column.getType(),column.getPosition());
                                    sortKey.setUpperBound( new Date(Long.parseLong(cond.upper.text)) );
                                    break;
                                case 13 :
                                    sortKey = new OrderKey( new Time(Long.parseLong(cond.right.text)), column.getType(),column.getPosition());
                                    sortKey.setUpperBound(  new Time(Long.parseLong(cond.upper.text)));
                                    break;
                                case 14 :
                                    sortKey = new OrderKey(new Timestamp(Long.parseLong(cond.right.text)), column.getType(),column.getPosition());
                                    sortKey.setUpperBound( new Timestamp(Long.parseLong(cond.upper.text)));
                                    break;
                                default:
                                    {
                                    throw new AppException(ErrorMessages.get(25) + column.getName());
                                    }
                            }

                            // Set after the switch so every range type gets operator code 8.
                            sortKey.setOperator(8);
                        }
                        else if (cond.operator != null) {

                            // a single literal value unless a sub query
                            // supplies the values
                            if (cond.subQuery == null) {

                                // Same type mapping as the range case but with a single value;
                                // unlisted type codes throw error 25.
                                switch(column.getType())
                                {
                                    case 0 :
                                        // Strings keep their text and copy ignoreCase from the
                                        // left side, as in the range case.
                                        sortKey = new OrderKey(cond.right.text,column.getType(),column.getPosition());
                                        if (cond.left.ignoreCase)
                                        {
                                            sortKey.ignoreCase = true;
                                        }
                                        break;
                                    case 1 :
                                        sortKey = new OrderKey(new IntValue(cond.right.text), column.getType(),column.getPosition());
                                        break;
                                    case 2 :
                                        sortKey = new OrderKey(new ByteValue(cond.right.text), column.getType(),column.getPosition());
                                        break;
                                    case 4 :
                                        sortKey = new OrderKey(new CharValue(cond.right.text), column.getType(),column.getPosition());
                                        break;
                                    case 5 :
                                        sortKey = new OrderKey(new ShortValue(cond.right.text), column.getType(),column.getPosition());
                                        break;
                                    case 6 :
                                        sortKey = new OrderKey( new FloatValue(cond.right.text), column.getType(),column.getPosition());
                                        break;
                                    case 7 :
                                        sortKey = new OrderKey(new DoubleValue(cond.right.text), column.getType(),column.getPosition());
                                        break;
                                    case 8 :
                                        sortKey = new OrderKey( new LongValue(cond.right.text), column.getType(),column.getPosition());
                                        break;
                                    case 9 :
                                        sortKey = new OrderKey( new BooleanValue(cond.right.text), column.getType(),column.getPosition());
                                        break;
                                    case 10 :
                                        sortKey = new OrderKey(new BigDecimal(cond.right.text), column.getType(),column.getPosition());
                                        break;
                                    case 12 :
                                        sortKey = new OrderKey( new Date(Long.parseLong(cond.right.text)), column.getType(),column.getPosition());
                                        break;
                                    case 13 :
                                        sortKey = new OrderKey( new Time(Long.parseLong(cond.right.text)), column.getType(),column.getPosition());
                                        break;
                                    case 14 :
                                        sortKey = new OrderKey(new Timestamp(Long.parseLong(cond.right.text)), column.getType(),column.getPosition());
                                        break;

                                    default:
                                    {
                                        throw new AppException(ErrorMessages.get(25) + column.getName());
                                    }

                                }

                            }
                            else {

                                // runs the sub query
                                cond.subQuery.bind(cat);
								// The sub query is bound to the catalog given to execute and runs
								// before this query reads; its whole row array becomes the key's
								// set of values.
								SortRow[] result = cond.subQuery.execute(false);

								// transforms a table set by a sub query to a set of any values
								sortKey = new OrderKey(result, column.getType(),column.getPosition());

                                // The any-match flag is set only when the condition asks for it.
                                if (cond.anyMatch)
                                {
                                    sortKey.setAnyMatch();
                                }

                            }

                            // check the comparison operator
                            String sign = cond.operator;

                            // Operator codes: strings[1] gives 1, "<" gives 2, ">" gives 3,
                            // strings[2] gives 4 and strings[0] gives 5. "=" leaves the code the
                            // key was built with, and any other text throws error 24 with the
                            // operator. The key exists by this point in both branches, so
                            // setOperator has a target.
                            if ( sign.equals( strings[1]  )) {

                                sortKey.setOperator(1);
                            }
                            // less than
                            else if ( sign.equals( "<" )) {
                                sortKey.setOperator(2);
                            }
                            // greater than
                            else if ( sign.equals( ">" )) {
                                sortKey.setOperator(3);
                            }
                            else if ( sign.equals( strings[2]  )) {
                                sortKey.setOperator(4);
                            }
                            else if ( sign.equals(  strings[0] )) {
                                sortKey.setOperator(5);
                            }
                            // = equals
                            else if ( sign.equals( "=" )) {
                                // nothing to set for equality
                            }
                            else
                            {
                                throw new AppException(ErrorMessages.get(24) + sign);
                            }
                        }
                        else {

                            // build array of IN values and specify OrderKey
                            int type = column.getType();

                            // Reached when no earlier flag and no operator is set. Values come
                            // from inList when present, otherwise from the sub query, which then
                            // must be non-null.
                            int position = column.getPosition();

                            String[] inList = cond.inList;

                            // the match the origins result set
                            SortRow[] inRows = null;

                            // check for list (IN) node
                            if (inList != null) {

                                // create new values from the listed strings
                                inRows = new SortRow[inList.length];

                                // Each listed value becomes a one-cell row, so a literal list has
                                // the same shape as sub query rows.
                                for (int k = 0; k < inList.length; k++) {

                                    Cell[] cells = new Cell[1];
                                    Cell cell = null;

                                    switch(column.getType())
                                    {
                                        // Type 0 drops the first and last character, so "'abc'"
                                        // becomes "abc"; a value shorter than two characters makes
                                        // substring throw.
                                        case 0 :
                                            // strip the surrounding quotes
                                            cell = new Cell(inList[k].substring(1,inList[k].length()-1), type, position);
                                            break;
                                        case 1 :
                                            cell = new Cell(new IntValue(inList[k]), type, position);
                                            break;
                                        case 2 :
                                            cell = new Cell(new ByteValue(inList[k]), type, position);
                                            break;
                                        case 4 :
                                            cell = new Cell(new CharValue(inList[k]), type, position);
                                            break;
                                        case 5 :
                                            cell = new Cell(new ShortValue(inList[k]), type, position);
                                            break;
                                        case 6 :
                                            cell = new Cell( new FloatValue(inList[k]), type, position);
                                            break;
                                        case 7 :
                                            cell = new Cell(new DoubleValue(inList[k]), type, position);
                                            break;
                                        case 8 :
                                            cell = new Cell(new LongValue(inList[k]), type, position);
                                            break;
                                        case 9 :
                                            cell = new Cell(new BooleanValue(inList[k]), type, position);
                                            break;
                                        case 10 :
                                            cell = new Cell(new BigDecimal(inList[k]), type, position);
                                            break;
                                        case 12 :
                                            cell = new Cell(new Date(Long.parseLong(inList[k])), type, position);
                                            break;
                                        case 13 :
                                            cell = new Cell( new Time(Long.parseLong(inList[k])), type, position);
                                            break;
                                        case 14 :
                                            cell = new Cell(new Timestamp(Long.parseLong(inList[k])), type, position);
                                            break;
                                        default:
                                            throw new AppException(ErrorMessages.get(25) + column.getName());
                                    }

                                    cells[0] = cell;
                                    inRows[k] = new SortRow(cells);
                                }

                            }
                            else {
                                // Without a literal list, the sub query's rows are used directly
                                // as the set of values.
                                cond.subQuery.bind(cat);
                                inRows = cond.subQuery.execute(false);
                            }

                            // IN keys always get operator code 0 and the any-match flag.
                            sortKey = new OrderKey(inRows,type, position);

                            sortKey.setOperator(0);
                            sortKey.setAnyMatch();
                        }
                        // check for NOT
                        if ((cond.negated || cond.inverted) && !( cond.negated &&  cond.inverted ))
                        {
                            // negated and inverted cancel each other: exactly one of them set
                            // gives a negated key, while both set or neither set leaves the key
                            // plain.
                            sortKey.setNegated();
                        }

                        // check for optional value
                        if (cond.optional)
                        {
                            // The optional flag is copied onto the key whatever branch built it.
                            sortKey.setOptional();
                        }

                        // add order key to set of order keys
                        sortKeyList.add(sortKey);
                    }
                }

                // the collected keys form the row to search with
                if (sortKeyList.size() > 0) {
                    // Keys from all holders form one row, in the order holders and their
                    // conditions were added; with no keys, keyRow stays null.
                    keyRow = new SortRow((Cell[])sortKeyList.toArray());
                }
                sortKeyList.clear();
			}

            // collect column indexes once
			collectColumnIndexes();

            // collect all valid sort rows
            ObjectList sortRowList = new ObjectList();

            // Before either read path, collectColumnIndexes has filled columnIndexes. The index
            // path asks the index for matching row ids and reads each row from the table with the
            // selected positions, in the order select yields them.
            if (this.index != null) {

                for (ElementCursor e = this.index.select(keyRow); e.hasNext(); ) {

                    SortRow sRow = (SortRow)e.next();
                    sortRowList.add(this.table.read(sRow.rowId, columnIndexes, true));
                }
            }
            else {

                ElementCursor e = null;

                // Without keys the cursor walks the whole table; with keys it starts from the key
                // row.
                if (keyRow == null) {

                    // read all rows
                    e = table.createCursor(columnIndexes);
                }
                else {

                    // create iterator at position
                    e = table.createCursorAt(columnIndexes, keyRow);
                }

                // accumulate rows into a list

                while (e.hasNext()) {

                     sortRowList.add(e.next());
                }
            }

			// An empty array rather than null when nothing matched, so callers can use rows.length
			// directly.
			this.rows = sortRowList.size() > 0 ? (SortRow[])sortRowList.toArray() : new SortRow[0];

        }
        finally {

            // Runs on success and on every exception, so table and index are null after execute
            // and a new open is needed before another execute.
            if (this.index != null) {
                this.index.close();
                this.index = null;
            }

            if (this.table != null) {
                this.table.close();
                this.table = null;
            }
        }
    }
}
