package com.eldetro;

import java.io.IOException;

public final class MultiBlock
{
  private Catalog context = null;
  
  protected FormulaEvaluator[] children = null;
          
  /** 
   * Binds every child block to the given catalog.
   */
  public void initAll (Catalog catalog) throws AppException, IOException 
  {
	    context = catalog;
	    // children must be assigned before this runs; each child gets the same catalog.
	    for (int i = 0; i < children.length; i++)
	      children[i].bind (context);
  }
  
  /** 
   * Executes each child block and returns the rows of the single child,
   * or null when there is not exactly one child.
   */
  public SortRow[] collectAll (boolean distinct) throws AppException, IOException 
  {
    // Every child is executed, but rows come back only when there is exactly one child.
    SortRow[][] rows = new SortRow[children.length][];
    int i, j;
    for (i = 0; i < children.length; i++)
    {
      rows[i] = children[i].execute (distinct);
      // For sorted children the row array is rebuilt, so it can end up shorter than what execute
      // returned.
      if (children[i].sorted)
      {
        ObjectList sorted = new ObjectList();
        for (j = 0; j < rows[i].length; j++)
          // Rows with null values are left out
          if (!rows[i][j].hasNullValue())
            sorted.insertSorted (rows[i][j]);
        rows[i] = (SortRow[])sorted.toArray();
      }
    }
    // all rows have been collected
    return rows.length == 1 ? rows[0] : null;
  }
  
  /**
   * Returns, for each sort column, the index of the matching entry
   * in the first child block.
   */
  public int[] findIndices (SortColumn[] columns) throws AppException
  {
    boolean found;
    int i, j;
    int[] indices = new int[columns.length];
    for (i = 0; i < columns.length; i++)
    {
      found = false;
      // Only the first child's entries are searched, and the first match wins.
      for (j = 0; j < children[0].entries.length; j++)
      {
        try 
        {
          if (((ColumnInfo)children[0].entries[j]).getName().equals (columns[i].column.name))
          {
            // A qualified column must match the source query's table name or alias; an unqualified
            // one takes the first entry with that name.
            if (columns[i].column.table != null)
            {
              Query query = ((ColumnInfo)children[0].entries[j]).source;
              if ((query.tableName != null && query.tableName.equals (columns[i].column.table)) ||
                  (query.alias != null && query.alias.equals (columns[i].column.table)))
              {
                indices[i] = j;
                found = true;
                break;
              }
            }
            else
            {
              indices[i] = j;
              found = true;
              break;
            }
          }
        }
        catch (ClassCastException cce)
        {
          // Entries that are not columns are skipped
          continue;
        }
      }
      // No matching column was found
      if (!found)
        throw new AppException (ErrorMessages.get(11) + columns[i].column.name);
    }
    // Every slot is filled here, because any column without a match throws first.
    return indices;
  }
}
