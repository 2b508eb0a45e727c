package com.eldetro;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A table of records persisted to a file.
 */
public class RecordTable {

   /* Directory in which data files will be written. */
   private String directory;

   /* The unadorned name of this table. */
   private String tableName;

   /* The column definitions. */
   protected ColumnInfo[] columns;

   /* The number of columns. */
   protected int columnCount;

   /* The number of bytes occupied by one row of data. */
   protected int recordSize;

   /* The record count. */
   private long recordCount;

   /* The deleted record count. */
   private long deletedCount;

   /* The timestamp. */
   private long timestamp;

   /* The file name. */
   private String filePath;

   /* The random access file used for accessing this table of records. */
   private RandomAccessFile file;

   /* The offset from the start of the file of the first record in this file. */
   private long dataOffset;
   
   /* The current file pointer position. */
   private long filePointer;

   /* True when writable. */
   private boolean writable;

   /* True when the Java I/O file is open. */
   private boolean open;

   /* Encoded string constants. */
   private static String[] strings = {
      decode("\u001d~\u0010\r"), decode("Ao\u0013\u0005!]mR\u0000hAe\u0005A'U*"), decode("Ao\u0013\u0005!]mR\u0000hAo\u0011\u000e:W*\u001d\u0007h"), decode("Dx\u001b\u0015!]mR\u0000hAo\u0011\u000e:W*\u001d\u0007h"), decode("A}"),
      decode("\\z\u0017\u000f!]mR\u0007'A*\u0005\u0013!Gc\u001c\u0006h"), decode("\u001dh\u0013\n"), decode("Pe\u001f\u0011)P~\u001b\u000f/\u0013"), decode("\u001d~\u001f\u0011"), decode("\\z\u0017\u000f!]mR"),
      decode("\\z\u0017\u000f!]mR\u0007'A*\u0000\u0004)Wc\u001c\u0006h"), decode("Ao\u0013\u0005!]mR\u0000hAe\u0005A'U*"), decode("_e\u0013\u0005!]mR\u0015 V*\u0011\u000e$Fg\u001c\u0012h\\lR")
   };

   /**
    * Decodes an encoded string constant.
    */
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 51;
            break;
         case 1:
            key = 10;
            break;
         case 2:
            key = 114;
            break;
         case 3:
            key = 97;
            break;
         default:
            key = 72;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * Creates a RecordTable and files suitable for persisting records under
    * the specified columns.
    */
   public RecordTable(String directory, String tableName, ColumnInfo[] columns, 
              long timestamp) throws IOException {

      this.directory = directory;
      this.tableName = tableName;
      this.columns = columns;
      this.columnCount = columns.length;
      this.file = null;
      this.recordCount = 0;
      this.deletedCount = 0;
      this.timestamp = timestamp;
      this.filePath = new StringBuffer(String.valueOf(directory)).append(File.separator)
         .append(tableName).append(strings[0]).toString();
      this.writable = false;
      this.open = false;

      try {
         openForWrite();

         // create an empty table
         file.setLength(0);

         // version number
         file.writeInt(1);
     
         // number of records
         file.writeLong(recordCount);

         // number of records marked for deletion
         file.writeLong(deletedCount);
      
         // timestamp
         file.writeLong(timestamp);

         // number of columns
         file.writeInt(columnCount);

         // the parameters of the columns
         recordSize = 1;
         for (int i = 0; i < columnCount; i++) {
       
            // name of the column
            file.writeUTF(columns[i].getName());

            // the type code
            file.writeInt(columns[i].getType());

            // length of the column in characters or bytes
            file.writeInt(columns[i].getLength());

            // position of the column
            file.writeInt(columns[i].getPosition());

            // nullable?
            file.writeBoolean(columns[i].isNullable());

            // count the bytes required for this column
            if (columns[i].getType() == 0) {
               recordSize += 2 * columns[i].getLength();
            } else if (columns[i].getType() == 3) {
               recordSize += columns[i].getLength();
            } else {
               recordSize += ColumnInfo.sizeOf(columns[i].getType());
            }

            // each value has an associated byte indicating that it contains data or not
            recordSize++;
         }
         dataOffset = file.getFilePointer();

      } catch (IOException e) {
         throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
            .append(ErrorMessages.get(1)).append(strings[9])
            .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
      } finally {
         close();
      }
   }

