/*
 * A modal dialog for adding one crew member. The constructor fills the person box through
 * reloadItems, which also keeps ids, the person ids in box order, and fills the job box from the
 * editor's job rows. Choosing in either box runs refreshView, so Add is enabled only when both are
 * picked. addCrew adds the pair to the editor's crew model, marks the crew and the editor as
 * changed and closes the dialog; reset clears both choices.
 */
package com.eldetro.app.movies;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.eldetro.FormUtil;
import com.eldetro.IntValue;
import com.eldetro.ObjectList;

/**
 * The crew entry dialog of the film editor: a person and a job, added to
 * the crew table. It is modal; Persons... opens the list editor and reads
 * the persons again.
 */
class PanelCommands extends JDialog implements ActionListener
{
    PanelCommands(RecordPanel owner)
    {
        super(owner, Messages.get(105), true);
        this.owner = owner;
        // ids holds the person ids in the same order as the box's entries, and addCrew relies on
        // that match by index.
        reloadItems(this);
        FormUtil.fillComboBox(jobBox, owner.jobs, false);
        personBox.addActionListener(this);
        jobBox.addActionListener(this);
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel(Row.nameColumnTitle));
        fields.add(personBox);
        fields.add(new JLabel(Row.jobHeader));
        fields.add(jobBox);
        JPanel buttons = new JPanel();
        buttons.add(addButton);
        buttons.add(AddEntryDialog.button(new ResetAction(this), Messages.get(103)));
        buttons.add(AddEntryDialog.button(new ReloadSelectionAction(this), Messages.get(102)));
        JButton close = new JButton(Messages.get(95));
        close.addActionListener(this);
        buttons.add(close);
        // Sets Add's enabled state for the boxes' starting selections before the dialog is shown.
        refreshView(this);
        AddEntryDialog.show(this, fields, buttons);
    }

    /** Close, or a person or a job is chosen. */
    public void actionPerformed(ActionEvent event)
    {
        // Close is the only button that registers this dialog as its listener, so a button source
        // means Close; choices in the two boxes land in the else branch.
        if (event.getSource() instanceof JButton)
        {
            dispose();
        }
        else
        {
            refreshView(this);
        }
    }

    static void addCrew(PanelCommands dialog)
    {
        try
        {
            // The person index picks the id from ids, kept parallel to the box, and the job index
            // is turned into a key through the jobs rows. Any exception from these lookups or from
            // addRow is shown in an error dialog with text 32 and the exception's message, and the
            // dialog stays open.
            dialog.owner.crewModel.addRow(((IntValue)dialog.ids.get(dialog.personBox.getSelectedIndex())).value,
                FormUtil.getIntKey(dialog.owner.jobs, dialog.jobBox.getSelectedIndex()));
            // Marks the crew as changed, then clears the editor's saved state so its Save button
            // is enabled.
            RecordPanel.getCrewFlag(dialog.owner).value = true;
            dialog.owner.setSaved(false);
            dialog.dispose();
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(dialog, Messages.get(32) + e.getMessage(), Messages.get(27),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    static void reset(PanelCommands dialog)
    {
        // Index -1 clears both selections, so the refreshView below disables Add.
        dialog.personBox.setSelectedIndex(-1);
        dialog.jobBox.setSelectedIndex(-1);
        refreshView(dialog);
    }

    static void reloadItems(PanelCommands dialog)
    {
        // ids is replaced together with the box's entries, so their indices stay matched after the
        // persons are read again.
        dialog.ids = AddEntryDialog.fillPersons(dialog.personBox, getShelf(dialog).persons);
    }

    static void refreshView(PanelCommands dialog)
    {
        // Add is enabled only when both a person and a job are selected.
        dialog.addButton.setEnabled(dialog.personBox.getSelectedIndex() >= 0 && dialog.jobBox.getSelectedIndex() >= 0);
    }

    static Filmshelf getShelf(PanelCommands dialog) { return RecordPanel.getApplication(dialog.owner); }
    static JComboBox getPersonBox(PanelCommands dialog) { return dialog.personBox; }

    private final RecordPanel owner;
    private final JComboBox personBox = new JComboBox();
    final JComboBox jobBox = new JComboBox();
    private final JButton addButton = AddEntryDialog.button(new DispatchAction(this), Messages.get(53));
    private ObjectList ids;
}
