/*
 * Builds a modal form of three labelled combo boxes for award, category and result. It sits in two
 * columns over a row of buttons and is tied to the table model its opener passes in. The button
 * actions reach the boxes, the target and the close step through the static accessors, which take
 * the dialog as argument.
 */
package com.eldetro.app.movies;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Adds an award to the table that opened it: the award, a category chosen
 * or typed, and the result. It is modal.
 */
class ChoiceDialog extends JDialog
{
    ChoiceDialog(RecordPanel owner, PartTableModel target)
    {
        super(owner, Messages.get(106), true);
        this.target = target;
        // Only the category box takes typed text, so a category outside the given list can be
        // entered; award and result stay fixed choices.
        categoryBox.setEditable(true);
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel(Row.awardHeader));
        fields.add(awardBox);
        fields.add(new JLabel(Row.categoryHeader));
        fields.add(categoryBox);
        fields.add(new JLabel(Row.resultHeader));
        fields.add(resultBox);
        JPanel buttons = new JPanel();
        buttons.add(AddEntryDialog.button(new AddItemAction(this), Messages.get(53)));
        buttons.add(AddEntryDialog.button(new ReloadAction(this), Messages.get(95)));
        AddEntryDialog.show(this, fields, buttons);
    }

    static void close(ChoiceDialog dialog)
    {
        dialog.dispose();
    }

    static PartTableModel getTarget(ChoiceDialog dialog) { return dialog.target; }
    static JComboBox getAwardBox(ChoiceDialog dialog) { return dialog.awardBox; }

    /** The category box, its typed text taken as the choice. */
    static JComboBox getCategoryBox(ChoiceDialog dialog)
    {
        // Text typed into an editable combo box is not its selected item until the edit is
        // committed, so copying the editor's text in first makes getSelectedItem return what was
        // typed even without Enter.
        dialog.categoryBox.setSelectedItem(dialog.categoryBox.getEditor().getItem());
        return dialog.categoryBox;
    }

    static JComboBox getResultBox(ChoiceDialog dialog) { return dialog.resultBox; }

    private final PartTableModel target;
    private final JComboBox awardBox = new JComboBox(Row.AWARDS);
    private final JComboBox categoryBox = new JComboBox(Row.CATEGORIES);
    private final JComboBox resultBox = new JComboBox(Row.RESULTS);
}
