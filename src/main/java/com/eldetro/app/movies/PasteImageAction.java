package com.eldetro.app.movies;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasteImageAction extends AbstractAction
{
    PasteImageAction(RecordPanel owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent event)
    {
        try
        {
            Clipboard clipboard = Toolkit.getDefaultToolkit().
                getSystemClipboard();
            Transferable clipData = clipboard.getContents(this);
            DataFlavor flavors[] = clipData.getTransferDataFlavors();
            DataFlavor flavor = null;
            boolean found = false;
            for (int i = 0; i < flavors.length && !found && Messages.mode == 0; i++)
            {
                found = flavors[i].getRepresentationClass().getName().
                    equals(strings[0]);
                if (found)
                {
                    flavor = flavors[i];
                }
            }
            if (flavor != null)
            {
                Image image = (Image)clipData.getTransferData(flavor);
                RecordPanel.setImageName(owner, (new StringBuffer(strings[2])).
                    append(RecordPanel.getApplication(owner).counter.next()).
                    append(strings[1]).
                    toString());
                com.eldetro.ImageUtil.writeImage(image,
                    (new StringBuffer(String.valueOf(RecordPanel.getApplication(owner).basePath))).
                    append(RecordPanel.getApplication(owner).imageFolder).
                    append(RecordPanel.getImageName(owner)).
                    toString());
                RecordPanel.setImageIcon(owner, (new com.eldetro.ScaledImage(image, 110, 146, true)
                    ).scaledIcon());
                RecordPanel.getImageLabel(owner).setIcon(RecordPanel.getImageIcon(owner));
                RecordPanel.getImageLabel(owner).validate();
                if (RecordPanel.getImageState(owner) == -1)
                {
                    RecordPanel.setImageState(owner, 2);
                }
                else if (RecordPanel.getImageState(owner) == 0 ||
                    RecordPanel.getImageState(owner) == 3)
                {
                    RecordPanel.setImageState(owner, 1);
                }
                owner.setSaved(false);
            }
        }
        catch (Exception e)
        {
            // unusable clipboard content is ignored
        }
    }

    final RecordPanel owner;
    private static String strings[];
    static
    {
        // decodes the obfuscated strings
        String[] res = new String[3];
        String[] sources = {"\u000c(S-8\u0007>Qb_\u000b(B)", "H9K+", "\u0016 F8c\u0014,"};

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
                        key = 102;
                        break;

                    case 1:
                        key = 73;
                        break;

                    case 2:
                        key = 37;
                        break;

                    case 3:
                        key = 76;
                        break;

                    default:
                        key = 22;
                }

                chars[i] = (char)(c ^ key);
            }

            res[n] = (new String(chars)).intern();
        }

        strings = res;
    }
}
