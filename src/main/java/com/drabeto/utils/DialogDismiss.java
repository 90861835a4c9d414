package com.drabeto.utils;

/**
 * Called when a dialog is closed with its button.
 */
public interface DialogDismiss {
    void onDismiss();
}
