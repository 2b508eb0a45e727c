/*
 * Applies one fixed set of column assignments to every record of a table that matches a where
 * formula, and returns how many records were written. load drives the order: it opens the table,
 * resolveColumns parses each assignment into a typed cell, buildIndexKeys prepares key templates
 * for the table's indexes, and loadRows selects the matching records. Unique keys and references
 * are checked for all rows before any row is stored, so a duplicate key or a missing referenced
 * record stops the load before anything is written. Each row is then overwritten, reinserted and
 * re-indexed, with its old keys taken from a copy made beforehand.
 */
package com.eldetro;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 用于装入查询结果
 */
public final class ResultSetLoader {

   private Catalog source=null; // 数据源

   protected String tableName=null; // 目标记录

   /**
    * After resolveColumns, each entry's index is the position of its table column, and its cell
    * holds the parsed value that every row receives.
    */
   protected ColumnSpec[] columns=null; // 查询结果的列描述

   protected NodeHolder[] where=null; // 查询结果的公式描述

   private RecordTable reader=null; // 记录的读取接口

   private ColumnInfo[] descriptors=null; // 记录的列描述信息

   private TableIndex[] indexes=null; // 目标记录的索引

   /**
    * Parallel to indexes: one key template per index, whose slots hold either an assigned cell or
    * a cell taken from the row being processed.
    */
   private Cell[][] indexKeys=null; // 索引的引用值

   private ItemSpec[] references=null; // 记录更新配置

   /**
    * 处理查询列到表列的映射
    * @param item 列映射
    * @return 是否找到对应的列
    */
   private boolean matchColumns(Setting[] item) {
      boolean result=false; // 是否有对应的列
      // Names compare without case, and only the first matching assignment counts because of the
      // break. A matched setting is enabled and its index points into columns; checkReferences
      // later gives unmatched settings a record position instead.
      for(int i=0; i<item.length; i++) {
         for(int j=0; j<columns.length; j++) {
            if(item[i].name.equalsIgnoreCase(columns[j].name)) {
               item[i].enabled=true;
               item[i].index=j;
               result=true;
               break;
            }
         }
      }
      // True when at least one setting matched. For example, settings A and B checked against a
      // single assignment b give true, with only B enabled.
      return result;
   }

   /**
    * 处理源表到结果集列的映射，并检查引用的记录是否存在
    * @param rows 要装入的记录
    * @throws IOException
    * @throws AppException
    */
   private void checkReferences(SortRow[] rows) throws IOException, AppException {
      // The reference list of the target table; null means there is nothing to check.
      references=source.getReferences(tableName);
      if(references!=null) {
         // One count query is reused for every reference: a single source, a single counted input
         // and one where group whose conditions are rebuilt for each reference.
         FormulaEvaluator select=new FormulaEvaluator();
         select.sources=new Query[1];
         select.sources[0]=new Query();
         select.inputs=new Attribute[1];
         select.inputs[0]=new Attribute();
         select.inputs[0].count=true;
         select.inputs[0].optional=true;
         select.where=new NodeHolder[1];
         select.where[0]=new NodeHolder();
         for(int i=0; i<references.length; i++) {
            // References whose columns include no assigned column are skipped.
            if(matchColumns(references[i].columns)) {
               select.sources[0].tableName=references[i].referencedTable;
               select.where[0].conditions=new Condition[references[i].columns.length];
               for(int j=0; j<references[i].columns.length; j++) {
                  // Unassigned reference columns take their value from the stored row, so their
                  // index becomes a position in the record.
                  if(!references[i].columns[j].enabled)
                     references[i].columns[j].index=reader.indexOfColumn(references[i].columns[j].name);
               }
               RecordTable table=new RecordTable(source.database,references[i].referencedTable);
               // columns and referencedColumns are paired by position. Each referenced column
               // becomes an equality condition, and its value is filled in for each row below.
               for(int j=0; j<references[i].referencedColumns.length; j++) {
                  references[i].referencedColumns[j].index=table.indexOfColumn(references[i].referencedColumns[j].name);
                  select.where[0].conditions[j]=new Condition();
                  select.where[0].conditions[j].left=new Attribute();
                  select.where[0].conditions[j].left.setting=new Setting();
                  select.where[0].conditions[j].left.setting.name=references[i].referencedColumns[j].name;
                  select.where[0].conditions[j].operator="=";
                  select.where[0].conditions[j].right=new Attribute();
               }
               for(int j=0; j<rows.length; j++) {
                  boolean hasNull=false;
                  for(int k=0; k<references[i].columns.length; k++) {
                     Object value;
                     if(references[i].columns[k].enabled) {
                        // The null flag belongs to the assignment, which is the same for every
                        // row, so a null here applies to all remaining rows, and the break below
                        // leaves the row loop for this reference.
                        if(columns[references[i].columns[k].index].nullValue) {
                           hasNull=true;
                           break;
                        }
                        value=columns[references[i].columns[k].index].cell.getValue();
                     }
                     else
                        value=rows[j].keys[references[i].columns[k].index].getValue();
                     // Values are compared as text, and a null value leaves the condition text
                     // null.
                     select.where[0].conditions[k].right.text=value==null?null:value.toString();
                  }
                  if(hasNull)
                     break;
                  select.bind(source);
                  SortRow[] counted=select.execute(false);
                  // The count arrives as an IntValue in the first key of the single result row.
                  // Zero means no referenced record matches this row's values, and the load fails
                  // with message 35 and the table name.
                  long count=((IntValue)counted[0].keys[0].value).value;
                  if(count>0)
                     continue;
                  throw new AppException(ErrorMessages.get(35)+references[i].referencedTable);
               }
            }
         }
      }
   }

