package com.eldetro.app.movies;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ExportFieldTableModel extends AbstractTableModel
{

    private static final String columnNames[] = {
        Row.FIELD_HEADER, Row.FLAG_HEADER
    };
    private ArrayList rows;
    static Class booleanClass;
    static Class stringClass;
    private static String strings[];

    public ExportFieldTableModel(ArrayList list)
    {
        rows = (ArrayList)list.clone();
    }

    public void addRow(String label, boolean checked)
    {
        com.eldetro.Cell cells[] = new com.eldetro.Cell[2];
        cells[0] = new com.eldetro.Cell(codeFor(label), 0);
        cells[1] = new com.eldetro.Cell(checked, 0);
        rows.add(new com.eldetro.SortRow(cells));
        fireTableDataChanged();
    }

    public void removeRow(int index)
    {
        rows.remove(index);
        fireTableDataChanged();
    }

    public ArrayList getRows()
    {
        return rows;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public int getColumnCount()
    {
        return 2;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public Object getValueAt(int row, int column)
    {
        com.eldetro.Cell cells[] = ((com.eldetro.SortRow)rows.get(row)).keys;
        if(column == 1)
            return new Boolean(cells[column].getValue().toString());
        return labelFor(((com.eldetro.IntValue)cells[column].getValue()).value);
    }

    public Class getColumnClass(int column)
    {
        if(column == 1)
        {
            Class type = booleanClass;
            if(type == null)
            {
                try
                {
                    type = Class.forName(strings[1]);
                }
                catch(ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                booleanClass = type;
            }
            return type;
        }
        Class type = stringClass;
        if(type == null)
        {
            try
            {
                type = Class.forName(strings[2]);
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            stringClass = type;
        }
        return type;
    }

    public boolean isCellEditable(int row, int column)
    {
        return true;
    }

    public void setValueAt(Object value, int row, int column)
    {
        com.eldetro.SortRow sortRow = (com.eldetro.SortRow)rows.get(row);
        if(sortRow != null)
        {
            com.eldetro.Cell cells[] = sortRow.keys;
            if(column == 1)
            {
                cells[column].set(new com.eldetro.BooleanValue(((Boolean)value).booleanValue()), 9);
                return;
            }
            ((com.eldetro.IntValue)cells[column].getValue()).value = codeFor((String)value);
        }
    }

    public boolean moveRowUp(int index)
    {
        if(index > 0)
        {
            Object previous = rows.get(index - 1);
            rows.set(index - 1, rows.get(index));
            rows.set(index, previous);
            fireTableRowsUpdated(index - 1, index);
            return true;
        } else
        {
            return false;
        }
    }

    public boolean moveRowDown(int index)
    {
        if(index < rows.size() - 1)
        {
            Object next = rows.get(index + 1);
            rows.set(index + 1, rows.get(index));
            rows.set(index, next);
            fireTableRowsUpdated(index, index + 1);
            return true;
        } else
        {
            return false;
        }
    }

    private int codeFor(String s)
    {
        if(s.equals(Row.FIELD_1))
            return 1;
        if(s.equals(Row.FIELD_11))
            return 11;
        if(s.equals(Row.FIELD_10))
            return 10;
        if(s.equals(Row.FIELD_17))
            return 17;
        if(s.equals(Row.FIELD_8))
            return 8;
        if(s.equals(Row.FIELD_22))
            return 22;
        if(s.equals(Row.FIELD_20))
            return 20;
        if(s.equals(Row.FIELD_25))
            return 25;
        if(s.equals(Row.FIELD_4))
            return 4;
        if(s.equals(Row.FIELD_18))
            return 18;
        if(s.equals(Row.FIELD_19))
            return 19;
        if(s.equals(Row.FIELD_28))
            return 28;
        if(s.equals(Row.FIELD_3))
            return 3;
        if(s.equals(Row.FIELD_27))
            return 27;
        if(s.equals(Row.FIELD_2))
            return 2;
        return !s.equals(Row.FIELD_26) ? -1 : 26;
    }

    private String labelFor(int code)
    {
        switch(code)
        {
        default:
            break;

        case 1:
            return Row.FIELD_1;

        case 2:
            return Row.FIELD_2;

        case 3:
            return Row.FIELD_3;

        case 4:
            return Row.FIELD_4;

        case 8:
            return Row.FIELD_8;

        case 10:
            return Row.FIELD_10;

        case 11:
            return Row.FIELD_11;

        case 17:
            return Row.FIELD_17;

        case 18:
            return Row.FIELD_18;

        case 19:
            return Row.FIELD_19;

        case 20:
            return Row.FIELD_20;

        case 22:
            return Row.FIELD_22;

        case 25:
            return Row.FIELD_25;

        case 26:
            return Row.FIELD_26;

        case 27:
            return Row.FIELD_27;

        case 28:
            return Row.FIELD_28;
        }
        return "";
    }

    // Each field code may appear only once in the first column.
    protected void validateUnique()
        throws Exception
    {
        for(int i = 0; i < rows.size(); i++)
        {
            int count = 0;
            int code = ((com.eldetro.IntValue)((com.eldetro.SortRow)rows.get(i)).keys[0].getValue()).value;
            for(int j = 0; j < rows.size(); j++)
                if(code == ((com.eldetro.IntValue)((com.eldetro.SortRow)rows.get(j)).keys[0].getValue()).value)
                    count++;

            if(count > 1)
                throw new Exception(strings[0]);
        }
    }

    static 
    {
        strings = new String[] {
            decode("[L\u0003eAiM\u000fz\u0005/M\u00196\rfW\u001es\u0005/P\u001d\u007f\u0002j\n"), decode("eE\u001cwOcE\u0004qOMK\u0005z\u0004nJ"), decode("eE\u001cwOcE\u0004qO\\P\u0018\u007f\u000fh")
        };
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 15;
                break;

            case 1:
                key = 36;
                break;

            case 2:
                key = 106;
                break;

            case 3:
                key = 22;
                break;

            default:
                key = 97;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
