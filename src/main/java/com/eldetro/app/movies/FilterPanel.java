/*
 * A title filter bar for the shelf: a label, a text field and an Apply button that share one
 * ApplyFilterAction, so Enter in the field and the button act alike. applyFilter copies the
 * field's text into the RowFilter, relabels the shelf and reloads it.
 */
package com.eldetro.app.movies;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.eldetro.RowFilter;

/**
 * The filter of the shelf: the films whose title is the one typed, or all
 * films when none is typed.
 */
class FilterPanel extends JPanel
{
    FilterPanel(Filmshelf shelf)
    {
        this.shelf = shelf;
        ApplyFilterAction action = new ApplyFilterAction(this);
        field.addActionListener(action);
        JButton apply = new JButton(action);
        apply.setText("Apply");
        add(new JLabel(Row.FIELD_1 + ":"));
        add(field);
        add(apply);
    }

    static RowFilter getFilter(FilterPanel panel)
    {
        return panel.filter;
    }

    static void applyFilter(FilterPanel panel)
    {
        panel.filter.setValue(panel.field.getText());
        // The second label names the filter with its trimmed text, or gives text 42 when the
        // filter reports itself empty.
        panel.shelf.shelf.setLabels(Messages.get(41), panel.filter.isEmpty() ? Messages.get(42)
            : Row.FIELD_1 + " = " + panel.field.getText().trim());
        panel.shelf.shelf.reload();
    }

    final JTextField field = new JTextField(20);
    private final RowFilter filter = new RowFilter();
    final Filmshelf shelf;
}