   /**
    * Creates a RecordTable for reading the record persisted to files.
    */
   public RecordTable(String directory, String tableName) 
              throws IOException {

      this.directory = directory;
      this.tableName = tableName;
      this.file = null;
      this.recordCount = 0;
      this.deletedCount = 0;
      this.timestamp = 0;
      this.filePath = new StringBuffer(String.valueOf(directory)).append(File.separator).append(tableName)
            .append(strings[0]).toString();
      this.writable = false;
      this.open = false;

      try {
         load();
      } catch (Exception e) {
         throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
            .append(ErrorMessages.get(1)).append(strings[9])
            .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
      } finally {
         close();
      }
   }

   public void load() throws IOException {

      // force the file to close if it is open
      close();

      openForRead();
      int version = file.readInt();
      if (version != 1) {
         throw new IOException(ErrorMessages.get(10));
      }

      // the number of active records
      recordCount = file.readLong();

      // the number of records marked for deletion
      deletedCount = file.readLong();

      // the timestamp
      timestamp = file.readLong();

      // the columns of this table
      columnCount = file.readInt();
      columns = new ColumnInfo[columnCount];
      String name = null;
      int type = 0;
      int size = 0;
      int position = 0;
      boolean nullable = false;
      recordSize = 1;
      for (int i = 0; i < columnCount; i++) {

         // the name of this column
         name = file.readUTF();          

         // the type code
         type = file.readInt();

         // the size in characters or bytes
         size = file.readInt();

         // the position of the column
         position = file.readInt();

         // is the column nullable (is the data optional or mandatory)?
         nullable = file.readBoolean();

         // create the ColumnInfo
         try {
            columns[i] = new ColumnInfo(position, name, type, size, nullable);
         } catch (Exception e) {
            throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
               .append(ErrorMessages.get(1)).append(strings[12])
               .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
         }

         // count the bytes required for this column
         if (columns[i].getType() == 0) {
            recordSize += 2 * columns[i].getLength();
         } else if (columns[i].getType() == 3) {
            recordSize += columns[i].getLength();
         } else {
            recordSize += ColumnInfo.sizeOf(columns[i].getType());
         }

         // each value has an associated byte indicating that it contains data or not
         recordSize++;
      }

      dataOffset = file.getFilePointer();
   }

   /**
    * Opens the table file for reading.
    */
   protected void openForRead() throws IOException {

      try {
         file = null;
         file = new RandomAccessFile(filePath, "r");
         filePointer = 0;
         open = true;
      } catch (IOException e) {
         throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
            .append(ErrorMessages.get(1)).append(strings[10])
            .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
      }
   }

   /**
    * Opens the table file for writing.
    */
   protected void openForWrite() throws IOException {

      // force the file to close if it is open for reading
      close();

      // open the table file
      try {
         file = new RandomAccessFile(filePath, strings[4]);
         filePointer = 0;
         open = true;
         writable = true;
      } catch (IOException e) {
         throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
            .append(ErrorMessages.get(1)).append(strings[5])
            .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
      }
   }

   /**
    * Closes this RecordTable.
    */
   public void close() {
      try {
         filePointer = -1;
         open = false;
         writable = false;
         if (file != null) {
            file.close();
         }
         file = null;
      } catch (IOException e) {
         file = null;
      }
   }
   
   /**
    * Verifies that the row passed to the insert(row, closeAfter) method matches the 
    * definition of this RecordTable.
    */
   private void validate(Cell[] row) throws ConfigException {

      if (row.length != columnCount) {
         throw new ConfigException(ErrorMessages.get(6));
      }
      for (int i = 0; i < columnCount; i++) {

         // check if the column contains a null value
         if ((!columns[i].isNullable()) && (row[i].getValue() == null)) {
            throw new ConfigException(new StringBuffer(String.valueOf(ErrorMessages.get(7))).
               append(columns[i].getName()).toString());
         }

         // the specified type is the required type
         if (row[i].getType() != columns[i].getType()) {
            throw new ConfigException(new StringBuffer(String.valueOf(ErrorMessages.get(8)))
               .append(columns[i].getName()).toString());
         }
      }
   }

