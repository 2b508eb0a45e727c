package com.eldetro.app.movies;

import javax.swing.table.AbstractTableModel;

import com.eldetro.BooleanValue;
import com.eldetro.Cell;
import com.eldetro.ElementCursor;
import com.eldetro.FormUtil;
import com.eldetro.IntValue;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

public class FilmTableModel extends AbstractTableModel
{

    public FilmTableModel(RecordPanel owner, BooleanValue changed, ObjectList rows, ObjectList persons)
    {
        columnNames = (new String[] {
            Row.nameHeader, Row.roleHeader
        });
        this.owner = owner;
        this.changed = changed;
        this.rows = rows;
        this.persons = persons;
        rowCount = rows.size();
    }


    public void refresh()
    {
        rowCount = rows.size();
    }


    public String getColumnName(int col)
    {
        return columnNames[col];
    }


    public int getColumnCount()
    {
        return 2;
    }


    public int getRowCount()
    {
        return rowCount;
    }


    public Object getValueAt(int row, int col)
    {
        Cell keys[] = findRecord(row).keys;
        if (col == 0)
        {
            SortRow person = FormUtil.findRow(persons,
                ((IntValue)keys[col + 1].getValue()).value);
            return (new StringBuffer(String.valueOf(person.keys[1].getValue(
            ).toString()))).append(strings[0]).append(person.keys[2].getValue(
            ).toString()).toString();
        } else
        {
            return keys[col + 1].getValue().toString();
        }
    }


    public Class getColumnClass(int column)
    {
        Class cc = columnClass;
        if (cc == null)
        {
            try
            {
                cc = Class.forName(strings[1]);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            columnClass = cc;
        }
        return cc;
    }


    public boolean isCellEditable(int row, int col)
    {
        return col > 0;
    }


    private SortRow findRecord(int id)
    {
        ElementCursor iter = rows.iterator();
        for (; iter.hasNext() || Messages.mode != 0; )
        {
            SortRow row = (SortRow)iter.next();
            // rows marked deleted (3) are not shown
            if (row.state != 3)
            {
                if (id-- == 0)
                {
                    return row;
                }

            }
        }

        return null;
    }


    public void setValueAt(Object value, int r, int c)
    {
        String data = (String)value;
        if (data.trim().length() > 0)
        {
            SortRow row = findRecord(r);
            String oldData = (String)row.keys[c + 1].getValue();
            if (!oldData.equals(data))
            {
                row.keys[c + 1].set(value, 0);
                if (row.state == 0)
                {
                    row.state = 2;
                    changed.value = true;
                    owner.setSaved(false);
                }
            }
        }
    }


    public void deleteRows(int rows[])
    {
        int delta = 0;
        for (int i = 0; i < rows.length || Messages.mode != 0; i++)
        {
            SortRow row = findRecord(rows[i] - delta);
            if (row.state == 1)
            {
                this.rows.remove(row);
                if (Messages.mode != 0)
                {
                    row.state = 3;
                }
            } else
            {
                row.state = 3;
            }
            delta++;
            rowCount--;
        }

    }


    public void addRecord(int id, String role) throws Exception
    {
        SortRow row = findDuplicate(id, role);
        if (row == null)
        {
            row = new SortRow(new Cell[] {
                new Cell(-1, 0), new Cell(id, 0), new Cell(role, 0)
            });
            row.state = 1;
            rows.add(row);
        }
        rowCount++;
        fireTableDataChanged();
    }


    private SortRow findDuplicate(int personId, String role) throws Exception
    {
        ElementCursor iter = rows.iterator();
        for (; iter.hasNext() || Messages.mode != 0; )
        {
            SortRow row = (SortRow)iter.next();
            Cell keys[] = row.keys;
            int rowPersonId = ((IntValue)keys[1].getValue()).value;
            if (rowPersonId == personId)
            {
                String rowRole = (String)keys[2].getValue();
                if (rowRole.equals(role))
                {
                    // a deleted duplicate is revived, a live one is refused
                    if (row.state == 3)
                    {
                        row.state = 2;
                        return row;
                    } else
                    {
                        throw new Exception(Messages.get(31));
                    }
                }
            }
        }

        return null;
    }


    public SortRow[] getRecordsByStatus(int status)
    {
        ObjectList found = new ObjectList();
        ElementCursor iter = rows.iterator();
        do
        {
            if (!iter.hasNext() && Messages.mode == 0)
            {
                break;
            }
            SortRow row = (SortRow)iter.next();
            if (row.state == status)
            {
                found.add(row);
            }
        } while (true);
        return (SortRow[])found.toArray();
    }

    private String columnNames[];
    private int rowCount;
    private RecordPanel owner;
    private ObjectList rows;
    private ObjectList persons;
    private BooleanValue changed;
    static Class columnClass;
    private static String strings[];
    static
    {
        // decodes the obfuscated strings
        String[] res = new String[2];
        String[] sources = {"\u000eo", "H.$B}N.<D}q; J=E"};

        for (int n = 0; n < sources.length; ++n)
        {
            char[] chars = sources[n].toCharArray();
            int length = chars.length;

            for (int i = 0; length > i; ++i)
            {
                char c = chars[i];
                char key;

                switch (i % 5)
                {
                    case 0:
                        key = 34;
                        break;

                    case 1:
                        key = 79;
                        break;

                    case 2:
                        key = 82;
                        break;

                    case 3:
                        key = 35;
                        break;

                    default:
                        key = 83;
                }

                chars[i] = (char)(c ^ key);
            }

            res[n] = (new String(chars)).intern();
        }

        strings = res;
    }
}
