package com.eldetro.app.movies;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks what to search the pasted text for: the query, and whether its case
 * is ignored. It is modal: its opener goes on when it is closed, with
 * confirmed set when it was closed by OK.
 */
class SearchDialog extends JDialog implements ActionListener
{
    SearchDialog(Dialog parent, String query, boolean ignoreCase)
    {
        super(parent, Messages.get(121), true);
        queryField = new JTextField(query, 20);
        ignoreCaseBox = new JCheckBox(Messages.get(123), ignoreCase);
        JPanel fields = new JPanel();
        fields.add(new JLabel(Messages.get(122)));
        fields.add(queryField);
        fields.add(ignoreCaseBox);
        JPanel buttons = new JPanel();
        ok.addActionListener(this);
        cancel.addActionListener(this);
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);
        AddEntryDialog.show(this, fields, buttons);
    }

    public void actionPerformed(ActionEvent event)
    {
        confirmed = event.getSource() == ok;
        dispose();
    }

    boolean confirmed;
    final JTextField queryField;
    final JCheckBox ignoreCaseBox;
    final JButton ok = new JButton(Messages.get(97));
    final JButton cancel = new JButton(Messages.get(98));
}