   /**
    * Writes this row at its position, or appends it when it has no position yet.
    */
   private void writeRecord(SortRow row) throws IOException {

      try {
         boolean writeCount = false;

         // seek to the writing position
         if (row.rowId < 0) {
            writeCount = true;
            row.rowId = file.length();
         }
         if (filePointer != row.rowId) {
            file.seek(row.rowId);
         }

         // indicates that this record contains data
         file.writeBoolean(true);

         // write each value
         int size;
         for (int i = 0; i < row.keys.length; i++) {
       
            // the fixed length of the column
            size = columns[i].getLength();

            // write a byte containing a zero to indicate that the value is NULL 
            // or a one to indicate that it contains a value
            Object value = row.keys[i].getValue();
            if (value == null) {
               file.writeByte(0);
            } else {
               file.writeByte(1);
            }

            // each column is stored in a fixed number of bytes
            switch (columns[i].getType()) {

            case 0:
               // a string, padded to the column length
               file.writeChars(StringPadding.pad((String) value, '\0', size));
               break;
   
            case 2:
               // a byte
               if( value == null ) {
                  file.writeByte( Byte.MIN_VALUE );
               } else {
                  file.writeByte(((ByteValue) value).value);
               }
               break;

            case 3:
               // a byte array, padded to the column length
               file.write(BytePadding.pad((byte[]) value, Byte.MIN_VALUE, size));
               break;

            case 5:
               // a short
               if( value == null ) {
                  file.writeShort( 0 );
               } else {
                  file.writeShort(((ShortValue) value).value);
               }
               break;

            case 4:
               if( value == null ) {
                  file.writeChar( 0 );
               } else {
                  file.writeChar(((CharValue) value).value);
               }
               break;

            case 1:
               // an integer
               if (value == null) {
                  file.writeInt(0);
               } else {
                  file.writeInt(((IntValue) value).value);
               }
               break;

            case 8:
               // a long
               if (value == null) {
                  file.writeLong(0);
               } else {
                  file.writeLong(((LongValue) value).value);
               }
               break;

            case 6:
               if (value == null) {
                  file.writeFloat(0);
               } else {
                  file.writeFloat(((FloatValue) value).value);
               }
               break;

            case 7:
               if (value == null) {
                  file.writeDouble(0);
               } else {
                  file.writeDouble(((DoubleValue) value).value);
               }
               break;

            case 9:                 
               if (value == null) {
                  file.writeBoolean(false);
               } else {
                  file.writeBoolean(((BooleanValue) value).value);
               }
               break;

            case 12:              
               if (value == null) {
                  file.writeLong(0);
               } else {
                  file.writeLong(((java.sql.Date) value).getTime());
               }
               break;

            case 13:              
               if (value == null) {
                  file.writeLong(0);
               } else {
                  file.writeLong(((java.sql.Time) value).getTime());
               }
               break;

            case 14:              
               if (value == null) {
                  file.writeLong(0);
               } else {
                  file.writeLong(((java.sql.Timestamp) value).getTime());
               }
               break;

            case 10:              
               if (value == null) {
                  file.writeInt(0);
                  file.writeLong(0);
               } else {
                  file.writeInt(((java.math.BigDecimal) value).scale());
                  file.writeLong(((java.math.BigDecimal) value).unscaledValue().longValue());
               }
               break;

            default:
               AppendFile appendFile = new AppendFile(directory, tableName, columns[i].getName());
               long offset = value == null ? 0 : appendFile.write(((byte[]) value), true);

               // store the offset in the record table
               file.writeLong(offset);
               break;
            }
         }

         // increment the record count
         if (writeCount) {
            file.seek(4);
            file.writeLong(++recordCount);
         }
         filePointer = file.getFilePointer();

      } catch (IOException e) {
         throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
              .append(ErrorMessages.get(1)).append(strings[3])
              .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
      }
   }

