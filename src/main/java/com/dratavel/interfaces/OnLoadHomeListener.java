/*
 * Callback with no arguments, invoked through its single method onLoadHome.
 */
package com.dratavel.interfaces;

public interface OnLoadHomeListener {

    void onLoadHome();
}
