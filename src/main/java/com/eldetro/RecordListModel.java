package com.eldetro;

import javax.swing.AbstractListModel;

public class RecordListModel extends AbstractListModel
{
   private ObjectList source;
   private ObjectList pending = null;
   private int column;
   private boolean dirty = false;

   public RecordListModel (ObjectList items, int column)
   {
      source = items.copy();
      this.column = column;
   }

   /**
    * Adds the given rows to the displayed list, skipping rows whose
    * state is 3, and remembers them so they are added again
    * after the source is replaced.
    */
   public void copyFrom (ObjectList rows)
   {
      // Only the latest rows are kept, so rows from an earlier call are not re-added by setSource.
      pending = rows;
      ElementCursor iter = rows.iterator();
      // No change event is fired here; listeners hear nothing until commit.
      while (iter.hasNext())
      {
         SortRow row = (SortRow)iter.next();
         if (row.state != 3)
            source.add (row);
      }
   }

   public void setSource (ObjectList items)
   {
      source = items.copy();
      if (pending != null)
         copyFrom (pending);
   }

   public int getSize() { return source.size(); }
   public Object getElementAt(int i) { return ((SortRow)source.get(i)).keys[column].getValue(); }
   public SortRow getRecord (int i) { return (SortRow)source.get(i); }

   public boolean isDirty() { return dirty; }

   public void commit()
   {
      // Sort the collection
      if (source.size() > 0)
      {
         SortRow[] temp = (SortRow[])source.toArray();
         new Transform (new RowComparator (1, false)).sort (temp);
         source.clear();
         source.addAll (temp);
      }
      // Set even when the list is empty and no sort took place.
      dirty = true;
      fireContentsChanged (this, 0, getSize());
   }
}
