/*
 * Callbacks for the confirm and cancel outcomes of the PublicUtils tip dialogs.
 */
package com.galnovel.publicutils;

public interface PublicDialogListener {

	void confirmAction();

	void cancelAction();
}
