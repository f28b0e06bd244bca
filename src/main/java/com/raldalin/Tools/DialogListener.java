/*
 * One callback, so the caller can go ahead once no dialog takes the screen.
 */
package com.raldalin.Tools;

/**
 * Called by AdOperationUtil.getAdDialogShow when no cross-promotion dialog is shown.
 */
public interface DialogListener {

	void canShow();
}
