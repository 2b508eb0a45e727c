/*
 * Binds a multi-table select against a catalog and runs it. bind checks and opens every source,
 * then turns the select list into a plan of entries (columns, constants or aggregates) and sorts
 * where-groups into those pushed down to one source and those kept as join conditions. execute has
 * every source read its rows, walks the cross product of those rows filtered by the join
 * conditions, and shapes the surviving combinations into output rows. The rows come out as plain
 * projections, one row per group built in a red-black tree, or a single aggregate row. bind must
 * come first, because entries, joinConditions and collectsRows are set while binding and read
 * while executing.
 */
package com.eldetro;

import java.io.IOException;

public final
class FormulaEvaluator {
     /**
      * Set by bind; validateSources and readSources hand it to each source.
      */
     private Catalog context = null;
     /**
      * allColumns makes buildPlan take every column of every source instead of walking inputs.
      */
     protected boolean strict = false, sorted = false, allColumns = false,
          hidden = false, locked = false, dirty = false;
     /**
      * Select-list items; each carries an expression (a column, optionally with one aggregate
      * flag), a count with no expression, or a constant.
      */
     protected Attribute inputs[] = null;
     /**
      * Tables in FROM order; a source's position is the sourceIndex stored on its columns and its
      * slot in each result combination.
      */
     protected Query sources[] = null;
     protected NodeHolder where[] = null;
     /**
      * Each index must start negative, so that checkGroupBy can tell a name that matched no entry.
      */
     protected Setting groupBy[] = null;
     protected NodeHolder altGroups[] = null;
     /**
      * Where-groups that must be tested per row combination in evaluateRange rather than inside a
      * single source.
      */
     protected ObjectList joinConditions = null;
     /**
      * One SortRow array per accepted combination, holding one row per source in source order.
      */
     protected ObjectList results = null;
     /**
      * Plan in select order, mixing ColumnInfo, Aggregate and String constants; the code tells
      * them apart by catching ClassCastException.
      */
     protected Object entries[] = null;
     private int aggregateCount = 0;
     private int columnCount = 0;
     /**
      * False when there are aggregates, no plain columns and no group by; collectResults then
      * folds everything into one row.
      */
     private boolean collectsRows = true;
     private RedBlackTree groupRows = null;
     // strings compared against condition operators, stored XOR-encoded
     private static String strings[];

     static {
          // The array order matters: evaluateRange maps strings[1], strings[0] and strings[2] to
          // operator codes 1, 4 and 5.
          strings = new String[] {
               decode("> "), decode(">#"), decode("< ")
          };
     }

     private static String
     decode(String encoded) {
          // XORs each character with a key that repeats every five positions (2, 29, 91, 33, 13);
          // position 6, for example, uses 29 because 6 % 5 is 1.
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

     /**
      * For each source, checks that its table exists, rejects a table named twice unless both uses
      * carry different aliases, and then opens the source. For example, "t a, t b" passes, while
      * "t, t" and "t a, t a" fail with message 22.
      */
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
                    
                    // Every ordered pair is checked, so a clash is reported at the first of the
                    // two sources.
                    if (tableName.equals(sources[j].tableName)) {
                         String alias = sources[i].alias;
                         String otherAlias = sources[j].alias;
                         if (alias == null || otherAlias == null || alias.equals(otherAlias)) {
                              throw new AppException(
                                   (ErrorMessages.get(22) + tableName)
                              );
                         }
                    }
               }
               
