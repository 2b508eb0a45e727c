package com.eldetro;

import java.io.IOException;

public final
class FormulaEvaluator {
     private Catalog context = null;
     protected boolean strict = false, sorted = false, indexed = false,
          hidden = false, locked = false, dirty = false;
     protected Attribute inputs[] = null;
     protected Query sources[] = null;
     protected NodeHolder groups[] = null;
     protected Setting refs[] = null;
     protected NodeHolder altGroups[] = null;
     protected ObjectList pending = null;
     protected ObjectList results = null;
     protected Object entries[] = null;
     private int specialCount = 0;
     private int plainCount = 0;
     private boolean needsBuild = true;
     private RedBlackTree memo = null;
     // strings compared against condition operators, stored XOR-encoded
     private static String strings[];

     static {
          strings = new String[] {
               decode("> "), decode(">#"), decode("< ")
          };
     }

     private static String
     decode(String encoded) {
          char chars[] = encoded.toCharArray();
          for (int i = 0;
               i < chars.length;
               i++) {
               
               int key;
               switch (i % 5) {
                    case 0:
                         key = 2;
                         break;
                    case 1:
                         key = 29;
                         break;
                    case 2:
                         key = 91;
                         break;
                    case 3:
                         key = 33;
                         break;
                    default:
                         key = 13;
                         break;
               }
               chars[i] = (char)(chars[i] ^ key);
          }
          return new String(chars).intern();
     }

     private final void
     validateSources()
          throws AppException, IOException {
          
          for (int i = 0;
               i < sources.length;
               i++) {
               
               String tableName = sources[i].tableName;
               if (!context.hasTable(tableName)) {
                    throw new AppException(
                         (ErrorMessages.get(21) + tableName)
                    );
               }
               
               for (int j = 0;
                    j < sources.length;
                    j++) {
                    
                    if (i == j) {
                         continue;
                    }
                    
                    if (tableName.equals(sources[j].tableName)) {
                         String irdn = sources[i].catalog;
                         String jrdn = sources[j].catalog;
                         if (irdn == null || jrdn == null || irdn.equals(jrdn)) {
                              throw new AppException(
                                   (ErrorMessages.get(22) + tableName)
                              );
                         }
                    }
               }
               
               sources[i].open(context);
          }
     }

     private final ColumnInfo
     resolveReference(Setting setting)
          throws AppException {
          
          boolean found = false;
          ColumnInfo info = null;
          if (setting.table != null) {
               for (int i = 0;
                    i < sources.length;
                    i++) {
                    
                    String tableName = sources[i].tableName;
                    String catalog = sources[i].catalog;
                    if (tableName.equals(setting.table)
                    || (catalog != null && catalog.equals(setting.table))) {
                         info = sources[i].findColumn(setting.name);
                         if (info != null) {
                              info.source = sources[i];
                              info.sourceIndex = i;
                              sources[i].addColumn(info);
                              found = true;
                         } else {
                              throw new AppException(
                                   (ErrorMessages.get(11)
                                   + setting.table + "."
                                   + setting.name)
                              );
                         }
                         
                         break;
                    }
               }
          } else {
               for (int i = 0;
                    i < sources.length;
                    i++) {
                    
                    ColumnInfo info2 = sources[i].findColumn(setting.name);
                    if (info2 != null) {
                         if (!found) {
                              info = info2;
                              info.source = sources[i];
                              info.sourceIndex = i;
                              sources[i].addColumn(info);
                              found = true;
                         } else {
                              throw new AppException(ErrorMessages.get(23) + setting.name);
                         }
                    }
               }
          }
          
          if (!found) {
               throw new AppException(
                    (ErrorMessages.get(11) + setting.name)
               );
          }
          
          return info;
     }

