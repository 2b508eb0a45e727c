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

   protected ColumnSpec[] columns=null; // 查询结果的列描述

   protected NodeHolder[] where=null; // 查询结果的公式描述

   private RecordTable reader=null; // 记录的读取接口

   private ColumnInfo[] descriptors=null; // 记录的列描述信息

   private TableIndex[] indexes=null; // 目标记录的索引

   private Cell[][] values=null; // 索引的引用值

   private ItemSpec[] records=null; // 记录更新配置

   /**
    * 处理查询列到表列的映射
    * @param item 列映射
    * @return 是否找到对应的列
    */
   private boolean matchColumns(Setting[] item) {
      boolean result=false; // 是否有对应的列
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
      return result;
   }

   /**
    * 处理源表到结果集列的映射，并检查引用的记录是否存在
    * @param rows 要装入的记录
    * @throws IOException
    * @throws AppException
    */
   private void bindValues(SortRow[] rows) throws IOException, AppException {
      records=source.getReferences(tableName);
      if(records!=null) {
         FormulaEvaluator parser=new FormulaEvaluator();
         parser.sources=new Query[1];
         parser.sources[0]=new Query();
         parser.inputs=new Attribute[1];
         parser.inputs[0]=new Attribute();
         parser.inputs[0].count=true;
         parser.inputs[0].optional=true;
         parser.where=new NodeHolder[1];
         parser.where[0]=new NodeHolder();
         for(int i=0; i<records.length; i++) {
            if(matchColumns(records[i].columns)) {
               parser.sources[0].tableName=records[i].referencedTable;
               parser.where[0].conditions=new Condition[records[i].columns.length];
               for(int j=0; j<records[i].columns.length; j++) {
                  if(!records[i].columns[j].enabled)
                     records[i].columns[j].index=reader.indexOfColumn(records[i].columns[j].name);
               }
               RecordTable table=new RecordTable(source.database,records[i].referencedTable);
               for(int j=0; j<records[i].referencedColumns.length; j++) {
                  records[i].referencedColumns[j].index=table.indexOfColumn(records[i].referencedColumns[j].name);
                  parser.where[0].conditions[j]=new Condition();
                  parser.where[0].conditions[j].left=new Attribute();
                  parser.where[0].conditions[j].left.setting=new Setting();
                  parser.where[0].conditions[j].left.setting.name=records[i].referencedColumns[j].name;
                  parser.where[0].conditions[j].operator="=";
                  parser.where[0].conditions[j].right=new Attribute();
               }
               for(int j=0; j<rows.length; j++) {
                  boolean nf=false;
                  for(int k=0; k<records[i].columns.length; k++) {
                     Object o;
                     if(records[i].columns[k].enabled) {
                        if(columns[records[i].columns[k].index].nullValue) {
                           nf=true;
                           break;
                        }
                        o=columns[records[i].columns[k].index].cell.getValue();
                     }
                     else
                        o=rows[j].keys[records[i].columns[k].index].getValue();
                     parser.where[0].conditions[k].right.text=o==null?null:o.toString();
                  }
                  if(nf)
                     break;
                  parser.bind(source);
                  SortRow[] value=parser.execute(false);
                  long c=((IntValue)value[0].keys[0].value).value;
                  if(c>0)
                     continue;
                  throw new AppException(ErrorMessages.get(35)+records[i].referencedTable);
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
      for(int i=0; i<columns.length; i++) {
         for(int j=0; j<descriptors.length; j++) {
            if(!descriptors[j].getName().equals(columns[i].name))
               continue;
            columns[i].column=descriptors[j];
            columns[i].index=j;
            String text=columns[i].value==null?"":columns[i].value.text;
            if(text.equalsIgnoreCase("NULL")) {
               if(descriptors[j].isNullable()) {
                  columns[i].cell=new OrderKey(null,descriptors[j].getType(),descriptors[j].getPosition());
                  break;
               }
               throw new AppException(ErrorMessages.get(7)+columns[i].name);
            }
            try {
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
               columns[i].cell.hidden=true;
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
      FormulaEvaluator p=new FormulaEvaluator();
      p.allColumns=true;
      Query[] query=new Query[1];
      query[0]=new Query();
      query[0].tableName=tableName;
      p.sources=query;
      p.where=where;
      p.bind(source);
      return p.execute(true);
   }

   /**
    * 查找下标为index的属性值
    * @param index int
    * @return Cell
    */
   private Cell findValue(int index) {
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
   private void buildIndexes() throws AppException, IOException {
      values=new Cell[indexes.length][];
      for(int i=0; i<indexes.length; i++) {
         boolean hidden=false;
         String[] columns=indexes[i].columnNames();
         Cell[] value=new Cell[columns.length];
         for(int j=0; j<value.length; j++) {
            value[j]=findValue(reader.indexOfColumn(columns[j]));
            if(value[j].hidden)
               hidden=true;
         }
         indexes[i].affected=hidden;
         values[i]=value;
      }
   }

   /**
    * 为索引引用分配值
    * @param currentRow SortRow
    * @throws AppException
    */
   private void assignValues(SortRow currentRow) throws AppException, IOException {
      SortRow ref=new SortRow(null);
      for(int i=0; i<indexes.length; i++) {
         if(!indexes[i].affected||!indexes[i].isUnique())
            continue;
         Cell[] value=values[i];
         for(int j=0; j<value.length; j++) {
            if(value[j]!=null&&value[j].hidden)
               continue;
            value[j]=currentRow.keys[value[j].index];
         }
         ref.keys=value;
         ref.rowId=currentRow.rowId;
         SortRow currentRef=indexes[i].find(ref);
         if(currentRef!=null&&currentRef.rowId!=currentRow.rowId) {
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
   private void refreshValues(SortRow currentRow, SortRow newRow) throws AppException, IOException, ConfigException {
      SortRow ref=new SortRow(null);
      for(int i=0; i<indexes.length; i++) {
         if(!indexes[i].affected)
            continue;
         Cell[] value=values[i];
         Cell[] cv=new Cell[value.length];
         for(int j=0; j<cv.length; j++) {
            cv[j]=currentRow.keys[value[j].index];
         }
         ref.keys=cv;
         ref.rowId=currentRow.rowId;
         indexes[i].remove(ref);
         for(int j=0; j<value.length; j++) {
            if(value[j].hidden)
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
   private void storeRows(SortRow row) throws AppException, IOException, ConfigException {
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
         buildIndexes();
         // 抽取记录
         SortRow[] rows=loadRows();
         int rc=rows.length;
         if(rc>0) {
            for(int i=0; i<rc; i++)
               assignValues(rows[i]);
            bindValues(rows);
            for(int i=0; i<rc; i++) {
               SortRow currentRow=rows[i].copy();
               storeRows(rows[i]);
               refreshValues(currentRow,rows[i]);
            }
         }
         return rc;
      }
      finally {
         if(reader!=null) {
            reader.close();
            reader=null;
         }
      }
   }

}
