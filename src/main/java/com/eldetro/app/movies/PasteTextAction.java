package com.eldetro.app.movies;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasteTextAction extends AbstractAction
{
    PasteTextAction(RecordPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable content = clipboard.getContents(this);
            DataFlavor [] flavors = content.getTransferDataFlavors();
            String type = null;
            String data = null;
            boolean done = false;
            // stops at the first matching flavor whose text holds no '>'
            for (int i = 0; i < flavors.length && !done; i++)
            {
                type = flavors[i].getRepresentationClass().getName();
                if (type.equals(strings))
                {
                    data = (String)content.getTransferData(flavors[i]);
                    if (data.indexOf('>') == -1 && Messages.mode == 0)
                    {
                        done = true;
                    }
                }
            }
            if (data != null)
            {
                SearchDialog search =
                    new SearchDialog(RecordPanel.getFrame(owner),
                        RecordPanel.getApplication(owner).lastQuery, RecordPanel.getApplication(owner).lastIgnoreCase);
                if (search.confirmed)
                {
                    RecordPanel.getApplication(owner).setLastSearch(search.queryField.getText(),
                        search.ignoreCaseBox.isSelected());
                    new ImportDialog(RecordPanel.getFrame(owner),
                        RecordPanel.getApplication(owner),
                        RecordPanel.getEntry(owner),
                        data, search.queryField.getText(),
                        search.ignoreCaseBox.isSelected());
                }
            }
        }
        catch (Exception e)
        {
            // unusable clipboard content is ignored
        }
    }

    final RecordPanel owner;
    private static String strings;
    static
    {
        // decodes the obfuscated string
        char[] chars = "?N\u000fS`9N\u0017U`\u0006[\u000b[ 2".toCharArray();
        int length = chars.length;

        for (int i = 0; length > i; ++i)
        {
            char c = chars[i];
            char key;

            switch (i % 5)
            {
                case 0:
                    key = 85;
                    break;

                case 1:
                    key = 47;
                    break;

                case 2:
                    key = 121;
                    break;

                case 3:
                    key = 50;
                    break;

                default:
                    key = 78;
            }

            chars[i] = (char)(c ^ key);
        }

        strings = (new String(chars)).intern();
    }
}