     private final void
     checkReferences()
          throws AppException {
          
          if (refs != null) {
               if (plainCount != refs.length) {
                    throw new AppException(
                         ErrorMessages.get(26)
                    );
               }
               
               for (int i = 0;
                    i < refs.length;
                    i++) {
                    
                    boolean resolved = false;
                    for (int j = 0;
                         j < entries.length;
                         j++) {
                         
                         try {
                              if (((ColumnInfo)(entries[j])).getName().equals(refs[i].name)) {
                                   if (refs[i].table == null) {
                                        refs[i].index = j;
                                        resolved = true;
                                   } else {
                                        Query query = ((ColumnInfo)(entries[j])).source;
                                        if (query.tableName.equals(refs[i].table)
                                        || (query.catalog != null && query.catalog.equals(refs[i].table))) {
                                             refs[i].index = j;
                                             resolved = true;
                                        }
                                   }
                              }
                         } catch (ClassCastException exception) {
                         }
                         
                         if (resolved) {
                              break;
                         }
                    }
                    
                    if (refs[i].index < 0) {
                         throw new AppException(ErrorMessages.get(26));
                    }
               }
               
               return;
          }
          
          if (specialCount > 0) {
               if (plainCount > 0) {
                    throw new AppException(ErrorMessages.get(26));
               }
               
               needsBuild = false;
          }
     }

     private final void
     buildPlan()
          throws AppException {
          
          ObjectList list = new ObjectList();
          if (indexed) {
               for (int i = 0;
                    i < sources.length;
                    i++) {
                    
                    ColumnInfo infos[] = sources[i].bindColumns(i);
                    for (int j = 0;
                         j < infos.length;
                         j++) {
                         
                         list.add(infos[j]);
                         ++plainCount;
                    }
               }
          } else {
               for (int i = 0;
                    i < inputs.length;
                    i++) {
                    
                    Setting setting = inputs[i].expression;
                    if (setting != null) {
                         ColumnInfo info = resolveReference(setting);
                         if (inputs[i].count
                         || inputs[i].sum || inputs[i].average
                         || inputs[i].minimum || inputs[i].maximum) {
                              Aggregate aggregate;
                              if (inputs[i].count) {
                                   aggregate = new Aggregate(0, info, i, inputs[i].distinct);
                              } else if (inputs[i].sum) {
                                   aggregate = new Aggregate(1, info, i, inputs[i].distinct);
                              } else if (inputs[i].average) {
                                   aggregate = new Aggregate(2, info, i, inputs[i].distinct);
                              } else if (inputs[i].minimum) {
                                   aggregate = new Aggregate(3, info, i, inputs[i].distinct);
                              } else {
                                   aggregate = new Aggregate(4, info, i, inputs[i].distinct);
                              }
                              
                              list.add(aggregate);
                              ++specialCount;
                         } else {
                              list.add(info);
                              ++plainCount;
                         }
                    } else {
                         if (inputs[i].count) {
                              list.add(new Aggregate(0, null, i, false));
                              ++specialCount;
                         } else {
                              list.add(inputs[i].alias);
                              ++plainCount;
                         }
                    }
               }
          }
          entries = list.toObjectArray();
          list.clear();
          if (groups != null) {
               pending = new ObjectList();
               for (int i = 0;
                    i < groups.length;
                    i++) {
                    
                    boolean constant = true;
                    ColumnInfo info = null;
                    Condition nodes[] = groups[i].conditions;
                    for (int j = 0;
                         j < nodes.length;
                         j++) {
                         
                         if (!nodes[j].constant) {
                              Setting setting = nodes[j].left.setting;
                              if (setting != null) {
                                   setting.column = resolveReference(setting);
                                   info = setting.column;
                              }
                              
                              if (nodes[j].right != null) {
                                   setting = nodes[j].right.setting;
                                   if (setting != null) {
                                        setting.column = resolveReference(setting);
                                        constant = false;
                                   }
                              }
                              
                              if (nodes[j].upper != null) {
                                   setting = nodes[j].upper.setting;
                                   if (setting != null) {
                                        resolveReference(setting);
                                        constant = false;
                                   }
                              }
                         } else {
                              constant = false;
                              break;
                         }
                    }
                    
                    if (constant) {
                         info.source.addCondition(groups[i]);
                    } else {
                         pending.add(groups[i]);
                    }
               }
          }
          
          checkReferences();
     }

