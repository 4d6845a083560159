/*
 * A single argument-free onDismiss callback for its implementer.
 */
package com.garnonex.android.listeners;

public interface PreScannDialogListener {
    void onDismiss();
}
