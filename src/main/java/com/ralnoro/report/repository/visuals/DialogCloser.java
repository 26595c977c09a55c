package com.ralnoro.report.repository.visuals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *      DialogCloser
 *      This class closes a dialog window
 */

class DialogCloser extends WindowAdapter implements ActionListener {
	/**
	 * The dialog that both close paths cancel.
	 */
	GenericDialog genericDialog;

	/**
	 * Constructor for the DialogCloser object
	 *
	 * @param d        the dialog to close
	 *
	 */
	DialogCloser(GenericDialog d) {
		genericDialog = d;
	}

	/**
	 * Event handler for windowClosing events. This method cancels the
	 * dialog by calling its <code>onCancel()</code> method.
	 *
	 * @param e        the window event
	 */
	public void windowClosing(WindowEvent e) {
		genericDialog.onCancel();
	}

	/**
	 * Cancels the dialog.
	 *
	 * @param ae        the action event
	 */
	public void actionPerformed(ActionEvent ae) {
		genericDialog.onCancel();
	}
}