     public void
     bindAll()
          throws AppException, IOException {
          
          for (int i = 0;
               i < sources.length;
               i++) {
               
               sources[i].execute(context);
          }
     }

     private final void
     evaluateRange(int offset, int range)
          throws AppException {
          
          int j = sources[offset].rows.length;
          for (int i = 0;
               i < j;
               i++) {
               
               sources[offset].currentRow = sources[offset].rows[i];
               if (offset < range - 1) {
                    evaluateRange(offset + 1, range);
                    continue;
               }
               
               boolean included = true;
               if (pending != null && pending.size() > 0) {
                    ElementCursor j3 = pending.iterator();
                    do {
                         Condition nodes[] = ((NodeHolder)(j3.next())).conditions;
                         for (int k = 0;
                              k < nodes.length;
                              k++) {
                              
                              Condition node = nodes[k];
                              Setting setting1 = node.left.setting;
                              Setting setting2 = node.right.setting;
                              if (node.operator.equals("=")) {
                                   sources[setting2.column.sourceIndex].currentRow.keys[setting2.column.columnIndex].operator = 0;
                              } else if (node.operator.equals(strings[1])) {
                                   sources[setting2.column.sourceIndex].currentRow.keys[setting2.column.columnIndex].operator = 1;
                              } else if (node.operator.equals("<")) {
                                   sources[setting2.column.sourceIndex].currentRow.keys[setting2.column.columnIndex].operator = 2;
                              } else if (node.operator.equals(">")) {
                                   sources[setting2.column.sourceIndex].currentRow.keys[setting2.column.columnIndex].operator = 3;
                              } else if (node.operator.equals(strings[0])) {
                                   sources[setting2.column.sourceIndex].currentRow.keys[setting2.column.columnIndex].operator = 4;
                              } else if (node.operator.equals(strings[2])) {
                                   sources[setting2.column.sourceIndex].currentRow.keys[setting2.column.columnIndex].operator = 5;
                              } else {
                                   throw new AppException(
                                        (ErrorMessages.get(24) + node.operator)
                                   );
                              }
                              
                              included = (sources[setting1.column.sourceIndex].currentRow.keys[setting1.column.columnIndex]
                                   .compareTo(sources[setting2.column.sourceIndex].currentRow.keys[setting2.column.columnIndex]) == 0);
                              if (included && nodes[k].stopOnMatch) {
                                   break;
                              }
                              // a failed condition excludes the row, unless a later one may match instead
                              if (!included && !nodes[k].stopOnMatch) {
                                   break;
                              }
                         }
                    } while (included && j3.hasNext());
               }
               
               if (included) {
                    SortRow row[] = new SortRow[range];
                    int k = 0;
                    do {
                         row[k] = sources[k].currentRow;
                    } while (++k < range);
                    
                    results.add((Object) row);
               }
          }
          
     }

     private final void
     prepare()
          throws AppException {
          
          int range = sources.length, offset = 0;
          results = new ObjectList();
          evaluateRange(offset, range);
     }

