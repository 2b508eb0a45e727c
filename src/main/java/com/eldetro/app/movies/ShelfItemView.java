/*
 * Shows a shelf as a header, a list of film titles, a year tree and a details label, and makes
 * itself the frame's active shelf view when it is built. setRecords fills the list and the tree in
 * row order, so a list index is also an index into records. A selection then starts a FilmDraft,
 * and showDetails fills the label only for the latest draft.
 */
package com.eldetro.app.movies;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.eldetro.Cell;
import com.eldetro.ElementCursor;
import com.eldetro.IntValue;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

/**
 * The view of a shelf in the main window: its films in title order and the
 * details of the film selected, loaded in the background.
 */
final class ShelfItemView extends JPanel implements ListSelectionListener
{
    ShelfItemView(ShelfItem item)
    {
        super(new BorderLayout());
        this.item = item;
        shelf = ShelfItem.getShelf(item);
        treePanel = new TreePanel(shelf);
        list.addListSelectionListener(this);
        list.addMouseListener(new OpenEditorAction.DoubleClick(shelf));
        details.setVerticalTextPosition(JLabel.BOTTOM);
        details.setHorizontalTextPosition(JLabel.CENTER);
        add(header, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(treePanel, BorderLayout.WEST);
        add(details, BorderLayout.EAST);
        // The previous view is taken out of the content pane before this one takes its place, and
        // validate lays the pane out again.
        if (shelf.activeShelf != null)
        {
            shelf.frame.getContentPane().remove(shelf.activeShelf);
        }
        shelf.activeShelf = this;
        shelf.frame.getContentPane().add(this, BorderLayout.CENTER);
        shelf.frame.validate();
    }

    void setRecords(ObjectList rows)
    {
        records = rows;
        header.setText(ShelfItem.getTitle(item) + ": " + ShelfItem.getSubtitle(item));
        // Clearing drops the selection, so valueChanged sees index -1 and does nothing.
        titles.clear();
        treePanel.setRecords(rows);
        for (ElementCursor iter = rows.iterator(); iter.hasNext(); )
        {
            titles.addElement(((SortRow)iter.next()).keys[1].getValue());
        }
        // Cleared after use so that a later reload does not select it again; a title with no match
        // leaves nothing selected.
        if (pendingTitle != null)
        {
            list.setSelectedValue(pendingTitle, true);
            pendingTitle = null;
        }
    }

    public void valueChanged(ListSelectionEvent event)
    {
        int index = list.getSelectedIndex();
        // Only a settled, non-empty selection starts a draft.
        if (event.getValueIsAdjusting() || index == -1)
        {
            return;
        }
        Cell[] film = ((SortRow)records.get(index)).keys;
        // Replacing draft makes showDetails ignore any draft started for an earlier selection.
        draft = new FilmDraft(shelf, ((IntValue)film[0].getValue()).value);
        draft.setDetails(text(film[1]), text(film[4]), text(film[3]), text(film[10]));
        draft.runTask();
    }

    void showDetails(FilmDraft source, Icon icon)
    {
        if (source == draft)
        {
            // The html text puts the four values on separate lines of the label.
            details.setIcon(icon);
            details.setText("<html>" + FilmDraft.getTitle(source) + "<br>" + FilmDraft.getDirector(source)
                + "<br>" + FilmDraft.getYear(source) + "<br>" + FilmDraft.getRating(source) + "</html>");
        }
    }

    private static String text(Cell cell)
    {
        return cell.getValue() == null ? "" : cell.getValue().toString();
    }

    ObjectList records = new ObjectList();
    String pendingTitle;
    /**
     * Set by ShelfItemLoader.load; its finish applies the rows only while this still refers to
     * that loader.
     */
    ShelfItemLoader loader;
    FilmDraft draft;
    private final DefaultListModel titles = new DefaultListModel();
    final JList list = new JList(titles);
    final JLabel header = new JLabel();
    final TreePanel treePanel;
    final JLabel details = new JLabel();
    final ShelfItem item;
    final Filmshelf shelf;
}
