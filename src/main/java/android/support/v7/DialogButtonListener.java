/*
 * Runs from the button's click handler, after the dialog's dismiss call.
 */
package android.support.v7;

/**
 * What MessageDialog's button runs.
 */
public interface DialogButtonListener {
    void onClick();
}