     private final SortRow[]
     collectResults(boolean rowid) {
          int numberResults = results.size();
          int k = 0;
          SortRow tmp[] = null, tmp2[] = null;
          ElementCursor j3 = results.iterator();
          if (needsBuild) {
               if (refs != null) {
                    memo = new RedBlackTree(true);
               } else {
                    tmp = new SortRow[numberResults];
               }
          } else {
               tmp = new SortRow[1];
          }
          
          while (j3.hasNext()) {
               tmp2 = (SortRow[])(j3.next());
               
               if (needsBuild) {
                    if (refs != null) {
                         ValueRow valueRow = null;
                         Cell keys[] = new Cell[refs.length];
                         for (int queryIndex = 0;
                              queryIndex < refs.length;
                              queryIndex++) {
                              
                              keys[queryIndex] = tmp2[((ColumnInfo)(entries[refs[queryIndex].index])).sourceIndex]
                                   .keys[((ColumnInfo)(entries[refs[queryIndex].index])).columnIndex
                                   ];
                              
                              keys[queryIndex].index = refs[queryIndex].index;
                         }
                         
                         Cell tmp7[] = new Cell[entries.length - refs.length];
                         int u = 0;
                         for (int v = 0;
                              v < entries.length;
                              v++) {
                              
                              try {
                                   Aggregate tmp5 = (Aggregate)(entries[v]);
                                   if (tmp5.type != null) {
                                        tmp7[u] = tmp2[tmp5.type.sourceIndex].keys[tmp5.type.columnIndex];
                                   } else {
                                        tmp7[u] = null;
                                   }
                                   
                                   ++u;
                              } catch (ClassCastException mark) {
                              }
                         }
                         
                         valueRow = (ValueRow)(memo.find(keys));
                         if (valueRow != null) {
                              valueRow.accumulate(tmp7);
                              continue;
                         }
                         
                         Aggregate group[] = new Aggregate[entries.length - refs.length];
                         int i = 0;
                         for (int u2 = 0;
                              u2 < entries.length;
                              u2++) {
                              
                              try {
                                   Aggregate tmp9 = (Aggregate)(entries[u2]);
                                   group[i++] = tmp9.copy();
                              } catch (ClassCastException mark2) {
                              }
                         }
                         
                         valueRow = new ValueRow(keys, group);
                         valueRow.accumulate(tmp7);
                         memo.insert(valueRow);
                         continue;
                    }
                    
                    Cell keys[] = new Cell[entries.length];
                    for (int i = 0;
                         i < entries.length;
                         i++) {
                         
                         try {
                              ColumnInfo tmp10 = (ColumnInfo)(entries[i]);
                              keys[i] = tmp2[tmp10.sourceIndex].keys[tmp10.columnIndex
                                   ];
                         } catch (ClassCastException mark3) {
                              keys[i] = new Cell((String)(entries[i]), -1);
                         }
                    }
                    
                    tmp[k] = (rowid ? new SortRow(keys, tmp2[0].rowId) : new SortRow(keys)
                    );
                    k++;
                    
                    continue;
               }
               
               for (int i = 0;
                    i < entries.length;
                    i++) {
                    
                    Aggregate tmp11 = (Aggregate)(entries[i]);
                    if (tmp11.type != null) {
                         tmp11.accumulate(tmp2[tmp11.type.sourceIndex].keys[tmp11.type.columnIndex]
                              );
                    } else {
                         tmp11.accumulate(null);
                    }
               }
          }
          
          if (!needsBuild) {
               Cell keys[] = new Cell[entries.length];
               for (int u = 0;
                    u < entries.length;
                    u++) {
                    
                    keys[u] = ((Aggregate)(entries[u])).finish();
               }
               
               tmp[k] = new SortRow(keys);
               return tmp;
          }
          if (memo != null) {
               tmp = new SortRow[memo.count()];
               j3 = memo.iterator();
               while (j3.hasNext()) {
                    ValueRow valueRow = (ValueRow)(j3.next());
                    Cell keys[] = new Cell[entries.length];
                    int u = 0;
                    for (int v = 0;
                         v < entries.length;
                         v++) {
                         
                         try {
                              // the call only tests whether the entry is a column
                              ((ColumnInfo)(entries[v])).getType();
                              keys[v] = valueRow.findByColumn(v);
                         } catch (ClassCastException mark5) {
                              keys[v] = valueRow.getValue(u);
                              u++;
                         }
                    }
                    
                    tmp[k] = new SortRow(keys);
                    k++;
               }
          }
          
          return tmp;
     }

     public void
     bind(Catalog context)
          throws AppException, IOException {
          
          this.context = context;
          validateSources();
          buildPlan();
     }

     public SortRow[]
     execute(boolean rowid)
          throws AppException, IOException {
          
          bindAll();
          prepare();
          return collectResults(rowid);
     }

}