   /**
    * Reads the values at the current file pointer (assumes that the file is open 
    * for reading, that the pointer is in position, and that the returned array will 
    * have the same number of rows as the columns argument array.
    */
   private Cell[] readValues(int[] columns) throws IOException {

      // the number of values to be read
      int valueCount = columns.length;
      Cell[] row = new Cell[valueCount];
      int valueIndex = 0;
      
      int cellSize;
      boolean hasValue;
      byte presenceIndicator;

      try {
         hasValue = file.readBoolean();
         if (hasValue) {
            for (int colIndex = 0; colIndex < columnCount; colIndex++) {

               // presence indicator
               presenceIndicator = file.readByte();

               // if the value is NULL, append it to the row array
               if ((presenceIndicator == 0) && 
                   (valueIndex < valueCount) &&
                   (colIndex == columns[valueIndex])) {
                  row[valueIndex] = new Cell(null, this.columns[colIndex].getType(), colIndex);
               }

               // size of the value
               cellSize = this.columns[colIndex].getLength();

               // each column is stored in a fixed number of bytes
               switch (this.columns[colIndex].getType()) {

               case 0:
                  // a string, terminated by the first NUL character
                  if ((presenceIndicator != 0) && 
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     char[] chars = new char[cellSize];
                     for (int k = 0; k < cellSize; k++) {
                        chars[k] = file.readChar();
                     }
                     String text = new String(chars);
                     int end = text.indexOf(0);
                     if (end != -1) {
                        row[valueIndex] = new Cell(text.substring(0, end), colIndex);
                     } else {
                        row[valueIndex] = new Cell(text, colIndex);
                     }
                  } else {
                     file.skipBytes(cellSize * 2);
                  }
                  break;
   
               case 2:
                  // a byte
                  if ((presenceIndicator != 0) && 
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(file.readByte(), colIndex);
                  } else {
                     file.skipBytes(1);
                  }
                  break;

               case 3: {
                  // a byte array, terminated by the first padding byte
                  if ((presenceIndicator != 0) && 
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     byte[] bytes = new byte[cellSize];
                     file.readFully(bytes);
                     int byteCount = cellSize;
                     for (int k = 0; k < cellSize; k++) {
                        if (bytes[k] == Byte.MIN_VALUE) {
                           byteCount = k;
                           break;
                        }
                     }
                     Byte[] boxed = new Byte[byteCount];
                     for (int k = 0; k < byteCount; k++) {
                        boxed[k] = new Byte(bytes[k]);
                     }
                     row[valueIndex] = new Cell(boxed, colIndex);
                  } else {
                     file.skipBytes(cellSize);
                  }
                  break;
               }

               case 5:
                  // a short
                  if ((presenceIndicator != 0) && 
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(file.readShort(), colIndex);
                  } else {
                     file.skipBytes(2);
                  }
                  break;

               case 4:
                  if ((presenceIndicator != 0) && 
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(file.readChar(), colIndex);
                  } else {
                     file.skipBytes(2);
                  }
                  break;

               case 1:
                  // an integer
                  if ((presenceIndicator != 0) &&
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(file.readInt(), colIndex);
                  } else {
                     file.skipBytes(4);
                  }
                  break;

               case 8:
                  // a long
                  if ((presenceIndicator != 0) &&
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(file.readLong(), colIndex);
                  } else {
                     file.skipBytes(8);
                  }
                  break;

               case 6:
                  if ((presenceIndicator != 0) &&
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(file.readFloat(), colIndex);
                  } else {
                     file.skipBytes(4);
                  }
                  break;

               case 7:
                  if ((presenceIndicator != 0) &&
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(file.readDouble(), colIndex);
                  } else {
                     file.skipBytes(8);
                  }
                  break;

               case 9:
                  if ((presenceIndicator != 0) && 
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(file.readBoolean(), colIndex);
                  } else {
                     file.skipBytes(1);
                  }
                  break;

               case 12:
                  if ((presenceIndicator != 0) &&
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(new java.sql.Date(file.readLong()), colIndex);
                  } else {
                     file.skipBytes(8);
                  }
                  break;

               case 13:
                  if ((presenceIndicator != 0) &&
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(new java.sql.Time(file.readLong()), colIndex);
                  } else {
                     file.skipBytes(8);
                  }
                  break;

               case 14:
                  if ((presenceIndicator != 0) &&
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(new java.sql.Timestamp(file.readLong()), colIndex);
                  } else {
                     file.skipBytes(8);
                  }
                  break;

               case 10:
                  if ((presenceIndicator != 0) &&
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     int scale = file.readInt();
                     long unscaledValue = file.readLong();
                     row[valueIndex] = new Cell(java.math.BigDecimal.valueOf(unscaledValue, scale), colIndex);
                  } else {
                     file.skipBytes(12);
                  }
                  break;

               case 11:
                  if ((presenceIndicator != 0) &&
                      (valueIndex < valueCount) &&
                      (colIndex == columns[valueIndex])) {
                     row[valueIndex] = new Cell(file.readLong(), colIndex);
                  } else {
                     file.skipBytes(8);
                  }
                  break;
               }

               if ((valueIndex < valueCount) &&
                   (colIndex == columns[valueIndex])) {
                  valueIndex++;
               }
            }
         } else {
            file.skipBytes(recordSize - 1);
            row = null;
         }
         filePointer = file.getFilePointer();

      } catch (IOException e) {
         throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
              .append(ErrorMessages.get(1)).append(strings[1])
              .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
      }
      
      return row;
   }

