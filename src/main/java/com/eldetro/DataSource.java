package com.eldetro;

import java.io.IOException;
import java.util.TreeMap;

/**
 * A named table with its record reader and entries.
 */
public class DataSource implements Comparable
{
	private String path;
	private String name;

	private RecordTable reader;
	private ColumnInfo[] columns;
	private TreeMap rowsByKey;
	private ObjectList store;

	private ItemSpec[] sortKeys = null;
	private ItemSpec[] indexes = null;

	public DataSource(String name, String path) throws IOException
	{
		this.path = path;
		this.name = name;
		reader = new RecordTable(path, name);
		columns = reader.getColumns();
		rowsByKey = new TreeMap();
		store = new ObjectList();
	}

	/** Create an entry for each column name, keyed by that name. */
	public void addColumns(String[] columnNames) throws IOException, ConfigException
	{
		for (int i = 0; i < columnNames.length; i++)
		{
			TableIndex holder = new TableIndex(path, columnNames[i], reader);
			rowsByKey.put(columnNames[i], holder);
			store.add(holder);
		}
	}

	public void setSortKeys(ItemSpec[] keys)
	{
		sortKeys = keys;
	}

	public void setIndexes(ItemSpec[] keys)
	{
		indexes = keys;
	}

	public RecordTable getReader()
	{
		return reader;
	}

	public TableIndex[] getEntries()
	{
		return (TableIndex[])store.toArray();
	}

	public ItemSpec[] getSortKeys()
	{
		return sortKeys;
	}

	/**
	 * Compare the name of this DataSource with a String.
	 */
	public int compareTo(Object dataSource)
	{
		return name.compareTo((String)dataSource);
	}
}
