package com.eldetro.app.movies;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.eldetro.Database;
import com.eldetro.ObjectList;
import com.eldetro.RecordListModel;

/**
 * Chooses rows of a lookup list (genres, formats, keywords). The model
 * holds the lookup rows and, after them, the rows the film has already
 * chosen: each row is shown once. OK puts the selected rows into the
 * given list; Cancel leaves it empty. It is modal.
 */
class SelectionDialog extends JDialog implements ActionListener
{
    SelectionDialog(Dialog owner, Database store, String title, String mode, RecordListModel model,
        ObjectList selected)
    {
        super(owner, title, true);
        this.selected = selected;
        DefaultListModel names = new DefaultListModel();
        for (int i = 0; i < model.getSize(); i++)
        {
            boolean shown = false;
            for (int j = 0; j < rows.size(); j++)
            {
                shown = shown || rows.get(j) == model.getRecord(i);
            }
            if (!shown)
            {
                rows.add(model.getRecord(i));
                names.addElement(model.getElementAt(i));
            }
        }
        list = new JList(names);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        ok.addActionListener(this);
        cancel.addActionListener(this);
        AddEntryDialog.show(this, new JScrollPane(list), buttons);
    }

    /** OK or Cancel */
    public void actionPerformed(ActionEvent event)
    {
        int[] chosen = list.getSelectedIndices();
        for (int i = 0; event.getSource() == ok && i < chosen.length; i++)
        {
            selected.add(rows.get(chosen[i]));
        }
        dispose();
    }

    private final ObjectList selected;
    private final ObjectList rows = new ObjectList();
    final JList list;
    final JButton ok = new JButton(Messages.get(97));
    final JButton cancel = new JButton(Messages.get(98));
}
