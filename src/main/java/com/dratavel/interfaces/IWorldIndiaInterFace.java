/*
 * Callback with no arguments, invoked through its single method onTabWorldClick.
 */
package com.dratavel.interfaces;

public interface IWorldIndiaInterFace {

    void onTabWorldClick();
}
