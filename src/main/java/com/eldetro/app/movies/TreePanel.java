/*
 * Builds a year-grouped tree from the shelf's rows. When a film leaf is selected, it selects the
 * same title in the active shelf's list, which then loads that film's details. Each call of
 * setRecords builds a new root and model, so the tree shows only the rows given last.
 */
package com.eldetro.app.movies;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

import com.eldetro.ElementCursor;
import com.eldetro.LabeledTreeNode;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

/**
 * The films of the shelf as a tree, grouped by year. Selecting a film
 * selects it in the shelf's list; a double click on it edits it.
 */
class TreePanel extends JPanel implements TreeSelectionListener
{
    TreePanel(Filmshelf owner)
    {
        super(new BorderLayout());
        this.owner = owner;
        tree.addTreeSelectionListener(this);
        tree.addMouseListener(new TreeDoubleClickListener(this));
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    void setRecords(ObjectList records)
    {
        LabeledTreeNode root = new LabeledTreeNode(Messages.get(41), 0);
        for (ElementCursor iter = records.iterator(); iter.hasNext(); )
        {
            SortRow film = (SortRow)iter.next();
            // A row without a year goes under "?", which compares after every digit and so sorts
            // after the year groups.
            String year = film.keys[3].getValue() == null ? "?" : film.keys[3].getValue().toString();
            LabeledTreeNode group = null;
            for (int i = 0; i < root.getChildCount() && group == null; i++)
            {
                if (((LabeledTreeNode)root.getChildAt(i)).getLabel().equals(year))
                {
                    group = (LabeledTreeNode)root.getChildAt(i);
                }
            }
            if (group == null)
            {
                group = new LabeledTreeNode(year, 1);
                // Groups stay in ascending string order. With groups "1979" and "1995", a new
                // "1985" passes "1979", stops at "1995" and is inserted at position 1.
                int at = 0;
                while (at < root.getChildCount() && ((LabeledTreeNode)root.getChildAt(at)).getLabel().compareTo(year) < 0)
                {
                    at++;
                }
                root.insert(group, at);
            }
            LabeledTreeNode leaf = new LabeledTreeNode((String)film.keys[1].getValue(), 2);
            // Leaves are told apart from year groups because they allow no children. The model is
            // built to ask for this, and valueChanged relies on it.
            leaf.setAllowsChildren(false);
            group.add(leaf);
        }
        tree.setModel(new DefaultTreeModel(root, true));
    }

    public void valueChanged(TreeSelectionEvent event)
    {
        LabeledTreeNode node = (LabeledTreeNode)tree.getLastSelectedPathComponent();
        if (node != null && !node.getAllowsChildren())
        {
            // The title is matched in the list by equality, so when two films share a title the
            // first of them in the list is selected.
            Filmshelf.getActiveShelf(owner).list.setSelectedValue(node.getLabel(), true);
        }
    }

    static JTree getTree(TreePanel panel)
    {
        return panel.tree;
    }

    static Filmshelf getOwner(TreePanel panel)
    {
        return panel.owner;
    }

    private final JTree tree = new JTree(new DefaultTreeModel(new LabeledTreeNode(Messages.get(41), 0)));
    final Filmshelf owner;
}