   /**
    * 为每列匹配列描述并计算缺省值
    * @throws AppException
    */
   private void resolveColumns() throws AppException {
      // Names match exactly here, unlike the case-insensitive match in matchColumns. An assignment
      // with no matching descriptor fails with message 11 after the inner loop.
      for(int i=0; i<columns.length; i++) {
         for(int j=0; j<descriptors.length; j++) {
            if(!descriptors[j].getName().equals(columns[i].name))
               continue;
            columns[i].column=descriptors[j];
            columns[i].index=j;
            // A missing value is treated as empty text.
            String text=columns[i].value==null?"":columns[i].value.text;
            // The text NULL, in any case, means a null value, which is allowed only for nullable
            // columns; otherwise the load fails with message 7.
            if(text.equalsIgnoreCase("NULL")) {
               if(descriptors[j].isNullable()) {
                  columns[i].cell=new OrderKey(null,descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               }
               throw new AppException(ErrorMessages.get(7)+columns[i].name);
            }
            try {
               // The descriptor's type code chooses how the text is parsed. Codes 12 to 14 read
               // the text as a millisecond count, so "0" gives the epoch instant as a Date, Time
               // or Timestamp.
               switch(descriptors[j].getType()) {
               case 0:
                  columns[i].cell=new OrderKey(text,descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 1:
                  columns[i].cell=new OrderKey(new IntValue(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 2:
                  columns[i].cell=new OrderKey(new ByteValue(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 4:
                  columns[i].cell=new OrderKey(new CharValue(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 5:
                  columns[i].cell=new OrderKey(new ShortValue(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 6:
                  columns[i].cell=new OrderKey(new FloatValue(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 7:
                  columns[i].cell=new OrderKey(new DoubleValue(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 8:
                  columns[i].cell=new OrderKey(new LongValue(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 9:
                  columns[i].cell=new OrderKey(new BooleanValue(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 10:
                  columns[i].cell=new OrderKey(new BigDecimal(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 11:
                  columns[i].cell=new OrderKey(new LongValue(text),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 12:
                  columns[i].cell=new OrderKey(new Date(Long.parseLong(text)),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 13:
                  columns[i].cell=new OrderKey(new Time(Long.parseLong(text)),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               case 14:
                  columns[i].cell=new OrderKey(new Timestamp(Long.parseLong(text)),descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               default:
                  break;
               }
               // The updated flag lets buildIndexKeys mark indexes that use this column, and it
               // keeps the cell fixed in the key templates.
               columns[i].cell.updated=true;
            }
            catch(Exception e) {
               throw new AppException(ErrorMessages.get(27)+ErrorMessages.get(28)+columns[i].name+ErrorMessages.get(29)+text);
            }
            break;
         }
         if(columns[i].column==null) {
            throw new AppException(ErrorMessages.get(11)+columns[i].name);
         }
      }
   }

   /**
    * 抽取本次查询匹配的记录
    * @return 匹配的记录
    * @throws AppException
    * @throws IOException
    */
   private SortRow[] loadRows() throws AppException, IOException {
      // Selects every column of the target table, filtered by the where groups given to this
      // loader. Later steps read row keys by column position, so the keys follow the table's
      // column order.
      FormulaEvaluator select=new FormulaEvaluator();
      select.allColumns=true;
      Query[] query=new Query[1];
      query[0]=new Query();
      query[0].tableName=tableName;
      select.sources=query;
      select.where=where;
      select.bind(source);
      return select.execute(true);
   }

   /**
    * 查找下标为index的属性值
    * @param index int
    * @return Cell
    */
   private Cell findValue(int index) {
      // Looks up the assignment for a record column position. Without one, it returns a
      // placeholder carrying only that position, which is filled from each row later.
      for(int i=0; i<columns.length; i++) {
         if(columns[i].index==index) {
            return columns[i].cell;
         }
      }
      return new Cell(null,0,index);
   }

   /**
    * 为每个索引创建引用值
    * @throws AppException
    * @throws IOException
    */
   private void buildIndexKeys() throws AppException, IOException {
      indexKeys=new Cell[indexes.length][];
      for(int i=0; i<indexes.length; i++) {
         // An index counts as affected when any of its columns is assigned. For example, an index
         // on (A, B) with only B assigned gets the template [placeholder A, cell B] and is marked
         // affected.
         boolean updated=false;
         String[] names=indexes[i].columnNames();
         Cell[] keys=new Cell[names.length];
         for(int j=0; j<keys.length; j++) {
            keys[j]=findValue(reader.indexOfColumn(names[j]));
            if(keys[j].updated)
               updated=true;
         }
         indexes[i].affected=updated;
         indexKeys[i]=keys;
      }
   }

   /**
    * 为索引引用分配值
    * @param currentRow SortRow
    * @throws AppException
    */
   private void checkUniqueKeys(SortRow currentRow) throws AppException, IOException {
      // One probe row is reused for every index.
      SortRow keyRow=new SortRow(null);
      for(int i=0; i<indexes.length; i++) {
         // Only affected unique indexes can gain a duplicate key.
         if(!indexes[i].affected||!indexes[i].isUnique())
            continue;
         Cell[] value=indexKeys[i];
         for(int j=0; j<value.length; j++) {
            // Assigned slots stay fixed, and the other slots are filled from the current row,
            // writing into the shared template.
            if(value[j]!=null&&value[j].updated)
               continue;
            value[j]=currentRow.keys[value[j].index];
         }
         keyRow.keys=value;
         keyRow.rowId=currentRow.rowId;
         SortRow found=indexes[i].find(keyRow);
         // A match on the row itself is allowed, so giving a row the key value it already has
         // passes. A different rowId means another record holds the key, which raises error 13
         // with the index name.
         if(found!=null&&found.rowId!=currentRow.rowId) {
            throw new AppException(13,ErrorMessages.get(13)+indexes[i].getName());
         }
      }
   }

   /**
    * 更新索引、引用值
    * @param currentRow SortRow
    * @param newRow SortRow
    * @throws AppException
    */
   private void updateIndexes(SortRow currentRow, SortRow newRow) throws AppException, IOException, ConfigException {
      // One probe row serves both the remove and the add for every index.
      SortRow ref=new SortRow(null);
      for(int i=0; i<indexes.length; i++) {
         if(!indexes[i].affected)
            continue;
         Cell[] value=indexKeys[i];
         Cell[] oldKeys=new Cell[value.length];
         // The old keys come from the copy taken before storeRow, so the existing entry can be
         // found and removed.
         for(int j=0; j<oldKeys.length; j++) {
            oldKeys[j]=currentRow.keys[value[j].index];
         }
         ref.keys=oldKeys;
         ref.rowId=currentRow.rowId;
         indexes[i].remove(ref);
         // The new key keeps the assigned cells and takes the rest from the stored row, then is
         // added under the same rowId.
         for(int j=0; j<value.length; j++) {
            if(value[j].updated)
               continue;
            value[j]=newRow.keys[value[j].index];
         }
         ref.keys=value;
         indexes[i].add(ref);
      }
   }

   /**
    * 存入记录
    * @param row SortRow
    * @throws AppException
    * @throws IOException
    */
   private void storeRow(SortRow row) throws AppException, IOException, ConfigException {
      // Assigned cells overwrite the row in place, so the caller must copy the row first to keep
      // its old keys.
      for(int i=0; i<columns.length; i++) {
         row.keys[columns[i].index]=columns[i].cell;
      }
      reader.insert(row,false);
   }

   /**
    * 加载源表的内容到目标表中
    * @param cat Catalog
    * @return int 装入的记录数
    * @throws AppException
    * @throws IOException
    * @throws ConfigException
    */
   public final int load(Catalog cat) throws AppException, IOException, ConfigException {
      // The catalog is kept in a field because checkReferences and loadRows bind their queries to
      // it.
      source=cat;
      if(!source.hasTable(tableName)) {
         throw new AppException(ErrorMessages.get(21)+tableName);
      }
      try {
         reader=new RecordTable(cat.database,tableName);
         descriptors=reader.getColumns();
         resolveColumns();
         // 处理主索引和索引
         indexes=cat.getIndexes(tableName);
         // This must follow resolveColumns, because the templates use the parsed cells and their
         // updated flags.
         buildIndexKeys();
         // 抽取记录
         SortRow[] rows=loadRows();
         int count=rows.length;
         // Every row passes the unique-key check and the reference check before the first write.
         if(count>0) {
            for(int i=0; i<count; i++)
               checkUniqueKeys(rows[i]);
            checkReferences(rows);
            for(int i=0; i<count; i++) {
               // The copy keeps the pre-update keys for updateIndexes, since storeRow changes
               // rows[i] in place.
               SortRow currentRow=rows[i].copy();
               storeRow(rows[i]);
               updateIndexes(currentRow,rows[i]);
            }
         }
         return count;
      }
      finally {
         // The reader is closed even when a step throws, and it is cleared so a later call cannot
         // use a closed table.
         if(reader!=null) {
            reader.close();
            reader=null;
         }
      }
   }

}
