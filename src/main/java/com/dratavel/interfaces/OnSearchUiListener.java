/*
 * Callback with no arguments, invoked through its single method onItemSearchClick.
 */
package com.dratavel.interfaces;

public interface OnSearchUiListener {
    void onItemSearchClick();
}