   /**
    * Reads the bytes at the current file pointer (assumes that the file is open 
    * for reading and that the pointer is in position.
    */
   private byte[] readRowBytes() throws IOException {

      // allocate a buffer
      byte[] buffer = new byte[recordSize];

      try {

         // skip records marked as deleted
         boolean hasValue;
         do {
            hasValue = file.readBoolean();
            if (!hasValue) {
               file.skipBytes(recordSize - 1);
            }
         } while (hasValue == false);

         // step back over the indicator
         file.seek(file.getFilePointer() - 1);
            
         // read the record
         file.readFully(buffer);

      } catch (IOException e) {
         throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
              .append(ErrorMessages.get(1)).append(strings[2])
              .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
      }
      return buffer;
   }

   public final String getTableName() {
      return tableName;
   }

   public final ColumnInfo[] getColumns() {
      return columns;
   }

   /**
    * Inserts the specified values into this table.
    */
   public SortRow insert(SortRow row, boolean closeAfter) throws IOException, ConfigException {

      // validate the parameter values
      validate(row.keys);

      // ensure that this table is open for writing
      if (!writable) {
         openForWrite();
      }
      try {
         writeRecord(row);
      } finally {
         if (closeAfter) {
            close();
         }
      }

      // return the row
      return row;
   }

   /**
    * Marks the specified row in this table as deleted. An attempt to read this
    * row will succeed but will return a null value. The record count for this
    * table is decremented. The deleted record count is incremented.
    */
   public void delete(long rowIndex, boolean closeAfter) throws IOException {

      // ensure that this table is open for writing
      if (!writable) {
         openForWrite();
      }
      try {

         // seek to the record
         if (filePointer != rowIndex) {
            file.seek(rowIndex);
         }

         // mark the record as deleted
         file.writeBoolean(false);

         // decrement the record count
         file.seek(4);
         file.writeLong(--recordCount);
         file.writeLong(++deletedCount);
         filePointer = file.getFilePointer();

      } finally {
         if (closeAfter) {
            close();
         }
      }
   }

   /**
    * Gets the specified record from this table of records; its values are null
    * if the record was deleted.
    */
   public SortRow read(long rowIndex, int[] columns, boolean closeAfter) throws IOException {
      try { 

         // ensure that this table is open for reading
         if (!open) {
            openForRead();
         }

         // seek to the record
         file.seek(rowIndex);

         // construct the row
         return new SortRow(readValues(columns), rowIndex);

      } catch (IOException e) {
         closeAfter = true;
         throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
            .append(ErrorMessages.get(1)).append(strings[11])
            .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
      } finally {
         if (closeAfter) {
            close();
         }
      }
   }

   /**
    * Returns the definition of each of the specified columns; throws when a
    * name is not a column of this RecordTable.
    */
   public ColumnInfo[] findColumns(String[] columnNames) throws ConfigException {

      ColumnInfo[] columns = new ColumnInfo[columnNames.length];
      for (int nameIdx = 0; nameIdx < columnNames.length; nameIdx++) {
         boolean matched = false;
         for (int colIdx = 0; !matched && colIdx < columnCount; colIdx++) {
            if (columnNames[nameIdx].equalsIgnoreCase(this.columns[colIdx].getName())) {
               columns[nameIdx] = this.columns[colIdx];
               matched = true;
            }
         }
         if (!matched) {
            throw new ConfigException(new StringBuffer(String.valueOf(ErrorMessages.get(11)))
               .append(columnNames[nameIdx]).toString());
         }
      }
      return columns;
   }

