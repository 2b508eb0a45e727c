package com.eldetro.app.movies;

import javax.swing.table.AbstractTableModel;

import com.eldetro.BooleanValue;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

public class EntryTableModel extends AbstractTableModel 
{
   private static final String[] columnNames = { Row.titleHeader, Row.directorHeader, Row.notesHeader, Row.flagHeader };
   private ObjectList rows = new ObjectList();
   static Class textColumnClass;
   static Class booleanColumnClass;
   static Class otherColumnClass;
   private static String[] messages = {
      decode("\u0009.9`u\u000f.!fu!  m>\u0002!"),
      decode("\u0009.9`u\u000f.!fu0;=h5\u0004"),
      decode("\u0009.9`u\u000f.!fu0;=h5\u0004"),
   };

   public void addRow(String title, String director) 
   {
      rows.add(new com.eldetro.SortRow(new com.eldetro.Cell[] { 
          new com.eldetro.Cell(title,0), new com.eldetro.Cell(director,0),
          new com.eldetro.Cell("",0), new com.eldetro.Cell(false,0) }));
      fireTableDataChanged();
   }

   public void removeRow(int row) 
   {
      Object r = rows.get(row);
      rows.remove(r);
      fireTableDataChanged();
   }

   public ObjectList getRows() { return rows; }

   public String getColumnName(int column) 
   { 
      return columnNames[column]; 
   }
   public int getColumnCount() { return columnNames.length;  }
   public int getRowCount() { return rows.size(); }
   public Object getValueAt(int row, int column) 
   {
      com.eldetro.Cell[] cells = ((SortRow) rows.get(row)).keys;
      if (column==3)
         return new Boolean(cells[column].getValue().toString());
      return cells[column].getValue().toString();
   }

   public Class getColumnClass(int column) 
   {
      if (column < 2)
      {
         if (textColumnClass == null) {
            try {
               textColumnClass = Class.forName(messages[1]);
            }
            catch (ClassNotFoundException ex) {
               throw new NoClassDefFoundError(ex.getMessage());
            }
         }
         return textColumnClass;
      }
      else if (column == 3)
      {
         if (booleanColumnClass == null) {
            try {
               booleanColumnClass = Class.forName(messages[0]);
            }
            catch (ClassNotFoundException ex) {
               throw new NoClassDefFoundError(ex.getMessage());
            }
         }
         return booleanColumnClass;
      }
      else
      {
         if (otherColumnClass == null) {
            try {
               otherColumnClass = Class.forName(messages[2]);
            }
            catch (ClassNotFoundException ex) {
               throw new NoClassDefFoundError(ex.getMessage());
            }
         }
         return otherColumnClass;
      }
   }

   public boolean isCellEditable(int row, int column) 
   { return true; }

   public void setValueAt(Object value, int row, int column)
   {
      com.eldetro.Cell[] cells = ((SortRow) rows.get(row)).keys;
      if (column==3)
         cells[column].set(new BooleanValue(((Boolean) value).booleanValue()), 9);
      else
         cells[column].set((String) value, 0);
   }
   

   
   // XORs each character with a repeating five-value key to decode
   // the strings used above.
   private static String decode(String com) 
   {
      char stuff[] = com.toCharArray();
      for (int i = 0 ; i < stuff.length ; i ++) 
      {   
         int key = 0; 
         switch (i % 5) 
         {   
         case 0:
            key = 99;
            break;
         case 1:
            key = 79;
            break;
         case 2:
            key = 79;
            break;
         case 3:
            key = 1;
            break;
         default:
            key = 91;
            break;
         }   
         stuff[i] ^= key;
      }   
      return (new String(stuff)).intern();
   }
}
