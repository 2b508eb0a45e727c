package com.eldetro;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Modal dialog that shows the progress of a task run by another thread: the
 * task sets progress and sampleString, a timer shows them, and the dialog
 * closes once progress reaches progressMaximum.
 */
public class ProgressDialog extends JDialog {
    JProgressBar progressBar;
    JLabel infoLabel;
    Timer timer;
    /**
     * Written by the task thread and read by the timer on the event thread; volatile makes each
     * write visible to the reader.
     */
    volatile int progress = 0;
    int progressMaximum;
    volatile String sampleString = "";

    public ProgressDialog(Frame owner, String title, int maximum) {
        super(owner, title, true);
        this.progressMaximum = maximum;
        this.progressBar = new JProgressBar(0, maximum);
        this.infoLabel = new JLabel(" ");
        JPanel pane = new JPanel(new BorderLayout(5, 5));
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pane.add(this.progressBar, BorderLayout.NORTH);
        pane.add(this.infoLabel, BorderLayout.CENTER);
        setContentPane(pane);
        // The close button does nothing, so the user cannot dismiss the dialog while the task
        // runs; only finish() closes it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
        // The timer fires every 100 ms on the event dispatch thread, where Swing components may be
        // updated.
        this.timer = new Timer(100, new ProgressTickListener(this));
        this.timer.start();
    }

    void finish() {
        setVisible(false);
        dispose();
    }
}
