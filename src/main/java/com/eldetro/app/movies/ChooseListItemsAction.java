package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ChooseListItemsAction extends AbstractAction
{

    public ChooseListItemsAction(RecordPanel panel, com.eldetro.ObjectList sourceList, com.eldetro.ObjectList targetList, com.eldetro.ResultListModel resultModel, String dialogTitle, 
            String dialogMode)
    {
        owner = panel;
        source = sourceList;
        target = targetList;
        listModel = resultModel;
        title = dialogTitle;
        mode = dialogMode;
    }

    public void actionPerformed(ActionEvent event)
    {
        com.eldetro.RecordListModel recordListModel = new com.eldetro.RecordListModel(source, 1);
        recordListModel.copyFrom(target);
        com.eldetro.ObjectList selected = new com.eldetro.ObjectList();
        new SelectionDialog(RecordPanel.getFrame(owner), RecordPanel.getDatabase(owner), title, mode, recordListModel, selected);
        if(selected.size() > 0)
        {
            com.eldetro.SortRow sortRows[] = (com.eldetro.SortRow[])selected.toArray();
            boolean added = false;
            for(int i = 0; i < sortRows.length; i++)
            {
                com.eldetro.ElementCursor cursor = target.iterator();
                boolean found = false;
                while(cursor.hasNext())
                {
                    if(cursor.next() == sortRows[i])
                    {
                        if(sortRows[i].state == 3)
                        {
                            sortRows[i].state = 0;
                            listModel.incrementSize();
                        }
                        found = true;
                        break;
                    }
                }
                if(!found)
                {
                    sortRows[i].state = 1;
                    listModel.addRow(sortRows[i]);
                    added = true;
                }
            }

            if(added)
            {
                if(mode.equals(strings[0]))
                    RecordPanel.getGenreChangeState(owner).changed = true;
                else
                if(mode.equals(strings[2]))
                    RecordPanel.getFormatChangeState(owner).changed = true;
                else
                if(mode.equals(strings[1]))
                    RecordPanel.getKeywordChangeState(owner).changed = true;
                owner.setSaved(false);
            }
        }
        listModel.refresh(false);
    }

    com.eldetro.ObjectList source;
    com.eldetro.ObjectList target;
    com.eldetro.ResultListModel listModel;
    String title;
    String mode;
    final RecordPanel owner;
    private static String strings[];

    static 
    {
        strings = new String[] {
            decode("=h\u0002Bh"), decode("1h\u0015Gb(i"), decode("<b\u001e]l.")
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
                key = 90;
                break;

            case 1:
                key = 13;
                break;

            case 2:
                key = 108;
                break;

            case 3:
                key = 48;
                break;

            default:
                key = 13;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
