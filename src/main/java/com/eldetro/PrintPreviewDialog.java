/*
 * Shows a modal Swing dialog that previews the pages of a Book through a PagePreviewPanel, with
 * previous, next, print and cancel buttons laid out by SpringLayout below the panel. Page-turn
 * clicks go to the panel, while print or cancel record the choice in confirmed and hide the
 * dialog, so a caller that shows it can read isConfirmed afterwards.
 */
package com.eldetro;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SpringLayout;

public class PrintPreviewDialog extends JDialog implements ActionListener { 
    private PagePreviewPanel  panel;
    private JButton           nextButton;
    private JButton           prevButton;
    private JButton           okButton;
    private JButton           cancelButton;
    /**
     * Stays false unless the print button is clicked, so closing the dialog any other way reads as
     * not confirmed.
     */
    private boolean           confirmed = false;
    private Book              book;
    private PageFormat        pageFormat;

    /**
     * The modal flag means setVisible(true) blocks until a button hides the dialog; the page
     * format of page 0 must be read before layoutComponents, which sizes the window from it, so
     * the book needs at least one page.
     */
    public PrintPreviewDialog(Frame parent, Book book){
        super(parent, Messages.previewTitle, true);
        this.book = book;
        pageFormat = book.getPageFormat(0);
        layoutComponents();        
        pack();
        setLocationRelativeTo(parent);
    }
    
    private void layoutComponents(){
        SpringLayout  layout = new SpringLayout();
        Container     pane = getContentPane();

        // Half the page size plus room for the buttons: a 612 by 792 page gives 306+10 by 396+40,
        // that is 316 by 436.
        getRootPane().setPreferredSize(new Dimension((int)(pageFormat.getWidth()/2) + 10,
                                                     (int)(pageFormat.getHeight()/2) + 40));
        pane.setLayout(layout);
        
        panel = new PagePreviewPanel(this, book);
        pane.add(panel);
        layout.putConstraint(strings[2], panel, 5, strings[2], pane);
        layout.putConstraint(strings[1], panel, 5, strings[1], pane);
        
        cancelButton = new JButton(Messages.cancelText);
        cancelButton.addActionListener(this);
        pane.add(cancelButton);
        layout.putConstraint(strings[0], cancelButton, 0, strings[0], panel);
        layout.putConstraint(strings[1], cancelButton, 5, strings[3], panel);
        
        okButton = new JButton(Messages.printText);
        okButton.addActionListener(this);
        pane.add(okButton);
        layout.putConstraint(strings[0], okButton, -10, strings[2], cancelButton);
        layout.putConstraint(strings[1], okButton, 5, strings[3], panel);
        
        nextButton = new JButton(Messages.nextText);
        nextButton.addActionListener(this);
        pane.add(nextButton);
        layout.putConstraint(strings[0], nextButton, -10, strings[2], okButton);
        layout.putConstraint(strings[1], nextButton, 5, strings[3], panel);
        
        prevButton = new JButton(Messages.previousText);
        prevButton.addActionListener(this);
        pane.add(prevButton);
        layout.putConstraint(strings[0], prevButton, -10, strings[2], nextButton);
        layout.putConstraint(strings[1], prevButton, 5, strings[3], panel);
        
        // Must run after both page buttons exist, since updateButtons dereferences them; it starts
        // the preview at page 0.
        updateButtons(0, book.getNumberOfPages());
        // Ties the content pane's edges to the cancel button, so pack sizes the dialog to include
        // the button row.
        layout.putConstraint(strings[0], pane, 5, strings[0], cancelButton);
        layout.putConstraint(strings[3], pane, 5, strings[3], cancelButton);
    }
    
    public void actionPerformed(ActionEvent ae){
        Object source = ae.getSource();
        if(source == nextButton) {
            panel.turnPage(1);
        }
        if(source == prevButton) {
            panel.turnPage(-1);
        }
        if(source == okButton) {
            confirmed = true;
            setVisible(false);
        }
        if(source == cancelButton) {
            confirmed = false;
            setVisible(false);
        }        
    }
    
    /**
     * For 3 pages, index 0 disables previous only and index 2 disables next only; with 1 page, or
     * 0 pages, both are disabled.
     */
    public void updateButtons(int pageIndex, int pageNumbers){
        prevButton.setEnabled(pageIndex > 0);
        nextButton.setEnabled(pageIndex < pageNumbers-1);        
    }
   
    public boolean isConfirmed(){
        return confirmed;
    }

    /**
     * Static accessor giving other classes the dialog's page format, taken from the book's first
     * page.
     */
    static PageFormat getPageFormat(PrintPreviewDialog printpreviewdialog){
        return printpreviewdialog.pageFormat;
    }
    
    public static boolean flag = false;
    /**
     * Filled by the static block below and used as SpringLayout edge names in layoutComponents.
     */
    private static String[] strings = new String[4];
    // Decodes the masked strings with a repeating five value XOR key
    static {
        String[] encoded = { "\u007f5h@", "t;i@!", "m1h@", "i;n@!" };
        for(int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
                switch(i % 5) {
                case 0:
                    key = 58;
                    break;

                case 1:
                    key = 84;
                    break;

                case 2:
                    key = 27;
                    break;

                case 3:
                    key = 52;
                    break;

                default:
                    key = 73;
                    break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
