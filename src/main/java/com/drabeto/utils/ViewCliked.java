/*
 * Callback reporting a click by the selected position as an int.
 */
package com.drabeto.utils;

public interface ViewCliked {
    public void onViewCliked(int selectedPosition);
}
