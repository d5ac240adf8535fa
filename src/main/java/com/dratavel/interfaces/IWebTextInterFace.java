/*
 * Callback with no arguments, invoked through its single method onWebTextClick.
 */
package com.dratavel.interfaces;

public interface IWebTextInterFace {
    void onWebTextClick();
}
