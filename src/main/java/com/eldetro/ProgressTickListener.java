/*
 * On each timer tick, copies the dialog's current progress and sample text into its bar and label.
 * Once progress reaches progressMaximum, it stops the timer and calls finish on the dialog
 * instead.
 */
package com.eldetro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for timer events and advances the progression bar.
 */
final class ProgressTickListener implements ActionListener {
    final ProgressDialog dialog;

    ProgressTickListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (this.dialog.progress < this.dialog.progressMaximum) {
            this.dialog.progressBar.setValue(this.dialog.progress);
            this.dialog.infoLabel.setText(this.dialog.sampleString);
        } else {
            this.dialog.timer.stop();
            this.dialog.finish();
        }
    }
}