               // A source is opened only after passing both checks; when a later source fails, the
               // earlier ones have already been opened.
               sources[i].open(context);
          }
     }

     /**
      * A qualified name uses the first source whose table name or alias equals the qualifier and
      * fails with message 11 if that source lacks the column. An unqualified name searches every
      * source and fails with message 23 on a second match. The found column is tagged with its
      * source and sourceIndex and registered through addColumn.
      */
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
                    String alias = sources[i].alias;
                    if (tableName.equals(setting.table)
                    || (alias != null && alias.equals(setting.table))) {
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
                         
                         // Only the first source matching the qualifier is used, even if a later
                         // alias would also match.
                         break;
                    }
               }
          } else {
               for (int i = 0;
                    i < sources.length;
                    i++) {
                    
                    // With "x" present in sources 0 and 2, source 0 claims it and the match in
                    // source 2 raises the ambiguity error.
                    ColumnInfo match = sources[i].findColumn(setting.name);
                    if (match != null) {
                         if (!found) {
                              info = match;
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
          
          // Reached when a qualifier matches no source or an unqualified name matches no column.
          if (!found) {
               throw new AppException(
                    (ErrorMessages.get(11) + setting.name)
               );
          }
          
          return info;
     }

     /**
      * With a group by, the count of non-aggregate entries must equal the number of group-by
      * names, and each name must resolve to one entry's position. For "a, count(b) group by a",
      * columnCount is 1, groupBy has length 1, and a gets index 0.
      */
     private final void
     checkGroupBy()
          throws AppException {
          
          if (groupBy != null) {
               if (columnCount != groupBy.length) {
                    throw new AppException(
                         ErrorMessages.get(26)
                    );
               }
               
               for (int i = 0;
                    i < groupBy.length;
                    i++) {
                    
                    boolean resolved = false;
                    for (int j = 0;
                         j < entries.length;
                         j++) {
                         
                         // Constants and aggregates fail the cast and are skipped, so a group-by
                         // name can match only a column entry.
                         try {
                              if (((ColumnInfo)(entries[j])).getName().equals(groupBy[i].name)) {
                                   // An unqualified name takes the first column with that name; a
                                   // qualified one also needs the column's source table or alias
                                   // to match.
                                   if (groupBy[i].table == null) {
                                        groupBy[i].index = j;
                                        resolved = true;
                                   } else {
                                        Query query = ((ColumnInfo)(entries[j])).source;
                                        if (query.tableName.equals(groupBy[i].table)
                                        || (query.alias != null && query.alias.equals(groupBy[i].table))) {
                                             groupBy[i].index = j;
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
                    
                    if (groupBy[i].index < 0) {
                         throw new AppException(ErrorMessages.get(26));
                    }
               }
               
               return;
          }
          
          // Without a group by, mixing aggregates with plain columns is rejected; all-aggregate
          // lists switch to single-row output.
          if (aggregateCount > 0) {
               if (columnCount > 0) {
                    throw new AppException(ErrorMessages.get(26));
               }
               
               collectsRows = false;
          }
     }

     /**
      * Builds entries in select order and counts columns and aggregates, then classifies the
      * where-groups. Aggregate kinds are 0 count, 1 sum, 2 average, 3 minimum, 4 maximum; when
      * several flags are set, the first in that order wins.
      */
     private final void
     buildPlan()
          throws AppException {
          
          ObjectList list = new ObjectList();
          if (allColumns) {
               for (int i = 0;
                    i < sources.length;
                    i++) {
                    
                    ColumnInfo infos[] = sources[i].bindColumns(i);
                    for (int j = 0;
                         j < infos.length;
                         j++) {
                         
                         list.add(infos[j]);
                         ++columnCount;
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
                              ++aggregateCount;
                         } else {
                              list.add(info);
                              ++columnCount;
                         }
                    } else {
                         // An item without an expression is a count over no column, as in
                         // count(*), or else a literal constant.
                         if (inputs[i].count) {
                              list.add(new Aggregate(0, null, i, false));
                              ++aggregateCount;
                         } else {
                              list.add(inputs[i].constant);
                              ++columnCount;
                         }
                    }
               }
          }
          entries = list.toObjectArray();
          list.clear();
          if (where != null) {
               joinConditions = new ObjectList();
               for (int i = 0;
                    i < where.length;
                    i++) {
                    
                    // A group is pushed down to a source only if none of its conditions is
                    // constant and none references a column on its right or upper side. "a.x = 5"
                    // goes to a's source, found through the last left-side column; "a.x = b.y" or
                    // any constant condition keeps the group as a join condition.
                    boolean constant = true;
                    ColumnInfo info = null;
                    Condition nodes[] = where[i].conditions;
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
                         info.source.addCondition(where[i]);
                    } else {
                         joinConditions.add(where[i]);
                    }
               }
          }
          
          // Must run after entries and both counts are final, since it reads all three.
          checkGroupBy();
     }

     /**
      * Has each source fill its rows, which evaluateRange walks.
      */
     public void
     readSources()
          throws AppException, IOException {
          
          for (int i = 0;
               i < sources.length;
               i++) {
               
               sources[i].execute(context);
          }
     }

     /**
      * A nested loop done by recursion: each level sets currentRow for source offset, and only the
      * innermost level tests the join conditions. Two sources with 3 and 4 rows give 12 tested
      * combinations; any source with no rows yields none.
      */
     private final void
     evaluateRange(int offset, int range)
          throws AppException {
          
          int count = sources[offset].rows.length;
          for (int i = 0;
               i < count;
               i++) {
               
               sources[offset].currentRow = sources[offset].rows[i];
               if (offset < range - 1) {
                    evaluateRange(offset + 1, range);
                    continue;
               }
               
               boolean included = true;
               if (joinConditions != null && joinConditions.size() > 0) {
                    ElementCursor groups = joinConditions.iterator();
                    do {
                         Condition nodes[] = ((NodeHolder)(groups.next())).conditions;
                         for (int k = 0;
                              k < nodes.length;
                              k++) {
                              
                              Condition node = nodes[k];
                              Setting leftSetting = node.left.setting;
                              Setting rightSetting = node.right.setting;
                              // The operator's code (0 to 5) is written onto the right-hand cell
                              // before compareTo, and a result of 0 counts as a match.
                              if (node.operator.equals("=")) {
                                   sources[rightSetting.column.sourceIndex].currentRow.keys[rightSetting.column.columnIndex].operator = 0;
                              } else if (node.operator.equals(strings[1])) {
                                   sources[rightSetting.column.sourceIndex].currentRow.keys[rightSetting.column.columnIndex].operator = 1;
                              } else if (node.operator.equals("<")) {
                                   sources[rightSetting.column.sourceIndex].currentRow.keys[rightSetting.column.columnIndex].operator = 2;
                              } else if (node.operator.equals(">")) {
                                   sources[rightSetting.column.sourceIndex].currentRow.keys[rightSetting.column.columnIndex].operator = 3;
                              } else if (node.operator.equals(strings[0])) {
                                   sources[rightSetting.column.sourceIndex].currentRow.keys[rightSetting.column.columnIndex].operator = 4;
                              } else if (node.operator.equals(strings[2])) {
                                   sources[rightSetting.column.sourceIndex].currentRow.keys[rightSetting.column.columnIndex].operator = 5;
                              } else {
                                   throw new AppException(
                                        (ErrorMessages.get(24) + node.operator)
                                   );
                              }
                              
                              included = (sources[leftSetting.column.sourceIndex].currentRow.keys[leftSetting.column.columnIndex]
                                   .compareTo(sources[rightSetting.column.sourceIndex].currentRow.keys[rightSetting.column.columnIndex]) == 0);
                              // Within a group, a match on a stopOnMatch condition accepts the
                              // group at once, and a failure on any other condition rejects it.
                              // Otherwise the next condition's result replaces the current one.
                              if (included && nodes[k].stopOnMatch) {
                                   break;
                              }
                              // a failed condition excludes the row, unless a later one may match instead
                              if (!included && !nodes[k].stopOnMatch) {
                                   break;
                              }
                         }
                    } while (included && groups.hasNext());
               }
               
               if (included) {
                    // A fresh array is needed because currentRow is overwritten by the next
                    // iteration.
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
          
          // Each execute starts with an empty result list before recursing over all sources.
          results = new ObjectList();
          evaluateRange(0, sources.length);
     }

     /**
      * Works in three modes. In grouped mode, each combination is keyed by its group-by cells and
      * accumulated into a ValueRow in the tree. In plain mode, each entry is projected, and
      * constants become cells with index -1. In aggregate-only mode, the aggregates in entries
      * accumulate every combination and then finish into one row.
      */
     private final SortRow[]
     collectResults(boolean rowid) {
          int k = 0;
          SortRow rows[] = null, combination[] = null;
          ElementCursor cursor = results.iterator();
          if (collectsRows) {
               if (groupBy != null) {
                    groupRows = new RedBlackTree(true);
               } else {
                    rows = new SortRow[results.size()];
               }
          } else {
               rows = new SortRow[1];
          }
          
          while (cursor.hasNext()) {
               combination = (SortRow[])(cursor.next());
               
               if (collectsRows) {
                    if (groupBy != null) {
                         ValueRow valueRow = null;
                         Cell keys[] = new Cell[groupBy.length];
                         for (int n = 0;
                              n < groupBy.length;
                              n++) {
                              
                              keys[n] = combination[((ColumnInfo)(entries[groupBy[n].index])).sourceIndex]
                                   .keys[((ColumnInfo)(entries[groupBy[n].index])).columnIndex
                                   ];
                              
                              // Records the entry position on the cell, which findByColumn uses
                              // later; this changes the cell held by the source row.
                              keys[n].index = groupBy[n].index;
                         }
                         
                         // Sized for the aggregates alone, relying on checkGroupBy having made
                         // non-aggregates equal to the group-by count.
                         Cell values[] = new Cell[entries.length - groupBy.length];
                         int u = 0;
                         for (int v = 0;
                              v < entries.length;
                              v++) {
                              
                              try {
                                   Aggregate aggregate = (Aggregate)(entries[v]);
                                   if (aggregate.column != null) {
                                        values[u] = combination[aggregate.column.sourceIndex].keys[aggregate.column.columnIndex];
                                   } else {
                                        values[u] = null;
                                   }
                                   
                                   ++u;
                              } catch (ClassCastException exception) {
                              }
                         }
                         
                         // An existing group absorbs the values; otherwise a new group is created
                         // below with its own aggregates.
                         valueRow = (ValueRow)(groupRows.find(keys));
                         if (valueRow != null) {
                              valueRow.accumulate(values);
                              continue;
                         }
                         
                         // Copies keep each group's totals apart, leaving the aggregates in
                         // entries untouched for grouping.
                         Aggregate group[] = new Aggregate[entries.length - groupBy.length];
                         int i = 0;
                         for (int w = 0;
                              w < entries.length;
                              w++) {
                              
                              try {
                                   Aggregate aggregate = (Aggregate)(entries[w]);
                                   group[i++] = aggregate.copy();
                              } catch (ClassCastException exception) {
                              }
                         }
                         
                         valueRow = new ValueRow(keys, group);
                         valueRow.accumulate(values);
                         groupRows.insert(valueRow);
                         continue;
                    }
                    
                    Cell keys[] = new Cell[entries.length];
                    for (int i = 0;
                         i < entries.length;
                         i++) {
                         
                         try {
                              ColumnInfo column = (ColumnInfo)(entries[i]);
                              keys[i] = combination[column.sourceIndex].keys[column.columnIndex
                                   ];
                         } catch (ClassCastException exception) {
                              keys[i] = new Cell((String)(entries[i]), -1);
                         }
                    }
                    
                    // The row id, when requested, comes from the first source's row of the
                    // combination.
                    rows[k] = (rowid ? new SortRow(keys, combination[0].rowId) : new SortRow(keys)
                    );
                    k++;
                    
                    continue;
               }
               
               // Reached only when collectsRows is false, where checkGroupBy guaranteed every
               // entry is an Aggregate.
               for (int i = 0;
                    i < entries.length;
                    i++) {
                    
                    Aggregate aggregate = (Aggregate)(entries[i]);
                    if (aggregate.column != null) {
                         aggregate.accumulate(combination[aggregate.column.sourceIndex].keys[aggregate.column.columnIndex]
                              );
                    } else {
                         aggregate.accumulate(null);
                    }
               }
          }
          
          // Produces exactly one row even when no combination passed, since rows has length 1 and
          // k is still 0.
          if (!collectsRows) {
               Cell keys[] = new Cell[entries.length];
               for (int u = 0;
                    u < entries.length;
                    u++) {
                    
                    keys[u] = ((Aggregate)(entries[u])).finish();
               }
               
               rows[k] = new SortRow(keys);
               return rows;
          }
          // Groups come out in tree order. For entries [a, count, b, sum], a row reads
          // [findByColumn(0), getValue(0), findByColumn(2), getValue(1)].
          if (groupRows != null) {
               rows = new SortRow[groupRows.count()];
               cursor = groupRows.iterator();
               while (cursor.hasNext()) {
                    ValueRow valueRow = (ValueRow)(cursor.next());
                    Cell keys[] = new Cell[entries.length];
                    int u = 0;
                    for (int v = 0;
                         v < entries.length;
                         v++) {
                         
                         try {
                              // the call only tests whether the entry is a column
                              ((ColumnInfo)(entries[v])).getType();
                              keys[v] = valueRow.findByColumn(v);
                         } catch (ClassCastException exception) {
                              keys[v] = valueRow.getValue(u);
                              u++;
                         }
                    }
                    
                    rows[k] = new SortRow(keys);
                    k++;
               }
          }
          
          return rows;
     }

     /**
      * Must be called before execute; it sets the catalog, then validates and opens sources and
      * builds the plan.
      */
     public void
     bind(Catalog context)
          throws AppException, IOException {
          
          this.context = context;
          validateSources();
          buildPlan();
     }

     /**
      * Reads every source, evaluates all row combinations, then shapes them; rowid adds the first
      * source's row id, in plain mode only.
      */
     public SortRow[]
     execute(boolean rowid)
          throws AppException, IOException {
          
          readSources();
          prepare();
          return collectResults(rowid);
     }

}
