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
	private TreeMap indexesByName;
	private ObjectList indexList;

	private ItemSpec[] sortKeys = null;
	private ItemSpec[] indexes = null;

	public DataSource(String name, String path) throws IOException
	{
		this.path = path;
		this.name = name;
		reader = new RecordTable(path, name);
		columns = reader.getColumns();
		indexesByName = new TreeMap();
		indexList = new ObjectList();
	}

	/** Opens each named index of the table, keyed by its name. */
	public void addIndexes(String[] indexNames) throws IOException, ConfigException
	{
		for (int i = 0; i < indexNames.length; i++)
		{
			TableIndex index = new TableIndex(path, indexNames[i], reader);
			indexesByName.put(indexNames[i], index);
			indexList.add(index);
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

	public TableIndex[] getIndexes()
	{
		return (TableIndex[])indexList.toArray();
	}

	public ItemSpec[] getSortKeys()
	{
		return sortKeys;
	}

	/**
	 * Compare the name of this DataSource with a String.
	 */
	public int compareTo(Object otherName)
	{
		return name.compareTo((String)otherName);
	}
}
