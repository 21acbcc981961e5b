/*
 * Callbacks for a dialog's cancel and commit actions, with optional data.
 */
package com.velrivel.tknown.menuview.dialog;

public interface MDialogViewAction {

    void onCancelCallback(Object data);

    void onCommitCallback(Object data);

}
