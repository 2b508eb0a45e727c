/*
 * Mouse listener that, on a click count above one, asks the panel's owner to edit the selection
 * when it is a non-root node disallowing children.
 */
package com.eldetro.app.movies;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TreeDoubleClickListener extends MouseAdapter {
    final TreePanel tree;

    TreeDoubleClickListener(TreePanel tree) {
        this.tree = tree;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            com.eldetro.LabeledTreeNode node = (com.eldetro.LabeledTreeNode)TreePanel.getTree(tree).getLastSelectedPathComponent();
            // With nothing selected there is nothing to edit.
            if (node == null) return;
            node.getUserObject();

            if (!node.isRoot() && !node.getAllowsChildren()) {
                TreePanel.getOwner(tree).editSelected();
            }
        }
    }
}
