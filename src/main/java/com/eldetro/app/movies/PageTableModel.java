package com.eldetro.app.movies;

import javax.swing.table.AbstractTableModel;

import com.eldetro.BooleanValue;
import com.eldetro.Cell;
import com.eldetro.FormUtil;
import com.eldetro.IntValue;
import com.eldetro.ElementCursor;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

public class PageTableModel extends AbstractTableModel {
    private RecordPanel owner;
    private BooleanValue changed;
    private ObjectList rows;
    private ObjectList persons;
    private ObjectList jobs;
    private String[] columnNames = {Row.nameColumnTitle, Row.jobHeader};
    private int rowCount;
    static Class valueColumnClass;
    static Class nameColumnClass;
    private static String[] lookupStrings = new String[3];

    public PageTableModel(
        RecordPanel owner,
        BooleanValue changed,
        ObjectList rows,
        ObjectList persons,
        ObjectList jobs)
    {
        this.owner = owner;
        this.changed = changed;
        this.rows = rows;
        this.persons = persons;
        this.jobs = jobs;
        rowCount = rows.size();
    }

    public void refreshRowCount() {
        rowCount = rows.size();
    }

    public String getColumnName(int n) {
        return columnNames[n];
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return rowCount;
    }

    public Object getValueAt(int row, int col) {
        SortRow r = findRow(row);

        if (r != null) {
            Cell[] cells = r.keys;

            if (col == 0) {
                r = FormUtil.findRow(persons, ((IntValue)cells[col + 1].getValue()).value);

                if (r != null) {
                    return (new StringBuffer(String.valueOf(r.keys[1].getValue().toString()))).append(lookupStrings[0]).append(r.keys[2].getValue().toString()).toString();
                } else {
                    removeRows(new int[] {
                        row
                    });
                    fireTableDataChanged();

                    return "";
                }
            }

            r = FormUtil.findRow(jobs, ((IntValue)cells[col + 1].getValue()).value);

            if (r != null) {
                return r.keys[1].getValue().toString();
            } else {
                removeRows(new int[] {
                    row
                });
                fireTableDataChanged();

                return "";
            }
        } else {
            return "";
        }
    }

    public Class getColumnClass(int col) {
        Class columnClass;

        if (col == 1) {
            columnClass = valueColumnClass;

            if (columnClass == null) {
                try {
                    columnClass = Class.forName(lookupStrings[1]);
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }

                valueColumnClass = columnClass;
            }
        } else {
            columnClass = nameColumnClass;

            if (columnClass == null) {
                try {
                    columnClass = Class.forName(lookupStrings[2]);
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }

                nameColumnClass = columnClass;
            }
        }

        return columnClass;
    }

    public boolean isCellEditable(int row, int col) {
        return col == 1;
    }

    public void setValueAt(Object value, int row, int col) {
        if (col == 1) {
            SortRow sortRow = findRow(row);
            int id = ((IntValue)sortRow.keys[2].getValue()).value;
            int position = FormUtil.indexOfValue(jobs, value.toString());
            int key = FormUtil.getIntKey(jobs, position);

            if (key != id) {
                sortRow.keys[2].set(new IntValue(key), 1);

                if (sortRow.state == 0) {
                    sortRow.state = 2;
                    changed.value = true;
                    owner.setSaved(false);
                }
            }
        }
    }

    // Returns the row at the given position, skipping rows marked as deleted.
    private SortRow findRow(int index) {
        int count = 0;

        for (ElementCursor iterator = rows.iterator(); iterator.hasNext();) {
            SortRow sortRow = (SortRow)iterator.next();

            if (sortRow.state != 3) {
                if (count == index) {
                    return sortRow;
                }

                count++;
            }
        }

        return null;
    }

    // New rows are dropped outright, stored rows are only marked as deleted.
    public void removeRows(int[] indices) {
        int count = 0;

        for (int i = 0; i < indices.length; i++) {
            SortRow sortRow = findRow(indices[i] - count);

            if (sortRow.state == 1) {
                rows.remove(sortRow);
            } else {
                sortRow.state = 3;
            }
            count++;

            rowCount--;
        }
    }

    public void addRow(int nameKey, int valueKey) throws Exception {
        SortRow sortRow = findDuplicate(nameKey, valueKey);

        if (sortRow == null) {
            Cell[] cells = new Cell[3];
            cells[0] = new Cell(-1, 0);
            cells[1] = new Cell(nameKey, 0);
            cells[2] = new Cell(valueKey, 0);
            sortRow = new SortRow(cells);
            sortRow.state = 1;
            rows.add(sortRow);
        }

        rowCount++;
        fireTableDataChanged();
    }

    // Revives a deleted row with the same keys; a row that is still present is an error.
    private SortRow findDuplicate(int nameKey, int valueKey) throws Exception {
        for (ElementCursor iterator = rows.iterator(); iterator.hasNext();) {
            SortRow sortRow = (SortRow)iterator.next();
            Cell[] rowKeys = sortRow.keys;

            if (((IntValue)rowKeys[1].getValue()).value == nameKey) {
                if (((IntValue)rowKeys[2].getValue()).value == valueKey) {
                    if (sortRow.state == 3) {
                        sortRow.state = 2;

                        return sortRow;
                    } else {
                        throw new Exception(Messages.get(34));
                    }
                }
            }
        }

        return null;
    }

    public SortRow[] getRowsWithState(int state) {
        ObjectList results = new ObjectList();

        for (ElementCursor iterator = rows.iterator(); iterator.hasNext();) {
            SortRow sortRow = (SortRow)iterator.next();

            if (sortRow.state == state) {
                results.add(sortRow);
            }
        }

        return (SortRow[])results.toArray();
    }

    // Unmasks the embedded lookup strings.
    static {
        char[] chars = "A\u0003".toCharArray();
        int index = 0;

        do {
            int j = index % 5;

            chars[index] = (char)(chars[index] ^ (j == 0 ? 109 : j == 1 ? 35 : j == 2 ? 34 : j == 3 ? 109 : 126));
            index++;
        } while (index < chars.length);

        lookupStrings[0] = (new String(chars)).intern();

        chars = "\u0007BT\u000cP\u0001BL\nP>WP\u0004\u0010\n".toCharArray();
        index = 0;

        do {
            int j = index % 5;

            chars[index] = (char)(chars[index] ^ (j == 0 ? 109 : j == 1 ? 35 : j == 2 ? 34 : j == 3 ? 109 : 126));
            index++;
        } while (index < chars.length);

        lookupStrings[1] = (new String(chars)).intern();

        chars = "\u0007BT\u000cP\u0001BL\nP>WP\u0004\u0010\n".toCharArray();
        index = 0;

        do {
            int j = index % 5;

            chars[index] = (char)(chars[index] ^ (j == 0 ? 109 : j == 1 ? 35 : j == 2 ? 34 : j == 3 ? 109 : 126));
            index++;
        } while (index < chars.length);

        lookupStrings[2] = (new String(chars)).intern();
    }
}