   /**
    * Returns the index of the specified column, or the value -1
    * if the specified column is not a column of this RecordTable.
    */
   public final int indexOfColumn(String columnName) {
      for (int colIdx = 0; colIdx < columnCount; colIdx++) {
         if (columns[colIdx].getName().equalsIgnoreCase(columnName)) {
            return colIdx;
         }
      }
      return -1;
   }

   /**
    * Returns the index of each of the specified columns, or the value -1
    * if a column is not a column of this RecordTable.
    */
   public final int[] indexesOfColumns(String[] columnNames) {

      int[] indexes = new int[columnNames.length];
      for (int nameIdx = 0; nameIdx < columnNames.length; nameIdx++) {
         indexes[nameIdx] = indexOfColumn(columnNames[nameIdx]);
      }
      return indexes;
   }

   public final TableCursor createCursor(int[] columns) throws IOException {

      // open the cursor
      return new TableScanCursor(this, columns);
   }

   public final TableCursor createCursorAt(int[] columns, SortRow startRow) throws IOException {

      // open the cursor, starting from the given row
      return new PositionedTableCursor(this, columns, startRow);
   }

   public final long getDataOffset() {
      return dataOffset;
   }

   public final long getRecordCount() {
      return recordCount;
   }

   /**
    * Copies the current row data to a new table, ignoring deleted records.
    */
   public void compact() throws IOException {

      // read the data
      load();

      // copy the values to a new table
      if (deletedCount > 0) {
         try {

            // open the new table
            String newPathName = new StringBuffer(String.valueOf(directory)).append(File.separator)
                  .append(tableName).append(strings[8]).toString();
            File newFile = new File(newPathName);
            RandomAccessFile newRecordTable = new RandomAccessFile(newFile, strings[4]);
            try {
               newRecordTable.setLength(0);

               // new version number
               newRecordTable.writeInt(1);
     
               // number of records
               newRecordTable.writeLong(recordCount);

               // number of records marked for deletion
               newRecordTable.writeLong(0);
      
               // timestamp
               newRecordTable.writeLong(timestamp);

               // number of columns
               newRecordTable.writeInt(columnCount);

               // the parameters of the columns
               for (int i = 0; i < columnCount; i++) {
       
                  // name of the column
                  newRecordTable.writeUTF(columns[i].getName());

                  // the type code
                  newRecordTable.writeInt(columns[i].getType());

                  // length of the column in characters or bytes
                  newRecordTable.writeInt(columns[i].getLength());

                  // position of the column
                  newRecordTable.writeInt(columns[i].getPosition());

                  // nullable?
                  newRecordTable.writeBoolean(columns[i].isNullable());
               }

               // copy the record data to the new file
               long count = 0;
               if (!open) {
                  openForRead();
               }
               file.seek(dataOffset);
               byte[] rowBytes = null;
               while (count < recordCount) {

                  // read the next live record
                  rowBytes = readRowBytes();
                  newRecordTable.write(rowBytes);
                  count++;
               }

            } finally {

               // close the original
               close();
               newRecordTable.close();
            }

            // move the new file to the place of the original file
            File backupFile = new File(new StringBuffer(String.valueOf(filePath)).append(strings[6]).toString());
            if (backupFile.exists()) {
               backupFile.delete();
            }
            new File(filePath).renameTo(backupFile);
            newFile.renameTo(new File(filePath));
            deletedCount = 0;

         } catch (IOException e) {
            throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5)))
               .append(ErrorMessages.get(1)).append(strings[7])
               .append(tableName).append(ErrorMessages.get(2)).append(e.toString()).toString());
         } finally {
            close();
         }
      }
   }

   public final static boolean exists(String directory, String tableName) {

      // open the file
      boolean exists = true;
      try {
         RandomAccessFile file = new RandomAccessFile(new StringBuffer(String.valueOf(directory)).append(File.separator)
         .append(tableName).append(strings[0]).toString(), "r");
         try {
            file.close();
         } catch (IOException e) {
            // the file exists; a failed close does not change that
         }
      } catch (IOException e) {
         exists = false;
      }
      return exists;
   }

}
